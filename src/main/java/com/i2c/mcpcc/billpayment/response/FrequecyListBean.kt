/*
 * A key and value pair of nullable strings, both null by default.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

data class FrequecyListBean(
    var key: String? = null,
    var value: String? = null
):BaseModel()
