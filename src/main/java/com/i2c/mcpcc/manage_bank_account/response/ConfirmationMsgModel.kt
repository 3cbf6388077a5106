/*
 * Carries a confirmation message plus three service fee values, all kept as non-null strings.
 */
package com.i2c.mcpcc.manage_bank_account.response

import com.i2c.mcpcc.base.BaseModel

data class ConfirmationMsgModel(
    var confirmationMsg: String = "",
    var serviceFee: String = "",
    var serviceFeeAch: String = "",
    var serviceFeeB2C: String = ""
) : BaseModel()
