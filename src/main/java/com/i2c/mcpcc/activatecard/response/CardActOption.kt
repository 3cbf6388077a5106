/*
 * Holds one card activation option: a column name plus two flag strings, all nullable.
 */
package com.i2c.mcpcc.activatecard.response

import com.i2c.mcpcc.base.BaseModel

data class CardActOption(
    var colName: String? = null,
    var isMandatory: String? = null,
    var forAuthentication: String? = null
):BaseModel()
