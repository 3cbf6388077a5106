/*
 * Button kinds for the filter screens, each carrying the display label that getLabel returns.
 */
package com.i2c.mcpcc.filter.constants;

public enum  ButtonType {

    BUTTON_OK("Ok"),
    BUTTON_APPLY("Apply");

    private String label;
    ButtonType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

}
