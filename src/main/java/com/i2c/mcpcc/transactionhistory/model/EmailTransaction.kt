/*
 * Carries one nullable masked email string, null by default, so it can be built empty.
 */
package com.i2c.mcpcc.transactionhistory.model

import com.i2c.mcpcc.base.BaseModel

data class EmailTransaction(
        var maskedEmailId : String? = null
        ): BaseModel()
