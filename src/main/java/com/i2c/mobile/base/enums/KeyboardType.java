/*
 * Turns a numeric keyboard_type code into an Android InputType bitmask. getEnum finds the constant
 * with that code and returns either its plain mask or its masked (password variation) one.
 */
package com.i2c.mobile.base.enums;

import android.text.InputType;

/**
 * Values of the keyboard_type widget property and the input type each gives, plain or for secure
 * (masked) input.
 */
public enum KeyboardType {
    TEXT(1, InputType.TYPE_CLASS_TEXT,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD),
    NUMBER(2, InputType.TYPE_CLASS_NUMBER,
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD),
    /**
     * No phone password variation exists, so a secure phone field gets the number class with the
     * number password variation, the same mask as NUMBER.
     */
    PHONE(3, InputType.TYPE_CLASS_PHONE,
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD),
    EMAIL(4, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD),
    DECIMAL(5, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_VARIATION_PASSWORD),
    /**
     * For secure input the email and cap-words flags are dropped; EMAIL and CAP_WORDS both give
     * the plain text password mask.
     */
    CAP_WORDS(6, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    private final int key;
    private final int inputType;
    private final int secureInputType;

    KeyboardType(int key, int inputType, int secureInputType) {
        this.key = key;
        this.inputType = inputType;
        this.secureInputType = secureInputType;
    }

    /**
     * The input type for key; an unknown key is treated as TEXT.
     */
    public static int getEnum(int key, boolean isSecureInput) {
        // Starting at TEXT covers codes outside 1–6, such as 0 or 9, which then get the text
        // class, masked or not.
        KeyboardType type = TEXT;
        for (KeyboardType keyboardType : values()) {
            if (keyboardType.key == key) {
                type = keyboardType;
                break;
            }
        }
        return isSecureInput ? type.secureInputType : type.inputType;
    }
}
