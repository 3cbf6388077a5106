/*
 * A read-only bean: five strings with getters and no setters, so its values are filled in from
 * outside the class. The amount stays text, and RecentDepositTransAdapter reads a leading "-" on
 * it as the sign.
 */
package com.i2c.mcpcc.mycard.dao;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A direct deposit made to a card.
 */
public class DirectDepositDao extends BaseModel {

    /**
     * Fixed so the serialized form of this BaseModel subclass keeps one version id.
     */
    private static final long serialVersionUID = 1L;
    private String description;
    private String transDate;
    private String amount;
    private String currencyCode;
    private String currencySymbol;

    public String getDescription() {
        return description;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }
}
