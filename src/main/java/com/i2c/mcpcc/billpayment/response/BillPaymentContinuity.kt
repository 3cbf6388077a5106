package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

/**
 * Class for bill payment Continuity.
 */
data class BillPaymentContinuity(
	var description: String? = null,
	var fileDta: Any? = null,
	var hideField: Boolean? = null,
	var id: String? = null,
	var key: String? = null,
	var showOtherOption: Boolean? = null,
	var value: String? = null
): BaseModel()
