/*
 * Holds a purchase awaiting 3-D Secure verification: the masked card number, cardholder names,
 * card program and status, the merchant, and the amount with its currency code and symbol. It also
 * carries the transaction token and a redirect URL. Every value is kept as the string the server
 * sent.
 */
package com.i2c.mcpcc.transactionverification.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A purchase waiting for 3-D Secure verification: the card it was made with, the merchant and the
 * amount.
 */
public class TransDetail extends BaseModel {

    /**
     * Pins the serialization version instead of letting Java compute one from the class's shape.
     */
    private static final long serialVersionUID = 1L;

    private String maskedCardNo;
    private String firstName;
    private String lastName;
    private String cardProgrameName;
    private String statusCode;
    private String cardStatusAbrv;
    private String merchantName;
    private String amount;
    private String currencyCode;
    private String currencySymbol;
    private String acsTrans;
    private String redirectUrl;

    public String getMaskedCardNo() {
        return maskedCardNo;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCardProgrameName() {
        return cardProgrameName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getCardStatusAbrv() {
        return cardStatusAbrv;
    }

    public String getMerchantName() {
        return merchantName;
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

    public String getAcsTrans() {
        return acsTrans;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
