package com.i2c.mcpcc.appprovisioning.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A card as the wallets screen lists it: holder, number, and the status of its token in each
 * wallet (Google Pay "3"/"5" usable, Samsung Pay, the NFC wallet ACTIVE/SUSPENDED).
 */
public class WalletDataSource extends BaseModel {

    private String cardReferenceNo;
    private String cardHolderName;
    private String cardNumber;
    private String googleTokenStatus;
    private String samsungTokenStatus;
    private String nfcTokenStatus;
    private String token;

    public String getCardReferenceNo() {
        return cardReferenceNo;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getGoogleTokenStatus() {
        return googleTokenStatus;
    }

    public String getSamsungTokenStatus() {
        return samsungTokenStatus;
    }

    public String getNfcTokenStatus() {
        return nfcTokenStatus;
    }

    public String getToken() {
        return token;
    }
}
