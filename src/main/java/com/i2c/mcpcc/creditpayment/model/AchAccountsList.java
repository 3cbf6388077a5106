/*
 * One bank account a credit-card payment can be drawn from, as listed in the card's payment
 * preferences.
 */
package com.i2c.mcpcc.creditpayment.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A bank account (ACH) that a credit-card payment can come from.
 */
public class AchAccountsList extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * The key MakePayment gives the bank selector and sends as paymentRequestInfo.achSrNo.
     */
    private String achSrNo;
    private String bankAccountNo;
    /**
     * MakePayment joins it with bankAccountNo, separated by a space, to form the selector's label.
     */
    private String bankName;

    public AchAccountsList() {
    }

    public AchAccountsList(String achSrNo, String bankAccountNo, String bankName) {
        this.achSrNo = achSrNo;
        this.bankAccountNo = bankAccountNo;
        this.bankName = bankName;
    }

    public String getAchSrNo() {
        return achSrNo;
    }

    public void setAchSrNo(String achSrNo) {
        this.achSrNo = achSrNo;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
