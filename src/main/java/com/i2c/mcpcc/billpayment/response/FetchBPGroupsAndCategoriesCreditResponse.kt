package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

/**
 * noOfRecords is a String here.
 */
data class FetchBPGroupsAndCategoriesCreditResponse (
    var cardBalance: String? = null,
    var cardHolderPayees: String? = null,
    var feeAmount: String? = null,
    var newPayeeSnoList: String? = null,
    var noOfRecords: String? = null,
    var payeeMap: Map<String, MutableList<SystemPayeesItems>>? = null,
    var payeesCountByGroupList: MutableList<PayeeGroup>? = null
    ) : BaseModel()
