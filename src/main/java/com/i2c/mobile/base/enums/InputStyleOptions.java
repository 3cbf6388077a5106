/*
 * Lists the input field styles, each paired with the string that identifies it: material maps to
 * "material_input", and the rest map to their own names.
 */
package com.i2c.mobile.base.enums;

public enum InputStyleOptions {
    floating_hint("floating_hint"),
    input("input"),
    label("label"),
    material_hint("material_hint"),
    material_hint_2("material_hint_2"),
    material("material_input");

    private final String value;

    InputStyleOptions(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
