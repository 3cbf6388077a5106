/*
 * Data holder for a single nullable card status value.
 */
package com.i2c.mcpcc.secure_activate_card.model

import com.i2c.mcpcc.base.BaseModel

data class SecureActivateCardDao(
    var cardStatus: String? = null) : BaseModel()
