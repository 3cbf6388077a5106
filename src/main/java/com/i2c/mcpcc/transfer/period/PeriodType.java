package com.i2c.mcpcc.transfer.period;

/**
 * Different types of periods that user has
 * <pre>
 * DATE_RANGE:  User can select any range of date
 * </pre>
 */
public enum PeriodType {

    /**
     * "DR" is also the code of DateRangeOption.DATE_RANGE.
     */
    DATE_RANGE("DR");

    private String code;

    PeriodType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
