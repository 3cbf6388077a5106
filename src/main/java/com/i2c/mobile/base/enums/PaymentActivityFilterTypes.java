package com.i2c.mobile.base.enums;

/**
 * Keys under which the payment-activity filters store their choice.
 */
public enum PaymentActivityFilterTypes {
    PAYMENT_TYPE("PaymentType"),
    PAYMENT_STATUS("PaymentStatus"),
    PAYMENT_BANK("PaymentBank"),
    PAYMENT_DATE("PaymentDate");

    private final String value;

    PaymentActivityFilterTypes(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
