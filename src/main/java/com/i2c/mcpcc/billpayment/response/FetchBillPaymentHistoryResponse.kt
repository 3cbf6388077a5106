/*
 * Carries bill payment history transactions together with a record count.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

/**
 * All three fields default to null when absent.
 */
data class FetchBillPaymentHistoryResponse (
    var noOfRecords: Int? = null,
    var transactionList: List<BillPaymentTransaction>? = null,
    var alwdCardCat4CustomPayee: String? = null
) : BaseModel()
