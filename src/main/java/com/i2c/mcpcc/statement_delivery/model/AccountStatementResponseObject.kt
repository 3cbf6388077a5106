/*
 * Wraps the list of statement entries, which may be null.
 */
package com.i2c.mcpcc.statement_delivery.model

import com.i2c.mcpcc.base.BaseModel

data class AccountStatementResponseObject(

    var paperlessList: List<AccountStatementModel>? = null,

) : BaseModel()
