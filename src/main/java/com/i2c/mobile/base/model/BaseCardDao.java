/*
 * Holds one purse row for a currency selector. The six display fields are set once by the
 * constructor and can't change. The availability flag and card reference can still change through
 * their setters. Because it implements Serializable, it can be passed through Java serialization.
 */
package com.i2c.mobile.base.model;

import java.io.Serializable;

/**
 * A wallet (purse) of a card as a currency selector row shows it: currency code, flag image,
 * currency name and abbreviation, available balance and symbol.
 */
public class BaseCardDao implements Serializable {
    /**
     * The six final fields below have no setters, so a changed balance or currency needs a new
     * object.
     */
    private final String currencyCode;
    private final String currencyImage;
    private final String currencyName;
    private final String currencyAbrv;
    private final String availableBalance;
    private final String symbol;
    /**
     * This is the only display state that can change after construction, through
     * setIsAvailablePurse.
     */
    private boolean isAvailablePurse;
    /**
     * The constructor doesn't take this value, so it stays null until setCardReferenceNo is
     * called.
     */
    private String cardReferenceNo;

    /**
     * Stores every argument as given, with no parsing or checks. The balance stays a String, and a
     * null argument is kept as null.
     */
    public BaseCardDao(String currencyCode, String currencyImage, String currencyName, String currencyAbrv,
                       String availableBalance, String symbol, boolean isAvailablePurse) {
        this.currencyCode = currencyCode;
        this.currencyImage = currencyImage;
        this.currencyName = currencyName;
        this.currencyAbrv = currencyAbrv;
        this.availableBalance = availableBalance;
        this.symbol = symbol;
        this.isAvailablePurse = isAvailablePurse;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyImage() {
        return currencyImage;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCurrencyAbrv() {
        return currencyAbrv;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public String getSymbol() {
        return symbol;
    }

    public boolean isAvailablePurse() {
        return isAvailablePurse;
    }

    public void setIsAvailablePurse(boolean isAvailablePurse) {
        this.isAvailablePurse = isAvailablePurse;
    }

    public String getCardReferenceNo() {
        return cardReferenceNo;
    }

    public void setCardReferenceNo(String cardReferenceNo) {
        this.cardReferenceNo = cardReferenceNo;
    }
}
