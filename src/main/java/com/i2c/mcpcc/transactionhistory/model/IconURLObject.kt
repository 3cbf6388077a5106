/*
 * Holds three nullable strings, fileName, transGrpIconKeyLstUpdAt and uniqueUrlMakeKey, each
 * defaulting to null.
 */
package com.i2c.mcpcc.transactionhistory.model

import com.i2c.mcpcc.base.BaseModel

data class IconURLObject(
        var fileName : String? = null,

        var transGrpIconKeyLstUpdAt : String? = null,

        var uniqueUrlMakeKey : String? = null
        ): BaseModel()
