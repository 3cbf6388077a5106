/*
 * Describes one bank entry as six nullable strings, including name, code and an ordering key, all
 * null by default.
 */
package com.i2c.mcpcc.manage_bank_account.response

import com.i2c.mcpcc.base.BaseModel

data class FetchBanksListModel(
    var accountNoFormat: String? = null,
    var achType: String? = null,
    var bankCode: String? = null,
    var bankDescription: String? = null,
    var bankName: String? = null,
    var orderBy: String? = null
) : BaseModel()
