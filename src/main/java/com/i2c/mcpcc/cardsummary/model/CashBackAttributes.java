package com.i2c.mcpcc.cardsummary.model;

import com.i2c.mcpcc.base.BaseModel;

/** The promotion a credit card earns: "C" cashback, anything else rewards. */
public class CashBackAttributes extends BaseModel {

    private String promotionType;

    public String getPromotionType() {
        return promotionType;
    }
}
