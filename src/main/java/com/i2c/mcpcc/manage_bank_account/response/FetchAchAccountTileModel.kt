/*
 * Wraps a single nullable account title, which stays null unless supplied.
 */
package com.i2c.mcpcc.manage_bank_account.response

import com.i2c.mcpcc.base.BaseModel

data class FetchAchAccountTileModel(
    var accountTitle: String? = null
) : BaseModel()
