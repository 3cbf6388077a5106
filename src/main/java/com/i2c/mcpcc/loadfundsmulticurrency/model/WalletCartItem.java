/*
 * A mutable bean for one cart row, filled through its setters, with amounts and rates kept as
 * strings. ReviewWalletAdapter reads the card, amountToGet and amounToPay, and it formats
 * amounToPay with fromCurrencyCode and fromCurrencySymbol. The position and both exchange rates
 * are only stored and returned here.
 */
package com.i2c.mcpcc.loadfundsmulticurrency.model;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.model.CardDao;

/**
 * One wallet in the load cart: the wallet (card), the amount it gets, the amount paid for it in
 * the card's currency and the rates both ways.
 */
public class WalletCartItem extends BaseModel {

    private int position;
    /**
     * May be null; ReviewWalletAdapter then leaves the row's currency and amount-to-get labels
     * unset.
     */
    private CardDao card;
    /**
     * In the wallet's currency; shown with the card's currency code and symbol.
     */
    private String amountToGet;
    /**
     * In the paying currency named by fromCurrencyCode, not the wallet's.
     */
    private String amounToPay;
    private String exchangeRate;
    private String exchangeRate2;
    /**
     * Code and symbol of the currency that pays for this wallet; shown together with amounToPay.
     */
    private String fromCurrencyCode;
    private String fromCurrencySymbol;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public CardDao getCard() {
        return card;
    }

    public void setCard(CardDao card) {
        this.card = card;
    }

    public String getAmountToGet() {
        return amountToGet;
    }

    public void setAmountToGet(String amountToGet) {
        this.amountToGet = amountToGet;
    }

    public String getAmounToPay() {
        return amounToPay;
    }

    public void setAmounToPay(String amounToPay) {
        this.amounToPay = amounToPay;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getExchangeRate2() {
        return exchangeRate2;
    }

    public void setExchangeRate2(String exchangeRate2) {
        this.exchangeRate2 = exchangeRate2;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public void setFromCurrencyCode(String fromCurrencyCode) {
        this.fromCurrencyCode = fromCurrencyCode;
    }

    public String getFromCurrencySymbol() {
        return fromCurrencySymbol;
    }

    public void setFromCurrencySymbol(String fromCurrencySymbol) {
        this.fromCurrencySymbol = fromCurrencySymbol;
    }
}
