/*
 * Holds one card design's identifiers, name, image bytes and image type as a serializable model;
 * equality compares the image array by reference, and the private backup flag still counts in
 * equals and copy.
 */
package com.i2c.mcpcc.response

import com.i2c.mcpcc.base.BaseModel
import java.io.Serializable

data class CardDesignDAO(


    var cardDesignAbrv:String? = null,
    var cardDesignId:String? = null,
    var cardDesignImage:ByteArray? = null,
    var cardDesignImageType:String? = null,
    var cardDesignName:String? = null,
    var designGroupId:String? = null,
    var externalDesignId:String? = null,
    var isCustomized:String? = null,
    private var isBackUpCard : Boolean = false
) : BaseModel(), Serializable {

    companion object {
        /**
         * A fixed serial version keeps stored instances readable while the class stays compatible.
         */
        private const val serialVersionUID = -8292378968697235614L
    }
}
