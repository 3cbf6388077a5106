package com.i2c.mcpcc.suplementrycard.response

import com.i2c.mcpcc.base.BaseModel

/**
 * Data class for Order Supplementary Card response
 *
 * @constructor Create empty Order supplementary card response
 */
data class OrderSupplementaryCardResponse(

    var newCardNumber: String? = null,

    var referenceId: String? = null

) : BaseModel()
