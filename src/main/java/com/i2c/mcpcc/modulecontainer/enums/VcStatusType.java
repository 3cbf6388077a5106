package com.i2c.mcpcc.modulecontainer.enums;

/**
 * Values of a view controller's vc_type_id property: how the module container treats that screen.
 */
public enum VcStatusType {
    /**
     * The module itself: its properties are the defaults of every screen; it is no tab.
     */
    PARENT("1"),
    /**
     * A screen (tab) of the module.
     */
    CHILD("2"),
    /**
     * A dialog the module's screens may open by name.
     */
    DIALOG("3"),
    /**
     * A result screen: a tab without a step indicator.
     */
    STATUS_SCREEN_CHILD("4"),
    /**
     * A screen shown without the module title.
     */
    REMOVE_TITLE("5"),
    /**
     * A tab without a class of its own that groups the screens naming it as parent_vc_id.
     */
    VIRTUAl_PARENT("6");

    private final String value;

    VcStatusType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
