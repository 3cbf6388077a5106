/*
 * Holds the result of adding a payee: card balance, fee amount, new payee serial numbers, and
 * payee lists.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

data class AddPayeeResponse(

    var cardBalance: String? = null,
    var cardHolderPayees: String? = null,
    var feeAmount: String? = null,
    var newPayeeSnoList: MutableList<String>? = null,
    var noOfRecords: Int? = null,
    var payeeMap: Any? = null,
    var payeesList: Any? = null
) : BaseModel()
