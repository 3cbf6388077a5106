/*
 * Holds one automatic-payment enrolment, every value kept as a string; PaymentPrefResponse carries
 * one instance for AutoPay and a second for SmartPay.
 */
package com.i2c.mcpcc.creditpayment.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * An AutoPay or SmartPay enrolment: what is paid (method, amount or threshold), from which bank account, and when.
 */
public class AutoPayBean extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String transId;
    private String autoPayMethod;
    /**
     * Amounts, due days, threshold and percentage are strings, so no parsing or range check
     * happens here; code turning them into numbers must handle empty or malformed text.
     */
    private String autoPayAmount;
    private String autoPayBankAccount;
    /**
     * Kept beside autoPayBankAccount; nothing in this bean keeps the two in step.
     */
    private String autoPayBankAccountDesc;
    private String autoPayDueDays;
    private String autoPaymentDateType;
    /**
     * Nothing here ties smartPayAmountType, amountThreshold or consumptionPercentage to
     * autoPayMethod; any of them may be null whatever the method.
     */
    private String smartPayAmountType;
    private String amountThreshold;
    private String consumptionPercentage;

    /**
     * Every field stays null until set or loaded, and each getter returns the stored value
     * unchanged.
     */
    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getAutoPayMethod() {
        return autoPayMethod;
    }

    public void setAutoPayMethod(String autoPayMethod) {
        this.autoPayMethod = autoPayMethod;
    }

    public String getAutoPayAmount() {
        return autoPayAmount;
    }

    public void setAutoPayAmount(String autoPayAmount) {
        this.autoPayAmount = autoPayAmount;
    }

    public String getAutoPayBankAccount() {
        return autoPayBankAccount;
    }

    public void setAutoPayBankAccount(String autoPayBankAccount) {
        this.autoPayBankAccount = autoPayBankAccount;
    }

    public String getAutoPayBankAccountDesc() {
        return autoPayBankAccountDesc;
    }

    public void setAutoPayBankAccountDesc(String autoPayBankAccountDesc) {
        this.autoPayBankAccountDesc = autoPayBankAccountDesc;
    }

    public String getAutoPayDueDays() {
        return autoPayDueDays;
    }

    public void setAutoPayDueDays(String autoPayDueDays) {
        this.autoPayDueDays = autoPayDueDays;
    }

    public String getAutoPaymentDateType() {
        return autoPaymentDateType;
    }

    public void setAutoPaymentDateType(String autoPaymentDateType) {
        this.autoPaymentDateType = autoPaymentDateType;
    }

    public String getSmartPayAmountType() {
        return smartPayAmountType;
    }

    public void setSmartPayAmountType(String smartPayAmountType) {
        this.smartPayAmountType = smartPayAmountType;
    }

    public String getAmountThreshold() {
        return amountThreshold;
    }

    public void setAmountThreshold(String amountThreshold) {
        this.amountThreshold = amountThreshold;
    }

    public String getConsumptionPercentage() {
        return consumptionPercentage;
    }

    public void setConsumptionPercentage(String consumptionPercentage) {
        this.consumptionPercentage = consumptionPercentage;
    }
}
