/*
 * Holds one bank account's details as mutable properties: every text field is a nullable String
 * defaulting to null, and the two Boolean flags default to false, so the object can be built with
 * no arguments and filled in afterwards.
 */
package com.i2c.mcpcc.manage_bank_account.response

import com.i2c.mcpcc.base.BaseModel

/**
 * The generated equals, hashCode, toString and copy use only these constructor properties, so
 * nothing inherited from BaseModel affects them.
 */
data class ManageBankAccountResponse(
    var routingNo: String? = null,
    var accountNo: String? = null,
    var comments: String? = null,
    var accountNickName: String? = null,
    var accountSerialNo: String? = null,
    var accountTitle: String? = null,
    var accountType: String? = null,
    var achType: String? = null,
    var bankName: String? = null,
    var deleteAllowed: String? = null,
    var editAllowed: String? = null,
    var maskedAccountNo: String? = null,
    var maskedRoutingNo: String? = null,
    var status: String? = null,
    var verificationAllowed: String? = null,
    var accountTypeDescription: String? = null,
    var lastTransferDate: String? = null,
    var lastFourDigitAccountNo: String? = null,
    var showRoutingNo: String? = null,
    var b2CAllowed: Boolean = false,
    var c2BAllowed: Boolean = false

) : BaseModel()
