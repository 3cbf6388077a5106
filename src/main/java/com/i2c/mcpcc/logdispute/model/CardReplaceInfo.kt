/*
 * Mutable holder for card replacement details: selected shipping method, shipping address, fee
 * text and design info, each null by default.
 */
package com.i2c.mcpcc.logdispute.model

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.response.ListResponse

data class CardReplaceInfo(
    var selectedShippingMethod: ListResponse? = null,
    var shippingAddress: String? = null,
    var totalFee: String? = null,
    var cardDesignInfo: AddiotionalInfoResponse? = null

) : BaseModel()
