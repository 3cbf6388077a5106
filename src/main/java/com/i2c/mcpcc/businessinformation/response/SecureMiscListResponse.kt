/*
 * Holds four optional lists of ListResponse entries for country/state, company roles, industry
 * types and business types, each null until set.
 */
package com.i2c.mcpcc.businessinformation.response

import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.response.ListResponse

data class SecureMiscListResponse(
    var countryStateList: List<ListResponse>? = null,
    var companyRolesList: List<ListResponse>? = null,
    var industryTypesList: List<ListResponse>? = null,
    var businessTypesList: List<ListResponse>? = null
) : BaseModel()
