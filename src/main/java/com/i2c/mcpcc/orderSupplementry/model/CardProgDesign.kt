package com.i2c.mcpcc.orderSupplementry.model

import com.i2c.mcpcc.base.BaseModel

/**
 * cardDesignImage has no default, so every constructor call must pass it, even if only as null.
 * The generated equals and hashCode compare that array by reference, not by its bytes.
 */
data class CardProgDesign(
        /*This field represent the abbreviation of a specific card program design object*/
        var cardDesignAbrv: String? = null,
        /*This field represent the id of a specific card program design object*/
        var cardDesignId: String? = null,
        /*This field represent a array of the bytes representing the image of
                                   a specific card design object*/
        var cardDesignImage: ByteArray?,
        /*This field is the type of cardDesignImage*/
        var cardDesignImageType: Any? = null,
        /*This field represent the name of a specific card program design object*/
        var cardDesignName: String? = null,
        var customized: Boolean? = null,
        /*This field shows the id of a group designs*/
        var designGroupId: String? = null,
        var externalDesignId: Any? = null,
        /*This field specify the service fee associated with a specific card program design object*/
        var serviceFee: String? = null) : BaseModel()
