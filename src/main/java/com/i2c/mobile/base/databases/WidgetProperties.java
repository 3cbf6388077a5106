/*
 * Holds the row types that DatabaseHandler fills from the config database, with values kept as
 * stored rather than resolved. WidgetInfo pairs a widget identifier with one WidgetPropertyInfo
 * built from a vc_widget_properties row. ViewControllerDao carries one vc_properties row. The
 * value type of a row decides how its value is later read: as a message id, as an app property
 * name, or as the value itself. Every type implements Serializable and holds only String and int
 * fields.
 */
package com.i2c.mobile.base.databases;

import java.io.Serializable;

/**
 * Rows of the config database as the framework reads them.
 */
public final class WidgetProperties {

    /**
     * Never instantiated; the class only groups the nested row types.
     */
    private WidgetProperties() {
    }

    /**
     * One property row of a widget, found by the widget identifier it belongs to.
     */
    public static class WidgetInfo implements Serializable {
        /**
         * Not unique within a list: getModuleProperties makes one WidgetInfo per property row, so
         * a widget with three properties appears three times.
         */
        private final String widgetIdentifier;
        private final WidgetPropertyInfo widgetProperties;

        public WidgetInfo(String widgetIdentifier, WidgetPropertyInfo widgetProperties) {
            this.widgetIdentifier = widgetIdentifier;
            this.widgetProperties = widgetProperties;
        }

        public String get_widget_identifier() {
            return widgetIdentifier;
        }

        public WidgetPropertyInfo getWidgetProperties() {
            return widgetProperties;
        }
    }

    /**
     * A property id with its value and the type of the value: "msg_id" (a message id),
     * "app_property" (an app property name) or a plain value.
     */
    public static class WidgetPropertyInfo implements Serializable {
        private final String propertyId;
        /**
         * Read raw by getModuleProperties, so it is null when the column is null, and it is a
         * message id rather than text for type msg_id.
         */
        private final String propertyValue;
        /**
         * Null when the row stores no type; the resolving SQL in DatabaseHandler treats that as a
         * plain value.
         */
        private final String valueType;

        public WidgetPropertyInfo(String propertyId, String propertyValue, String valueType) {
            this.propertyId = propertyId;
            this.propertyValue = propertyValue;
            this.valueType = valueType;
        }

        public String get_property_id() {
            return propertyId;
        }

        public String get_property_value() {
            return propertyValue;
        }

        public String get_value_type() {
            return valueType;
        }
    }

    /**
     * One property of a view controller (a screen of a module).
     */
    public static class ViewControllerDao implements Serializable {
        /**
         * The sr_no column; rows are read in ascending sr_no.
         */
        private int srNo;
        private String vcId;
        private String taskId;
        private String propertyId;
        /**
         * Never null when read by readViewControllerRows, which maps a null column to "";
         * valueType gets no such default.
         */
        private String propertyValue;
        private String valueType;

        /**
         * Leaves srNo at 0 and every String null until the setters fill them.
         */
        public ViewControllerDao() {
        }

        public ViewControllerDao(int srNo, String vcId, String taskId, String propertyId, String propertyValue, String valueType) {
            this.srNo = srNo;
            this.vcId = vcId;
            this.taskId = taskId;
            this.propertyId = propertyId;
            this.propertyValue = propertyValue;
            this.valueType = valueType;
        }

        public int getSrNo() {
            return srNo;
        }

        public void setSrNo(int srNo) {
            this.srNo = srNo;
        }

        public String getVcId() {
            return vcId;
        }

        public void setVcId(String vcId) {
            this.vcId = vcId;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getPropertyId() {
            return propertyId;
        }

        public void setPropertyId(String propertyId) {
            this.propertyId = propertyId;
        }

        public String getPropertyValue() {
            return propertyValue;
        }

        public void setPropertyValue(String propertyValue) {
            this.propertyValue = propertyValue;
        }

        public String getValueType() {
            return valueType;
        }

        public void setValueType(String valueType) {
            this.valueType = valueType;
        }
    }
}
