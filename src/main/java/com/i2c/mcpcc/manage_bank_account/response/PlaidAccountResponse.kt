/*
 * Carries one bank account's display details as mutable, nullable fields that all default to null.
 */
package com.i2c.mcpcc.manage_bank_account.response

import com.i2c.mcpcc.base.BaseModel

/**
 * There is no plain account or routing number field, only encrypted and masked forms.
 */
data class PlaidAccountResponse(
    var accountTitle: String? = null,
    var accountType: String? = null,
    var accountTypeName: String? = null,
    var bankName: String? = null,
    var encryptedAccountNo: String? = null,
    var maskedAccountNo: String? = null,
    var maskedRoutingNo: String? = null,
    var showRoutingNo: String? = null,
    var accountTypeDescription: String? = null
) : BaseModel()
