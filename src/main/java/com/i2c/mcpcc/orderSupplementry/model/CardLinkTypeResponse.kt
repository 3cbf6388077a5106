package com.i2c.mcpcc.orderSupplementry.model

import com.i2c.mcpcc.base.BaseModel

/**
 * Both fields may be null, so callers must handle a missing list as well as an empty one.
 */
data class CardLinkTypeResponse(
        var skipOrdrSuppLinkType: String? = null,
        /*cardLinkTypesList represent a list of link types*/
        var cardLinkTypesList: List<CardLinkType>? = null) : BaseModel()
