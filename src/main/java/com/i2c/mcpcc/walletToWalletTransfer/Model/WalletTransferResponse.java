package com.i2c.mcpcc.walletToWalletTransfer.Model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The answer of a wallet-to-wallet transfer: its transaction id.
 */
public class WalletTransferResponse extends BaseModel {

    private String transId;

    public String getTransId() {
        return transId;
    }
}
