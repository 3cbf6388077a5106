/*
 * Maps each transfer state to the one-letter code that getCode returns.
 */
package com.i2c.mcpcc.transfer.status;

/**
 * Transfer status enum.
 */

public enum TransferStatus {

    IN_PROGRESS("I"),
    NOT_PENDING("P"),
    FAILED("R");

    String code;

    TransferStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
