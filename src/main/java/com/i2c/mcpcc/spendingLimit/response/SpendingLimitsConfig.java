/*
 * Holds which parts of the spending limits screen the program shows (credit limit, cash advance
 * limit, over-limit option). Each is a string flag that Gson fills and that stays null when the
 * answer omits it.
 */
package com.i2c.mcpcc.spendingLimit.response;

import java.io.Serializable;

/**
 * Server data of the SpendingLimitsConfig answer, read by Gson.
 */
public class SpendingLimitsConfig implements Serializable {
    private String showCreditLimit;
    private String showCashAdvanceLimit;
    private String showOverLimitOption;

    public String getShowCashAdvanceLimit() {
        return showCashAdvanceLimit;
    }

    public String getShowCreditLimit() {
        return showCreditLimit;
    }

    public String getShowOverLimitOption() {
        return showOverLimitOption;
    }
}
