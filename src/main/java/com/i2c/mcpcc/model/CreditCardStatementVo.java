package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The last statement of a credit card (CardDao.getCreditCardStatementVo).
 */
public class CreditCardStatementVo extends BaseModel {

    private static final long serialVersionUID = 1L;

    private Double outStandingLedgerBalance;
    private String creditLimit;
    private String availableActualCreditLimit;
    private String paymentDueDate;

    public Double getOutStandingLedgerBalance() {
        return outStandingLedgerBalance;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public String getAvailableActualCreditLimit() {
        return availableActualCreditLimit;
    }

    public String getPaymentDueDate() {
        return paymentDueDate;
    }
}
