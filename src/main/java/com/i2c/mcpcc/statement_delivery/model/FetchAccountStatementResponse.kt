/*
 * Pairs a statement count, zero by default, with the wrapped list of entries.
 */
package com.i2c.mcpcc.statement_delivery.model

import com.i2c.mcpcc.base.BaseModel

data class FetchAccountStatementResponse(
    var accountStatementCount: Int = 0,
    var accountStatementResponseObj: AccountStatementResponseObject? = null

) : BaseModel()
