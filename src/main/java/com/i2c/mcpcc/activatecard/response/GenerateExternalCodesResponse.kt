/*
 * Carries the email and SMS external code ids, each nullable and defaulting to null.
 */
package com.i2c.mcpcc.activatecard.response

import com.i2c.mcpcc.base.BaseModel

data class GenerateExternalCodesResponse(
    var emailExternalCodeId: String? = null,
    var smsExternalCodeId: String? = null
): BaseModel()
