/*
 * Carries a single fee amount for a QR payment, which defaults to zero.
 */
package com.i2c.mcpcc.qrpayment.model

import com.i2c.mcpcc.base.BaseModel

data class QrFeeModel(
    var fee: Double = 0.0
) : BaseModel()
