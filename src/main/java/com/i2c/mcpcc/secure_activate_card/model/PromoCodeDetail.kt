/*
 * Data holder for a promo amount, its currency and currency symbol.
 */
package com.i2c.mcpcc.secure_activate_card.model

import com.i2c.mcpcc.base.BaseModel

data class PromoCodeDetail (
    var promoAmount : String? = null,
    var promoCurrency : String? = null,
    var promoCurrencySymbol : String? = null
) : BaseModel()
