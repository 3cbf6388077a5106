package com.i2c.mobile.base.model;

import java.io.Serializable;

/**
 * Details of one currency from the server's currency list, keyed there by currency code.
 */
public class CurrencyDetail implements Serializable {
    private String decimalPlaces;
    private String currencySymbol;

    public String getDecimalPlaces() {
        return decimalPlaces;
    }

    public void setDecimalPlaces(String decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }
}
