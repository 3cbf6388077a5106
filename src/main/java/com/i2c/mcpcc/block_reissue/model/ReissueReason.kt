package com.i2c.mcpcc.block_reissue.model

import com.i2c.mcpcc.base.BaseModel

/**
 * One reissue reason offered for a card: its reason and option ids, the text shown in the reissue
 * cell, the reissue fee, and whether a shipping method is asked for ("N" means not).
 */
data class ReissueReason(
    var reissueReasonId: String? = null,
    var reissueOptionId: String? = null,
    var reasonDescription: String? = null,
    var helperInfo: String? = null,
    var serviceFee: String? = null,
    var showShippingMethod: String? = null
) : BaseModel()
