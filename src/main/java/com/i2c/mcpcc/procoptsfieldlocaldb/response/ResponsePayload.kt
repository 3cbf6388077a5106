package com.i2c.mcpcc.procoptsfieldlocaldb.response

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.response.ProcGroup

/**
 * The verification fields the server asks for; externalId (from BaseModel) names the verification
 * the next submit answers.
 */
data class ResponsePayload(
    var verificationFields: List<ProcGroup>? = null
) : BaseModel()
