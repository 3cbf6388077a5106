package com.i2c.mcpcc.utils;

/**
 * Values of the app property app_framework_version.
 */
public enum AppFrameworkVersion {
    /**
     * The face-lift screens: modules are shown by the module container and the dashboard is
     * version 4.
     */
    FACE_LIFT("4.0");

    private final String value;

    AppFrameworkVersion(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
