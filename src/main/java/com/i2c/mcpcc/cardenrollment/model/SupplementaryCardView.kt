/*
 * Holds a supplementary card's name, email, address, string map, swipe flag and position.
 */
package com.i2c.mcpcc.cardenrollment.model

import com.i2c.mcpcc.base.BaseModel

/**
 * When not given, position defaults to -1 and swiped to false.
 */
data class SupplementaryCardView(var nameOnCard: String? = null, var email: String? = null, var swiped: Boolean = false,var position: Int = -1, var address: String? = null, var map: Map<String,String>? = null): BaseModel()
