/*
 * Holds six nullable lists of RegisterCardGenericListData, one per field such as country, gender
 * or state, each null until assigned.
 */
package com.i2c.mcpcc.registercard.response

import com.i2c.mcpcc.base.BaseModel

/**
 * Equality, hashing and copy cover all six mutable lists.
 */
data class RegisterCardComboListMap(
    var country: List<RegisterCardGenericListData>? = null,
    var gender: List<RegisterCardGenericListData>? = null,
    var foreignIdType: List<RegisterCardGenericListData>? = null,
    var driversLicenseState: List<RegisterCardGenericListData>? = null,
    var foreignIdCountry: List<RegisterCardGenericListData>? = null,
    var state: List<RegisterCardGenericListData>? = null
) : BaseModel()
