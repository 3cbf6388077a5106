package com.i2c.mcpcc.trasnferhistory.model

import com.i2c.mcpcc.base.BaseModel

/**
 * A transfer's details as the server gives them for editing (viewTransferDetail.action); the
 * card-to-card screen fills its form from them.
 */
class TransferEditDetailsModel : BaseModel() {
    var transferId: String? = null
    var fromCardReferenceNo: String? = null
    var toCardReferenceNo: String? = null
    var numberTo: String? = null
    var scheduled: Boolean = false
    var transferDate: String? = null
    var amount: Double = 0.0
    var comments: String? = null
}
