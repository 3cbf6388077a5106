package com.i2c.mobile.base.model;

/**
 * Badge look of an acquirer row.
 */
public class AcquirerInfo {
    private final String acqColor;

    public AcquirerInfo(String acqColor) {
        this.acqColor = acqColor;
    }

    public String getAcqColor() {
        return acqColor;
    }
}
