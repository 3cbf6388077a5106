package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;

/**
 * The last statement of a credit card (CardDao.getCreditCardStatementVo).
 */
public class CreditCardStatementVo extends BaseModel {

    private static final long serialVersionUID = 1L;

    private Double outStandingLedgerBalance;
    private String availableActualCreditLimit;
    private String availableCreditLimit;
    private String statementBalance;
    private String pstTotCredits;
    private String pstTotPayments;
    private String currentCharges;
    private String creditLimit;
    private String cashAdvanceBalance;
    private String availableCashAdvanceLimit;
    private String cashAdvanceLimit;
    private String lastPaymentReceiveDate;
    private String lastPaymentReceivedAmount;
    private String minimumPaymentAmount;
    private String paymentDueDate;
    private List<ApplicableApr> applicableAprsList;

    public Double getOutStandingLedgerBalance() {
        return outStandingLedgerBalance;
    }

    public String getAvailableActualCreditLimit() {
        return availableActualCreditLimit;
    }

    public String getAvailableCreditLimit() {
        return availableCreditLimit;
    }

    public String getStatementBalance() {
        return statementBalance;
    }

    public String getPstTotCredits() {
        return pstTotCredits;
    }

    public String getPstTotPayments() {
        return pstTotPayments;
    }

    public String getCurrentCharges() {
        return currentCharges;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public String getCashAdvanceBalance() {
        return cashAdvanceBalance;
    }

    public String getAvailableCashAdvanceLimit() {
        return availableCashAdvanceLimit;
    }

    public String getCashAdvanceLimit() {
        return cashAdvanceLimit;
    }

    public String getLastPaymentReceiveDate() {
        return lastPaymentReceiveDate;
    }

    public String getLastPaymentReceivedAmount() {
        return lastPaymentReceivedAmount;
    }

    public String getMinimumPaymentAmount() {
        return minimumPaymentAmount;
    }

    public String getPaymentDueDate() {
        return paymentDueDate;
    }

    public List<ApplicableApr> getApplicableAprsList() {
        return applicableAprsList;
    }

    /** An annual percentage rate that applies to the card: its name and rate (percent). */
    public static class ApplicableApr extends BaseModel {
        private String aprName;
        private String aprValue;

        public String getAprName() {
            return aprName;
        }

        public String getAprValue() {
            return aprValue;
        }
    }
}
