/*
 * A mutable data model in which every property has a default, so an instance can be built empty
 * and filled field by field, and which can travel through Java serialization.
 */
package com.i2c.mcpcc.response

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.suplementrycard.response.Extras
import java.io.Serializable

/**
 * <h1>FetchPostageFeeDao</h1>
 * Holds one postage fee option: its key, value, descriptions, extras and selection state.
 *
 */
data class FetchPostageFeeDao(var value: String? = null,
                              var isShowOtherOption: Boolean = false,
                              var key: String? = null,
                              var extras: Extras? = null,
                              var desc: String? = null,
                              var description: String? = null,
                              var extrasList: String? = null,
                              var fileDta: String? = null,
                              var hideField: String? = null,
                              var id: String? = null,
                              var isSelected: Boolean = false):BaseModel(),Serializable{
    /**
     * A constant in a companion object becomes a static field of the class, which is where Java
     * serialization looks for the version number.
     */
    companion object {
        /**
         * Serialized instances only deserialize while this number is unchanged, so editing it
         * rejects previously written data.
         */
        private const val serialVersionUID = -8418664080086577510L
    }
}
