/*
 * Holds a card program's id, name, country code, identification flags and its card designs as a
 * serializable model.
 */
package com.i2c.mcpcc.response

import com.i2c.mcpcc.base.BaseModel
import java.io.Serializable

data class CardProgramDAO(
    var cardProgId:String? = null,
    var cardProgName:String? = null,
    var cardProgDesigns:List<CardDesignDAO>? = null,
    var applyDL:String? = null,
    var applyFID:String? = null,
    var applySSN:String? = null,
    var isShowIdentificationStep : Boolean = false,
    var cardProgCountryCode:String? = null
) : BaseModel(), Serializable {
    companion object {
        /**
         * A fixed serial version; the CardDesignDAO items in the list are also Serializable.
         */
        private const val serialVersionUID = -4897380586044823234L
    }
}
