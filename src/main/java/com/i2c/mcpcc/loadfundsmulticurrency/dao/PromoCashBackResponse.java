package com.i2c.mcpcc.loadfundsmulticurrency.dao;

import com.i2c.mcpcc.base.BaseModel;

/**
 * What a promotion code gives on a cart: a discount or a cash back, each with its currency, and
 * whether a success message is shown.
 */
public class PromoCashBackResponse extends BaseModel {

    private String promoAmount;
    private String promoCurrency;
    private String cashBackAmount;
    private String cashBackCurrency;
    private String showSuccessMsg;

    public String getPromoAmount() {
        return promoAmount;
    }

    public String getPromoCurrency() {
        return promoCurrency;
    }

    public String getCashBackAmount() {
        return cashBackAmount;
    }

    public String getCashBackCurrency() {
        return cashBackCurrency;
    }

    public String getShowSuccessMsg() {
        return showSuccessMsg;
    }
}
