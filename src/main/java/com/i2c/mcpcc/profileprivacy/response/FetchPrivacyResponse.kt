/*
 * Carries the result of a privacy fetch, which is one nullable profileBean on top of BaseModel.
 */
package com.i2c.mcpcc.profileprivacy.response

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.manage_profile.response.ProfileListData

data class FetchPrivacyResponse(
    var profileBean: ProfileListData? = null
) : BaseModel()
