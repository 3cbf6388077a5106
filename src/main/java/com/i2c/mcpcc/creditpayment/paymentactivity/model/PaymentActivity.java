/*
 * Carries one payment entry of a credit card's activity as plain text, number and flag fields,
 * read and written only through getters and setters. Nothing is checked, converted or derived
 * here, so each getter returns exactly what was last set, or null (false for the flags) if nothing
 * was.
 */
package com.i2c.mcpcc.creditpayment.paymentactivity.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A payment towards a credit card as its activity lists it: when, how much (and on what basis), from which bank, and its status.
 */
public class PaymentActivity extends BaseModel {

    /**
     * Keeps the serialized form's version fixed at 1, whatever fields are later added or removed.
     */
    private static final long serialVersionUID = 1L;

    private String transId;
    /**
     * Kept as text exactly as given; no date parsing or format is applied in this class.
     */
    private String paymentDate;
    /**
     * A boxed Double, so it is null until set; a caller that unboxes it to a double must check for
     * null first.
     */
    private Double amount;
    private String amountBasis;
    private String paymentType;
    private String bank;
    private String chequeNo;
    private String referenceNumber;
    /**
     * The status code and its readable description are set separately, and nothing here keeps the
     * two in step.
     */
    private String status;
    private String statusDescription;
    /**
     * Both flags start false and change only through their setters; no code in this class reads
     * them.
     */
    private boolean expanded;
    private boolean swiped;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getAmountBasis() {
        return amountBasis;
    }

    public void setAmountBasis(String amountBasis) {
        this.amountBasis = amountBasis;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getChequeNo() {
        return chequeNo;
    }

    public void setChequeNo(String chequeNo) {
        this.chequeNo = chequeNo;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSwiped() {
        return swiped;
    }

    public void setSwiped(boolean swiped) {
        this.swiped = swiped;
    }
}
