/*
 * Groups statement data by period, with each slot holding a StatementFilter or, for the custom
 * range, a CustomDateRange.
 */
package com.i2c.mcpcc.transactionhistory.model

import com.i2c.mcpcc.base.BaseModel

/**
 * Any slot left unset stays null.
 */
data class StatementFilterResponse(
    var previous1: StatementFilter? = null,
    var customDateRange: CustomDateRange? = null,
    var yearEndSummary: StatementFilter? = null,
    var previous2: StatementFilter? = null,
    var last: StatementFilter? = null,
    var current: StatementFilter? = null,
    var yearToTodayDate: StatementFilter? = null,
    var lastYear: StatementFilter? = null,
    var lastSixMonths: StatementFilter? = null
) : BaseModel()
