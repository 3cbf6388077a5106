/*
 * Holds three nullable string values, each null by default, so readers must null-check them.
 */
package com.i2c.mcpcc.manage_bank_account.response

import com.i2c.mcpcc.base.BaseModel

data class FetchAddAchAcctConfigModel(
    var editAcctTitle: String? = null,
    var fetchBankAccountTitle: String? = null,
    var fetchExternalBankList: String? = null
):BaseModel()
