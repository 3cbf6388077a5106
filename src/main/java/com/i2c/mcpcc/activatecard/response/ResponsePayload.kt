/*
 * Groups the email and SMS access code flags, a preferred channel parameter and an optional list
 * of ProcGroup verification fields.
 */
package com.i2c.mcpcc.activatecard.response

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.response.ProcGroup

data class ResponsePayload(
    var allowSendAccessCodeEmail: String? = null,
    var allowSendAccessCodeSMS: String? = null,
    var preferedChanlOptParam: String? = null,
    var verificationFields: List<ProcGroup>? = null
):BaseModel()
