/*
 * One statement entry: date range with its description, file id, email, fax and mail check values,
 * mail delivery status, and an expansion flag that starts false.
 */
package com.i2c.mcpcc.statement_delivery.model

import com.i2c.mcpcc.base.BaseModel

data class AccountStatementModel(
    var emailCheck: String? = null,
    var faxCheck: String? = null,
    var fileId: String? = null,
    var fromDate: String? = null,
    var mailCheck: String? = null,
    var mailDeliveryStatus: String? = null,
    var startEndDateDesc: String? = null,
    var isExpanded: Boolean = false,
    var toDate: String? = null


) : BaseModel()
