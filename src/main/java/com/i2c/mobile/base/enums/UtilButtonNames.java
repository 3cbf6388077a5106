package com.i2c.mobile.base.enums;

/**
 * Image names of the utility buttons (utility_btn_images) that get their own description.
 */
public enum UtilButtonNames {
    INFO_BUTTON("ic_info"),
    EYE_BUTTON("ic_eye");

    private final String value;

    UtilButtonNames(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
