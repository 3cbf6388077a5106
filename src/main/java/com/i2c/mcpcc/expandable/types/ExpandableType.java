package com.i2c.mcpcc.expandable.types;

/**
 * What an expanded list row shows: its details, or a form to edit it.
 */
public enum ExpandableType {
    DETAIL("detail"),
    EDIT("edit");

    private final String value;

    ExpandableType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
