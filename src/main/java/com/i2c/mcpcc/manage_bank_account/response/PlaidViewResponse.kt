/*
 * Holds a link token, its expiration and a request id, each nullable and null by default.
 */
package com.i2c.mcpcc.manage_bank_account.response

import com.i2c.mcpcc.base.BaseModel

data class PlaidViewResponse(
    var linkToken: String? = null,
    var expiration: String? = null,
    var reqId:String?=null
) :
    BaseModel()
