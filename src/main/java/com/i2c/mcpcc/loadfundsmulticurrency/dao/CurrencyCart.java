package com.i2c.mcpcc.loadfundsmulticurrency.dao;

import com.i2c.mcpcc.base.BaseModel;

import java.util.Map;

/**
 * The server's quote of a currency cart: its id, the totals to pay and to load, the rates, and
 * each wallet's converted amount by currency code.
 */
public class CurrencyCart extends BaseModel {

    private String quoteId;
    private String totalLoadAmount;
    private String totalQuoteAmount;
    private String exchangeRate;
    private String inverseExchangeRate;
    private Map<String, CartCurrencyDao> purseLoaded;

    public String getQuoteId() {
        return quoteId;
    }

    public String getTotalLoadAmount() {
        return totalLoadAmount;
    }

    public String getTotalQuoteAmount() {
        return totalQuoteAmount;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public String getInverseExchangeRate() {
        return inverseExchangeRate;
    }

    public Map<String, CartCurrencyDao> getPurseLoaded() {
        return purseLoaded;
    }
}
