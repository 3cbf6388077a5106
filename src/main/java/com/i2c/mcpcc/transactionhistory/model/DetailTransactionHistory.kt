/*
 * Pairs a left and a right label with two image strings and an isTransId flag; every field
 * defaults to null or false, so it can be built empty.
 */
package com.i2c.mcpcc.transactionhistory.model

import com.i2c.mcpcc.base.BaseModel

data class DetailTransactionHistory (
        var leftSideLabel: String? = null,
        var rightSideLabel: String? = null,
        var image: String? = null,
        var rytDataImage: String? = null,
        var isTransId:Boolean = false
): BaseModel()
