/*
 * Carries dispute reasons grouped by string key, plus reissue and attachment-limit settings kept
 * as nullable strings.
 */
package com.i2c.mcpcc.logdispute.model

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.disputetransactions.models.LogDisputeCategoryDetailBean

data class TransactionReasonsResponse(
    var filteredReasonsMap: Map<String, List<LogDisputeCategoryDetailBean>>? = null,
    var isReissueAlwd:String?=null,
    var lmtDispAttchmntCount: String?=null,
    var lmtDispAttchmntsize: String?=null,
    var reissueFeeAmount:String?=null
): BaseModel()
