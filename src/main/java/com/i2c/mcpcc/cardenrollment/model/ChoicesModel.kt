package com.i2c.mcpcc.cardenrollment.model

import com.i2c.mcpcc.base.BaseModel

/**
 * The type Choices model.
 */
data class ChoicesModel (
    var choiceId: String? = null,
    var choiceText: String? = null,
    var sequenceId: Int = 0,
    var state: Boolean = false
    ) : BaseModel()
