/*
 * Holds four nullable strings (birth date, first name, gender, nationality), each defaulting to
 * null.
 */
package com.i2c.mcpcc.cardenrollment.model

import com.i2c.mcpcc.base.BaseModel

data class QatarIDResponse(
    var mblDateOfBirth: String? = null,
    var mblFirstName: String? = null,
    var mblGender: String? = null,
    var mblNationality: String? = null
): BaseModel()
