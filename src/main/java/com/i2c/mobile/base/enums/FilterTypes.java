/*
 * Gives each transaction filter the distinct string key that getValue returns; keys are camel
 * case, unlike the constant names.
 */
package com.i2c.mobile.base.enums;

/**
 * Keys under which the transaction filters store their choice.
 */
public enum FilterTypes {
    TRANSACTION_TYPE("TransactionType"),
    TRANSACTION_STATUS("TransactionStatus"),
    TRANSACTION_ACTIVITY("TransactionActivity"),
    TRANSACTION_PERIOD("TransactionPeriod"),
    CREDIT_TRANSACTION_PERIOD("CreditTransactionPeriod"),
    TIMEZONE_PICKER("TimeZonePicker");

    private final String value;

    FilterTypes(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
