/*
 * Adds a from and to date pair to all StatementFilter properties.
 */
package com.i2c.mcpcc.transactionhistory.model

data class StatementPreviousFilter(
    var toDate: String? = null,
    var fromDate: String? = null
) : StatementFilter()
