package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The last statement of a credit card (CardDao.getCreditCardStatementVo).
 */
public class CreditCardStatementVo extends BaseModel {

    private static final long serialVersionUID = 1L;

    private Double outStandingLedgerBalance;
    private String statementDate;
    private String paymentDueDate;
    private Double statementBalance;
    private Double minimumPaymentAmount;
    private Double creditLimit;
    private double availableCreditLimit;
    private Double availableActualCreditLimit;
    private Double pstTotCredits;

    public Double getOutStandingLedgerBalance() {
        return outStandingLedgerBalance;
    }

    public String getStatementDate() {
        return statementDate;
    }

    public String getPaymentDueDate() {
        return paymentDueDate;
    }

    public Double getStatementBalance() {
        return statementBalance;
    }

    public Double getMinimumPaymentAmount() {
        return minimumPaymentAmount;
    }

    public Double getCreditLimit() {
        return creditLimit;
    }

    public double getAvailableCreditLimit() {
        return availableCreditLimit;
    }

    /** The credit limit less what is used, before holds. */
    public Double getAvailableActualCreditLimit() {
        return availableActualCreditLimit;
    }

    /** The credits (payments) posted since the statement. */
    public Double getPstTotCredits() {
        return pstTotCredits;
    }
}
