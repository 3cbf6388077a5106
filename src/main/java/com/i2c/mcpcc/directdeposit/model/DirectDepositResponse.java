package com.i2c.mcpcc.directdeposit.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The account an employer pays a card's direct deposits into: bank, routing number, account
 * number (plain or encrypted), type and name.
 */
public class DirectDepositResponse extends BaseModel {

    private String accountName;
    private String accountType;
    private String bankName;
    private String ddAccountNo;
    private String encDDAccountNo;
    private String routingNumber;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBankName() {
        return bankName;
    }

    public String getDdAccountNo() {
        return ddAccountNo;
    }

    public String getEncDDAccountNo() {
        return encDDAccountNo;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }
}
