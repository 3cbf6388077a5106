package com.i2c.mcpcc.billpayment.response

/**
 * One row of a sectioned list: a Section header or an item the list binds.
 */
open class Row
