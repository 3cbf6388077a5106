/*
 * Holds one reissue reason with its code, description and fee as nullable strings.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

data class ReissueReasonDAO(
        var reasonCodeId: String? = null,
        var reasonDescription: String? = null,
        var serviceFee: String? = null
) : BaseModel()
