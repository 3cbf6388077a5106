/*
 * Holds mutable nullable fields that all default to null, so any subset can be filled; it extends
 * BaseModel.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

data class UpdatePayeeResponse(

	var cardBalance: String? = null,
	var cardHolderPayees: Any? = null,

	var feeAmount: String? = null,

	var newPayeeSnoList: Any? = null,

	var noOfRecords: Int? = null,

	var payeeMap: Any? = null,

	var payeesList: Any? = null
) : BaseModel()
