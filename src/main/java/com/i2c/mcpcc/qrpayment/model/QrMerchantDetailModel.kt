/*
 * Wraps an optional StakeHolderInfo object that holds the details for a QR payment.
 */
package com.i2c.mcpcc.qrpayment.model

import com.i2c.mcpcc.base.BaseModel

class QrMerchantDetailModel(
    var stakeholderInfo: StakeHolderInfo? = null
) : BaseModel()
