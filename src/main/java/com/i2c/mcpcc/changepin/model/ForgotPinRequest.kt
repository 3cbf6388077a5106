/*
 * Carries the card reference number for a forgotten-PIN request and extends BaseModel.
 */
package com.i2c.mcpcc.changepin.model

import com.i2c.mcpcc.base.BaseModel

data class ForgotPinRequest(
    var cardReferenceNo: String? = null
) : BaseModel()
