package com.i2c.mobile.base.enums;

/**
 * Values of the talk_back_opts widget property: how TalkBack reads a label.
 */
public enum TalkBackStyle {
    LAST_4("1"),
    ALL_SEPARATE("2"),
    VALUE("3"),
    HEADING("4"),
    EXPANDED_HEADING("5");

    private final String value;

    TalkBackStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
