/*
 * Holds one labeled statement amount with its currency code and symbol, all kept as strings.
 */
package com.i2c.mcpcc.transactionhistory.model

import com.i2c.mcpcc.base.BaseModel

data class CreditStatementItem(
        var label: String,
        var currencyCode: String,
        var currencySymbol: String,
        var amount: String

): BaseModel()
