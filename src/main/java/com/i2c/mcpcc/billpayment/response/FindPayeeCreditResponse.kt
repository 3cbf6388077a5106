/*
 * A mutable payee list, null by default, plus a record count defaulting to zero.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

data class FindPayeeCreditResponse(
    var payeesList: MutableList<PayeesList>? = null,
    var noOfRecords: Int = 0
):BaseModel()
