/*
 * Holds statement delivery settings and fees in a mutable data class whose properties all default
 * to null, so an instance can be built with none of them set.
 */
package com.i2c.mcpcc.statement_delivery.model

import com.i2c.mcpcc.base.BaseModel

/**
 * The charge bean properties are typed Any?, so they accept a value of any type and must be
 * checked or cast before use.
 */
data class StatementDeliveryResponse(
    var acctStmtAllowCHsetGenMode: String? = null,
    var acctStmtGenMode: String? = null,
    var emailChargesBean: Any? = null,
    var faxChargesBean: Any? = null,
    var mailChargesBean: Any? = null,
    var paperLessStmtFee: String? = null,
    var paperStatement: Boolean? = null,
    var paperStmtFee: String? = null,
    var paperlessStatement: Boolean? = null,
    var paperlessStmtChargesBean: Any? = null,

    var shwPaperStatement: Boolean? = null,
    var shwBothStatement: Boolean? = null,
    var shwPaperlessStatement: Boolean? = null

) : BaseModel()
