/*
 * Mutable data holder extending BaseModel, where every field is nullable and starts as null, so
 * any subset may be set.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

data class CancelScheduledPaymentResponse(
		var billPaymentTransactionId: Any? = null,
		var businessDate: String? = null,
		var processingDays: Any? = null,
		var recurringBillPaymentTransactionId: Any? = null
) : BaseModel()
