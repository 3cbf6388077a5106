/*
 * A Row subtype carrying only a fixed text label set at construction.
 */
package com.i2c.mcpcc.billpayment.response

class Section(val text: String) : Row()
