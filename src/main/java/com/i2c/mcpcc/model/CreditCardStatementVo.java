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
}
