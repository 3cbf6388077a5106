package com.i2c.mobile.base.repository.database.entity

/**
 * One row of the config database's vc_widget_properties table: a property of a widget
 * (identified within its screen) of a screen.
 */
data class VCWidgetProperties(
    val vcId: String?,
    val widgetIdentifier: String?,
    val propertyId: String?,
    val propertyValue: String?,
    val valueType: String?
)
