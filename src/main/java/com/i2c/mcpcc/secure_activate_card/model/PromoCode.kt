/*
 * Data holder for a promo code attempt flag and its detail.
 */
package com.i2c.mcpcc.secure_activate_card.model

import com.i2c.mcpcc.base.BaseModel

data class PromoCode (
    var promoCodeAttemptAllowed : String? = null,
    var promoCodeDetail : PromoCodeDetail? = null
) : BaseModel()
