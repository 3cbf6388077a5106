package com.i2c.mcpcc.activatecard.response

import com.i2c.mcpcc.base.BaseModel

import g.i.b.z.h_2

/*
*  Extend from BaseModel class
* */
data class ActivateCardResp(
        var responseTree: h_2<String, ActivateCardResponseV3>? = null
) : BaseModel()
