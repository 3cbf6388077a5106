/*
 * Holds a QR payment response: a base64 QR image plus transaction and transfer ids.
 */
package com.i2c.mcpcc.qrpayment.model

import com.i2c.mcpcc.base.BaseModel

data class C2CTransferPaymentModel(
    var qrImage: String? = null,
    var transactionId: String? = null,
    var transferId: String? = null
) : BaseModel()
