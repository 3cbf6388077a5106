/*
 * Holds one list entry as four required non-null string properties.
 */
package com.i2c.mcpcc.registercard.response

import com.i2c.mcpcc.base.BaseModel

data class RegisterCardGenericListData(
    var desc:String,
    var description:String,
    var id: String,
    var idDesc: String,

) : BaseModel()
