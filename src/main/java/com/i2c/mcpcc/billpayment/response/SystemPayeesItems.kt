/*
 * Describes one payee category by its ids, labels and payee count; every text field may stay null.
 */
package com.i2c.mcpcc.billpayment.response

import com.i2c.mcpcc.base.BaseModel

data class SystemPayeesItems(
    var categoryGroupId: String? = null,
    var payeeCategoryAbbreviation: String? = null,
    var payeeCategoryDesc: String? = null,
    var payeeCategoryId: String? = null,
    var payeeCount: Int = 0,
    var virtualPayee: String? = null,
    var payeeViewExpded: Boolean = false
) : BaseModel()
