package com.i2c.mcpcc.accountdetails.models;

import com.i2c.mcpcc.base.BaseModel;

/** The account number and IBAN of a card's account, both encrypted as the server sends them. */
public class AccountDetailsDao extends BaseModel {

    private String accountNumber;
    private String iban;

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIban() {
        return iban;
    }
}
