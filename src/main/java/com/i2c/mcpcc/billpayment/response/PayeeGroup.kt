package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

/****
 * group name
 * is expanded false
 * group count float
 *
 */
data class PayeeGroup(var groupName: String? = null, var isExpanded: Boolean = false, var groupCount: Float? = null) : BaseModel()
