package com.i2c.mcpcc.disputetransactions.models

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest

/**
 * The reason, detail text and amount chosen for one disputed transaction; index is the
 * transaction's position among the selected ones.
 */
data class DisputeTransReasonData(
    var reasonCode: String? = null,
    var reasonCodeValue: String? = null,
    var reasonDetailValue: String? = null,
    var reasonParams: List<DynamicQuestionRequest>? = null,
    var index: Int = 0,
    var disputeAmount: String? = null,
    var reasonDetailCode: String? = null
) : BaseModel()
