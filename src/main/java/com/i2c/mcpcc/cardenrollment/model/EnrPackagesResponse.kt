/*
 * Carries a nullable package list and a nullable string flag.
 */
package com.i2c.mcpcc.cardenrollment.model

import com.i2c.mcpcc.base.BaseModel

data class EnrPackagesResponse(
    var packList: List<EnrollmentPackage>?= null,
    var showPackageSelectionStep: String? = null
): BaseModel()
