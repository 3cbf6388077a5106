/*
 * Holds statement delivery permission and paper and paperless fee values, each a nullable string.
 */
package com.i2c.mcpcc.statement_delivery.model

import com.i2c.mcpcc.base.BaseModel

data class AccountStmtFeeData(
    var paramAllowCrStatmentDelivery: String? = null,
    var paperLessStatementFee: String? = null,
    var paperStatement: String? = null

) : BaseModel()
