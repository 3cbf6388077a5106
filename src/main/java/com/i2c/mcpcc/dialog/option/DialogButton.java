package com.i2c.mcpcc.dialog.option;

/**
 * Different types of button for the dialog
 * <pre>
 * BUTTON_OK: &lt;Ok&gt; button
 * BUTTON_APPLY: &lt;Apply&gt; button
 * </pre>
 */
public enum DialogButton {

    /**
     * Labels are fixed literal strings returned as they are by getLabel.
     */
    BUTTON_OK("Ok"),
    BUTTON_APPLY("Apply");

    private final String label;

    DialogButton(final String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

}
