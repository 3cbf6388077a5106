package com.i2c.mcpcc.bankaccount.callback

/**
 * A row of a bank-account list was tapped: its account type (or name) and position.
 */
interface AchItemCallback {
    fun callback(itemName: String?, pos: Int)
}
