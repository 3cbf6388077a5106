package com.i2c.mcpcc.model;

/**
 * An account the user can pick in an account selector: the text it is listed with, its currency
 * symbol, the code of its icon (0 bank account, 1 purse, 2 card) and its balance text.
 */
public interface SelectableAccount {

    String getAccountNickNameSelector();

    String getCurrencySymbolSelector();

    int getLeftIconRes();

    String getAccountBalance();
}
