package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The last statement of a credit card (CardDao.getCreditCardStatementVo).
 */
public class CreditCardStatementVo extends BaseModel {

    private static final long serialVersionUID = 1L;

    private Double outStandingLedgerBalance;
    /** The statement's due date and its amounts, as card activity lists them. */
    private String paymentDueDate;
    private Double statementBalance;
    private Double prevStmtTotalPayments;
    private Double otherCredits;
    private Double feesCharged;
    private Double interestCharged;
    private Double previousBalance;
    private Double purchaseBalance;
    private Double totBalTransferAmt;
    private Double stmtCashAdvBal;

    public String getPaymentDueDate() {
        return paymentDueDate;
    }

    public Double getStatementBalance() {
        return statementBalance;
    }

    public Double getPrevStmtTotalPayments() {
        return prevStmtTotalPayments;
    }

    public Double getOtherCredits() {
        return otherCredits;
    }

    public Double getFeesCharged() {
        return feesCharged;
    }

    public Double getInterestCharged() {
        return interestCharged;
    }

    public Double getPreviousBalance() {
        return previousBalance;
    }

    public Double getPurchaseBalance() {
        return purchaseBalance;
    }

    public Double getTotBalTransferAmt() {
        return totBalTransferAmt;
    }

    public Double getStmtCashAdvBal() {
        return stmtCashAdvBal;
    }

    public Double getOutStandingLedgerBalance() {
        return outStandingLedgerBalance;
    }
}
