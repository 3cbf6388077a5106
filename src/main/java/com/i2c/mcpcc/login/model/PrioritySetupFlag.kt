/*
 * One setup task: its id, its priority and whether it is still required.
 */
package com.i2c.mcpcc.login.model

import com.i2c.mcpcc.base.BaseModel

class PrioritySetupFlag(var isRequired: Boolean, var priority: Int, var taskId: String) : BaseModel()
