package com.i2c.mobile.base.enums;

/**
 * Layouts of the secure in-app keyboard. Each names the app property that holds its keys (rows
 * separated by ":#") and the way its keys are shuffled ("0" all rows and the bottom key, "1" the
 * first row apart from the others, "2" the three rows together).
 */
public enum CustomKeyboardType {
    PHONE_KEYPAD("1", "secure_kb_phone_keys", "0"),
    Alphabets("2", "secure_kb_alphabet_keys", "2"),
    NumberSpecialCharPad("3", "secure_kb_number_special_keys", "2"),
    SPECIAL_CHAR_KEYPAD("4", "secure_kb_special_char_keys", "2");

    private final String key;
    private final String propName;
    private final String shuffleType;

    CustomKeyboardType(String key, String propName, String shuffleType) {
        this.key = key;
        this.propName = propName;
        this.shuffleType = shuffleType;
    }

    /**
     * The layout whose key matches, ignoring case; the alphabet layout for any other key.
     */
    public static CustomKeyboardType findByKey(String key) {
        for (CustomKeyboardType type : values()) {
            if (type.key.equalsIgnoreCase(key)) {
                return type;
            }
        }
        return Alphabets;
    }

    public String getKey() {
        return key;
    }

    public String getPropName() {
        return propName;
    }

    public String getShuffleType() {
        return shuffleType;
    }
}
