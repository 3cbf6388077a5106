/*
 * Carries customer, bill, due-date and amount details for a payee, each an optional string
 * defaulting to null so any subset can be filled.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

/**
 * Amounts, balances and dates are kept as unparsed text, not numbers.
 */
data class ReviewPayeeInfoResponse(
    var customerName: String? = null,
    var amountAfterDueDate: String? = null, var amountWithinDueDate: String? = null,
    var billStatus: String? = null, var billingMonth: String? = null,
    var cardBalance: String? = null, var cardHolderPayees: String? = null,
    var dueDate: String? = null, var feeAmount: String? = null,
    var paymentAmount: String? = null
) :
    BaseModel()
