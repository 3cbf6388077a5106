/*
 * Carries the figures of one credit card statement with no logic of its own: each getter hands
 * back its field unchanged, and there are no setters, so values come only from how the object is
 * filled. Amounts arrive in two forms, boxed Double and String, so a caller must check which one a
 * getter returns before doing arithmetic.
 */
package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;

/**
 * The last statement of a credit card (CardDao.getCreditCardStatementVo).
 */
public class CreditCardStatementVo extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * The Double fields are boxed and may be null; unboxing one into a double, as in a sum, throws
     * a NullPointerException, so check for null first.
     */
    private Double outStandingLedgerBalance;
    private Double availableActualCreditLimit;
    private Double availableCreditLimit;
    private Double statementBalance;
    private Double pstTotCredits;
    /**
     * Unlike pstTotCredits beside it, this total is a String, so comparing or adding the two needs
     * this value parsed first, and that parse fails on empty text.
     */
    private String pstTotPayments;
    private String currentCharges;
    private Double creditLimit;
    /**
     * The cash advance balance and available limit are Strings while cashAdvanceLimit is a Double,
     * so a used-versus-limit figure mixes both forms.
     */
    private String cashAdvanceBalance;
    private String availableCashAdvanceLimit;
    private Double cashAdvanceLimit;
    private String lastPaymentReceiveDate;
    private String lastPaymentReceivedAmount;
    private Double minimumPaymentAmount;
    private String paymentDueDate;
    /**
     * May be null when no rates were filled in, so iterate only after a null check; entries keep
     * the order the list was built with.
     */
    private List<ApplicableApr> applicableAprsList;
    private Double prevStmtTotalPayments;
    private Double otherCredits;
    private Double feesCharged;
    private Double interestCharged;
    private Double previousBalance;
    private Double purchaseBalance;
    private Double totBalTransferAmt;
    private Double stmtCashAdvBal;
    private String statementDate;
    private Double chCreditLimit;
    private Double chCashAdvLimit;

    public Double getOutStandingLedgerBalance() {
        return outStandingLedgerBalance;
    }

    public Double getAvailableActualCreditLimit() {
        return availableActualCreditLimit;
    }

    public Double getAvailableCreditLimit() {
        return availableCreditLimit;
    }

    public Double getStatementBalance() {
        return statementBalance;
    }

    public Double getPstTotCredits() {
        return pstTotCredits;
    }

    public String getPstTotPayments() {
        return pstTotPayments;
    }

    public String getCurrentCharges() {
        return currentCharges;
    }

    public Double getCreditLimit() {
        return creditLimit;
    }

    public String getCashAdvanceBalance() {
        return cashAdvanceBalance;
    }

    public String getAvailableCashAdvanceLimit() {
        return availableCashAdvanceLimit;
    }

    public Double getCashAdvanceLimit() {
        return cashAdvanceLimit;
    }

    public String getLastPaymentReceiveDate() {
        return lastPaymentReceiveDate;
    }

    public String getLastPaymentReceivedAmount() {
        return lastPaymentReceivedAmount;
    }

    public Double getMinimumPaymentAmount() {
        return minimumPaymentAmount;
    }

    public String getPaymentDueDate() {
        return paymentDueDate;
    }

    /**
     * Returns the stored list itself, so changes made through it change this statement too.
     */
    public List<ApplicableApr> getApplicableAprsList() {
        return applicableAprsList;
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

    public String getStatementDate() {
        return statementDate;
    }

    public Double getChCreditLimit() {
        return chCreditLimit;
    }

    public Double getChCashAdvLimit() {
        return chCashAdvLimit;
    }

    /** An annual percentage rate that applies to the card: its name and rate (percent). */
    public static class ApplicableApr extends BaseModel {
        private String aprName;
        /**
         * The rate is text, so showing it needs no parse, but comparing or sorting rates does.
         */
        private String aprValue;

        public String getAprName() {
            return aprName;
        }

        public String getAprValue() {
            return aprValue;
        }
    }
}
