package com.i2c.mcpcc.mycardsv3.dao;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.transactionhistory.model.IconURLObject;

/**
 * A recent transaction of a card (fetchMiniStatement): what it was, when, its amount in the card's
 * currency and the icon of its transaction group.
 */
public class MiniStatementDao extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String description;
    private String transDate;
    private String amount;
    private String currencyCode;
    private String currencySymbol;
    private IconURLObject iconURLObj;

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

    public IconURLObject getIconURLObj() {
        return iconURLObj;
    }
}
