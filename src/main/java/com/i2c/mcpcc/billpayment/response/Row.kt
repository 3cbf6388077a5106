package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

/**
 * A row of the biller directory list: a biller (PayeesList) or a section heading (Section).
 */
open class Row : BaseModel()
