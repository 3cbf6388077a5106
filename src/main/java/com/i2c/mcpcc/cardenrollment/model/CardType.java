package com.i2c.mcpcc.cardenrollment.model;

/**
 * The card categories a user can enroll for, by the code the server uses for the category (the
 * keys of the "CardCategories" list and the card type sent when packages are fetched).
 */
public enum CardType {
    Prepaid("P"),
    Credit("C");

    private final String code;

    CardType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The code of the category with the given code (any case), null when none has it.
     */
    public static String getCardType(String code) {
        for (CardType cardType : values()) {
            if (cardType.code.equalsIgnoreCase(code)) {
                return cardType.code;
            }
        }
        return null;
    }
}
