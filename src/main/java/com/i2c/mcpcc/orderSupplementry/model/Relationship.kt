/*
 * Key/value pair with two optional Boolean flags; every property defaults to null.
 */
package com.i2c.mcpcc.orderSupplementry.model

import com.i2c.mcpcc.base.BaseModel

data class Relationship(
    var hideField: Boolean? = null,

    var key: String? = null,

    var showOtherOption: Boolean? = null,

    var value: String? = null
) : BaseModel()
