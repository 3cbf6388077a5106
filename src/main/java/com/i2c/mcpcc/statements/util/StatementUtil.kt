package com.i2c.mcpcc.statements.util

import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.model.KeyValuePair
import java.util.Calendar

/**
 * Account statements' year filter: how many years back statements may be asked for, and the list
 * of those years for the filter dialog.
 */
class StatementUtil {

    /** App property acct_stmt_max_years; 7 when it is missing or not a number. */
    fun getMaxYears(): Int = Methods.getAppProperty2("acct_stmt_max_years")?.trim()?.toIntOrNull() ?: 7

    /** Key i is the distance from the current year: "0" this year, "1" last year..., newest first. */
    fun buildYearDataSets(maxYears: Int): List<KeyValuePair> {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        return (0 until maxYears).map { KeyValuePair(it.toString(), (year - it).toString()) }
    }
}
