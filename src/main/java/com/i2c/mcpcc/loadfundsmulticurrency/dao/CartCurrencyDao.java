package com.i2c.mcpcc.loadfundsmulticurrency.dao;

import com.i2c.mcpcc.base.BaseModel;

/**
 * One wallet of a currency cart: the amount loaded to it and what that costs in the card's
 * currency.
 */
public class CartCurrencyDao extends BaseModel {

    private String loadAmt;
    private String convertedLoadAmt;

    public String getLoadAmt() {
        return loadAmt;
    }

    public String getConvertedLoadAmt() {
        return convertedLoadAmt;
    }
}
