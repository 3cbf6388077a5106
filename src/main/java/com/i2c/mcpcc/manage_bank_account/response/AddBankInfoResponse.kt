/*
 * Holds an optional list of bank account responses, null unless supplied.
 */
package com.i2c.mcpcc.manage_bank_account.response

import com.i2c.mcpcc.base.BaseModel

data class AddBankInfoResponse(
    var bankInfoList: List<ManageBankAccountResponse>? = null
) : BaseModel()
