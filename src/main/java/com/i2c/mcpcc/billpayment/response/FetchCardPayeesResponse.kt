/*
 * Carries payee-listing data in mutable fields that all default to null, so the class can be built
 * empty; three fields are typed Any and accept any value.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

data class FetchCardPayeesResponse(
    var cardBalance: String? = null,
    var cardHolderPayees: List<CardHolderPayee>? = null,
    var feeAmount: String? = null,
    var newPayeeSnoList: Any? = null,
    var noOfRecords: Int? = null,
    var payeeMap: Any? = null,
    var payeesList: Any? = null,
    var billInqryReqd: String? = null,
    var shwAddPayeOptnInBPay: String? = null,
    var alwdCardCat4CustomPayee: String? = null
):BaseModel()
