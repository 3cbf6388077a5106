/*
 * The origin flag is fixed when the event is built. The three account details are filled
 * afterwards through setters and stay null until then.
 */
package com.i2c.mobile.base.model;

/**
 * Event posted when a bank account has been added, carrying the account's details.
 */
public class EventMessage {
    /**
     * Final, so the flag can't change after the event is created.
     */
    private final boolean fromAddBankAccount;
    private String bankName;
    private String bankLast4No;
    private String achSrNo;

    /**
     * The account details aren't taken here, so a receiver sees null for any detail that was never
     * set.
     */
    public EventMessage(boolean fromAddBankAccount) {
        this.fromAddBankAccount = fromAddBankAccount;
    }

    public boolean isFromAddBankAccount() {
        return fromAddBankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankLast4No() {
        return bankLast4No;
    }

    public void setBankLast4No(String bankLast4No) {
        this.bankLast4No = bankLast4No;
    }

    public String getAchSrNo() {
        return achSrNo;
    }

    public void setAchSrNo(String achSrNo) {
        this.achSrNo = achSrNo;
    }
}
