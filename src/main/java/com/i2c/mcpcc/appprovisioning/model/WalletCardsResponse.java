package com.i2c.mcpcc.appprovisioning.model;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;

/**
 * The wallets screen's data: whether each wallet can take cards here (SUPPORTED, NOT_SUPPORTED,
 * NOT_ALLOWED, NOT_CONFIGURED; none for no NFC wallet) and the user's cards with their tokens.
 */
public class WalletCardsResponse extends BaseModel {

    private String googlePayStatus;
    private String samsungPayStatus;
    private String nfcWalletStatus;
    private List<WalletDataSource> walletCards;

    public String getGooglePayStatus() {
        return googlePayStatus;
    }

    public String getSamsungPayStatus() {
        return samsungPayStatus;
    }

    public String getNfcWalletStatus() {
        return nfcWalletStatus;
    }

    public List<WalletDataSource> getWalletCards() {
        return walletCards;
    }
}
