/*
 * Holds one named amount for a payee, with every field a nullable string defaulting to null.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

/**
 * Amount value and ordering are stored as text, not numbers.
 */
data class PayeeAmounts(
        var amountAbrv: String? = null,
        var amountDesc: String? = null,
        var amountValue: String? = null,
        var orderBy: String? = null,
        var payeeSrNo: String? = null) : BaseModel()
