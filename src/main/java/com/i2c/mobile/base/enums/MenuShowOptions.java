package com.i2c.mobile.base.enums;

/**
 * show_menu_opts codes of the menus listed on the my-cards screens.
 */
public enum MenuShowOptions {
    MY_CARD_MENUS("6"),
    MY_CARD_DEBIT_MENUS("7"),
    MY_CARD_CREDIT_MENUS("8");

    private final String value;

    MenuShowOptions(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
