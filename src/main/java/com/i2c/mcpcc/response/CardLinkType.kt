/*
 * Holds a card link type's id, title, description and an address-edit flag kept as a string.
 */
package com.i2c.mcpcc.response

import com.i2c.mcpcc.base.BaseModel

data class CardLinkType(
    var desc:String? = null,
    var linkId:String? = null,
    var title:String? = null,
    var allowEditSBSPAddress:String? = null
) : BaseModel()
