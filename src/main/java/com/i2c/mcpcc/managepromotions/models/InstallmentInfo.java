/*
 * Holds a plan's installment figures: counts, amounts, first and last dates, and APR. Each one has
 * a getter only. All are strings returned unparsed, except outstandingInstallmentsAmount.
 */
package com.i2c.mcpcc.managepromotions.models;

import java.io.Serializable;

/**
 * Server data of the InstallmentInfo answer, read by Gson.
 */
public class InstallmentInfo implements Serializable {
    private String totalInstallments;
    private String principalAmt;
    private String installmentAmt;
    private String firstInstallmentDate;
    private String lastInstallmentDate;
    /**
     * The one primitive here. It reads 0.0 when unset, while every other field reads null.
     */
    private double outstandingInstallmentsAmount;
    private String remainingPayments;
    private String outstandingInstallments;
    private String remainingAmount;
    private String principalOutstnd;
    private String numberOfInstallment;
    private String totalPayableAmount;
    private String aprValue;

    public String getAprValue() {
        return aprValue;
    }

    public String getFirstInstallmentDate() {
        return firstInstallmentDate;
    }

    public String getInstallmentAmt() {
        return installmentAmt;
    }

    public String getLastInstallmentDate() {
        return lastInstallmentDate;
    }

    public String getNumberOfInstallment() {
        return numberOfInstallment;
    }

    public String getOutstandingInstallments() {
        return outstandingInstallments;
    }

    public double getOutstandingInstallmentsAmount() {
        return outstandingInstallmentsAmount;
    }

    public String getPrincipalAmt() {
        return principalAmt;
    }

    public String getPrincipalOutstnd() {
        return principalOutstnd;
    }

    public String getRemainingAmount() {
        return remainingAmount;
    }

    public String getRemainingPayments() {
        return remainingPayments;
    }

    public String getTotalInstallments() {
        return totalInstallments;
    }

    public String getTotalPayableAmount() {
        return totalPayableAmount;
    }
}
