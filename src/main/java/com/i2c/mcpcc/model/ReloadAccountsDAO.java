package com.i2c.mcpcc.model;

import com.i2c.mcpcc.autoreload.response.ReloadBankDAO;
import com.i2c.mcpcc.base.BaseModel;

import java.util.List;

/**
 * The user's bank accounts for loading a card (B2C) and for sending money to a bank (C2B).
 */
public class ReloadAccountsDAO extends BaseModel {

    private static final long serialVersionUID = 1L;

    private List<ReloadBankDAO> b2CAccountsList;
    private List<ReloadBankDAO> c2BAccountsList;

    public List<ReloadBankDAO> getB2CAccountsList() {
        return b2CAccountsList;
    }

    public List<ReloadBankDAO> getC2BAccountsList() {
        return c2BAccountsList;
    }

    /**
     * Set for a bank account just added, verified or edited: its serial number, and "Y" when the
     * server's description is to be shown as the success message.
     */
    private String accountSerialNo;
    private String showSuccessMsg;

    public String getAccountSerialNo() {
        return accountSerialNo;
    }

    public String getShowSuccessMsg() {
        return showSuccessMsg;
    }
}
