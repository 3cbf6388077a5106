/*
 * A mutable holder whose compareTo gives it a natural ordering by consumedAmount. Collections.sort
 * can therefore order these entries without a separate Comparator.
 */
package com.i2c.mobile.base.model;

import java.io.Serializable;

/**
 * Amount spent in one category (or merchant) within a chart bar, with its colour. Ordered by
 * amount, smallest first.
 */
public class ChartDetailVO implements Serializable, Comparable<ChartDetailVO> {
    private String categoryCode;
    /**
     * This is 0.0 until set.
     */
    private double consumedAmount;
    private String iconColorCode;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public double getConsumedAmount() {
        return consumedAmount;
    }

    public void setConsumedAmount(double consumedAmount) {
        this.consumedAmount = consumedAmount;
    }

    public String getIconColorCode() {
        return iconColorCode;
    }

    public void setIconColorCode(String iconColorCode) {
        this.iconColorCode = iconColorCode;
    }

    @Override
    public int compareTo(ChartDetailVO other) {
        // Double.compare orders 12.5 before 30.0 and treats NaN as the largest value. Because
        // equals isn't overridden, two entries with the same amount compare as 0 yet are not
        // equal.
        return Double.compare(consumedAmount, other.consumedAmount);
    }
}
