/*
 * A mutable holder used in DayWiseChartVO's merchant list. Unlike ChartDetailVO it has no natural
 * ordering, so sorting it needs an explicit Comparator.
 */
package com.i2c.mobile.base.model;

import java.io.Serializable;

/**
 * Amount spent at one merchant within a chart period.
 */
public class MerchantInfo implements Serializable {
    private String merchantCode;
    /**
     * This is 0.0 until set.
     */
    private double consumedAmount;

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public double getConsumedAmount() {
        return consumedAmount;
    }

    public void setConsumedAmount(double consumedAmount) {
        this.consumedAmount = consumedAmount;
    }
}
