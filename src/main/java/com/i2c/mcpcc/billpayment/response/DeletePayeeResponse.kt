/*
 * Carries the result fields returned after a payee is deleted.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

/**
 * Four fields are typed Any?, so readers must cast them before use.
 */
data class DeletePayeeResponse (
    var cardBalance: String? = null,
    var cardHolderPayees: Any? = null,
    var feeAmount: String? = null,
    var newPayeeSnoList: Any? = null,
    var noOfRecords: Int? = null,
    var payeeMap: Any? = null,
    var payeesList: Any? = null
) : BaseModel()
