/*
 * Statement filter subtype carrying a single isCustomDate flag that defaults to false.
 */
package com.i2c.mcpcc.transactionhistory.model

data class CustomDateRange(
        var isCustomDate: Boolean = false
)
    : StatementFilter()
