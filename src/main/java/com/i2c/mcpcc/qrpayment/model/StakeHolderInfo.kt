/*
 * Describes a stakeholder: currency code and symbol, masked card number, name, and a tip-allowed
 * flag that defaults to false.
 */
package com.i2c.mcpcc.qrpayment.model

import com.i2c.mcpcc.base.BaseModel

data class StakeHolderInfo(
    var currencyCode: String? = null,
    var currencySymbol: String? = null,
    var maskedCardNo: String? = null,
    var stakeHolderName: String? = null,
    var tipAmountAllowed: Boolean = false
) : BaseModel()
