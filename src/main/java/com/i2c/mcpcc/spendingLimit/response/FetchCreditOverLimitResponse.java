/*
 * Carries a card's credit over-limit settings as Gson fills them: the user's opt-in, whether
 * changing it is allowed, the credit limit and a message to show. Every field stays a string and
 * is null when the answer leaves it out.
 */
package com.i2c.mcpcc.spendingLimit.response;

import java.io.Serializable;

/**
 * Server data of the FetchCreditOverLimitResponse answer, read by Gson.
 */
public class FetchCreditOverLimitResponse implements Serializable {
    private String creditOverLimitOptIn;
    private String updateCreditOverLimitAllowed;
    private String creditLimit;
    private String displayMessage;

    public String getCreditLimit() {
        return creditLimit;
    }

    public String getCreditOverLimitOptIn() {
        return creditOverLimitOptIn;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public String getUpdateCreditOverLimitAllowed() {
        return updateCreditOverLimitAllowed;
    }
}
