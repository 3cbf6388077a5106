/*
 * Holds a promotion with the card's balance, statement balance and statement date. All three are
 * unparsed strings with getters only.
 */
package com.i2c.mcpcc.managepromotions.models;

import java.io.Serializable;

/**
 * Server data of the AvailablePromotionsDetailsDao answer, read by Gson.
 */
public class AvailablePromotionsDetailsDao implements Serializable {
    private PromotionDao pursePromotionBean;
    private String cardBalance;
    private String statementBalance;
    private String statementDate;

    public String getCardBalance() {
        return cardBalance;
    }

    public PromotionDao getPursePromotionBean() {
        return pursePromotionBean;
    }

    public String getStatementBalance() {
        return statementBalance;
    }

    public String getStatementDate() {
        return statementDate;
    }
}
