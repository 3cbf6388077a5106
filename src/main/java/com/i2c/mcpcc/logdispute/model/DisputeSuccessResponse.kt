/*
 * Holds a single nullable case serial number string, null by default.
 */
package com.i2c.mcpcc.logdispute.model

import com.i2c.mcpcc.base.BaseModel

data class DisputeSuccessResponse(
    var icmCaseSrNo: String? = null
    ) : BaseModel()
