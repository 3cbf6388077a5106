package com.i2c.mobile.base.repository.database.entity

/**
 * One row of the config database's vc_properties table: a property of a screen (view
 * controller) of a task.
 */
data class ViewControllerProperties(
    val srNo: Int,
    val taskId: String?,
    val vcId: String?,
    val propertyId: String?,
    val propertyValue: String?,
    val valueType: String?
)
