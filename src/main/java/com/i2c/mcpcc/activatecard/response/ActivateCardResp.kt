package com.i2c.mcpcc.activatecard.response

import com.i2c.mcpcc.base.BaseModel

import com.google.gson.internal.LinkedTreeMap

/*
*  Extend from BaseModel class
* */
data class ActivateCardResp(
        var responseTree: LinkedTreeMap<String, ActivateCardResponseV3>? = null
) : BaseModel()
