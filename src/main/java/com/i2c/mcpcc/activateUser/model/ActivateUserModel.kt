/*
 * Holds a response string and a rate, extending BaseModel.
 */
package com.i2c.mcpcc.activateUser.model

import com.i2c.mcpcc.base.BaseModel

data class ActivateUserModel(
    var response: String? = null,
    var rate: String? = null
) : BaseModel()
