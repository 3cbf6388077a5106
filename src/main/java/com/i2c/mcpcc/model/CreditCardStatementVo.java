package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The last statement of a credit card (CardDao.getCreditCardStatementVo).
 */
public class CreditCardStatementVo extends BaseModel {

    private static final long serialVersionUID = 1L;

    private Double outStandingLedgerBalance;

    public Double getOutStandingLedgerBalance() {
        return outStandingLedgerBalance;
    }

    private Double chCreditLimit;
    private Double creditLimit;
    private Double chCashAdvLimit;
    private Double cashAdvanceLimit;

    public Double getChCreditLimit() {
        return chCreditLimit;
    }

    public Double getCreditLimit() {
        return creditLimit;
    }

    public Double getChCashAdvLimit() {
        return chCashAdvLimit;
    }

    public Double getCashAdvanceLimit() {
        return cashAdvanceLimit;
    }
}
