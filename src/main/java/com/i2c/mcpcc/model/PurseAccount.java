/*
 * Presents a CardDao as a piggy-bank entry in a selector, using a fixed label, icon value 1 and a
 * balance with a currency symbol.
 */
package com.i2c.mcpcc.model;

import com.i2c.mobile.base.util.AppUtils;

public class PurseAccount extends CardDao {

    /**
     * A nickname "Ana" gives "Ana's Piggy Bank"; an empty nickname gives "My piggy bank".
     */
    @Override
    public String getAccountNickNameSelector() {
        if(!AppUtils.isNullOrEmpty(getNickName()))
            return getNickName()+"'s Piggy Bank";
        else
            return "My piggy bank";
    }

    @Override
    public int getLeftIconRes() {
        return 1;
    }

    /**
     * The balance is trimmed only when a symbol is prepended, so "$" with " 5.00" gives "$5.00".
     */
    @Override
    public String getAccountBalance() {
        if(!AppUtils.isNullOrEmpty(getCurrencySymbol()))
            return getCurrencySymbol()+getAvailableBalance().trim();
        else
            return getAvailableBalance();
    }
}
