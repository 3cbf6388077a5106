/*
 * Holds the same first seven fields as FetchCardPayeesResponse, all nullable and null by default;
 * three of them are typed Any.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

data class PayBillResponse(
    var cardBalance: String? = null,
    var cardHolderPayees: List<CardHolderPayee>? = null,
    var feeAmount: String? = null,
    var newPayeeSnoList: Any? = null,
    var noOfRecords: Int? = null,
    var payeeMap: Any? = null,
    var payeesList: Any? = null
):BaseModel()
