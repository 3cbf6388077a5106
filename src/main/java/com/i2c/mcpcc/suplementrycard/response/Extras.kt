/*
 * Data model holding one optional fixRate string, null by default.
 */
package com.i2c.mcpcc.suplementrycard.response

import com.i2c.mcpcc.base.BaseModel

data class Extras(

	var fixRate: String? = null

) : BaseModel()
