package com.i2c.mcpcc.dialog.option;

/**
 * Different types of date ranges
 * <pre>
 * DATE_RANGE: when user wants a custom date range
 * </pre>
 */
public enum DateRangeOption {

    /**
     * Shares its code "DR" with PeriodType.DATE_RANGE.
     */
    DATE_RANGE("DR");

    private final String code;

    DateRangeOption(final String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
