package com.i2c.mcpcc.disputeprocess.model

import com.i2c.mcpcc.base.BaseModel

/**
 * A document the card holder attached to a dispute, as listed with the transaction; fileSize is in
 * bytes.
 */
data class CardHolderBinaryDocuments(
    var fileName: String? = null,
    var fileSize: Long = 0
) : BaseModel()
