/*
 * Debit and credit markers, each mapped to the one-letter code that getCode returns.
 */
package com.i2c.mcpcc.filter.constants;

public enum DebitCreditType {

    DEBIT("P"),
    CREDIT("C");

    private String code;

    DebitCreditType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

}
