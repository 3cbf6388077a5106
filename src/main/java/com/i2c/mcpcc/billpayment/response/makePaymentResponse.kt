/*
 * A data holder of four nullable fields that all default to null; it extends BaseModel.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

data class makePaymentResponse(

	var billPaymentTransactionId: Any? = null,

	var businessDate: String? = null,

	var processingDays: Any? = null,

	var recurringBillPaymentTransactionId: Any? = null
) : BaseModel()
