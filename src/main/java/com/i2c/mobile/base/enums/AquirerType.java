package com.i2c.mobile.base.enums;

import com.i2c.mobile.base.model.AcquirerInfo;

/**
 * Badge colours of the acquirer rows of a multi selector, given in turn by row.
 */
public enum AquirerType {
    FIRST("#1565C0"),
    SECOND("#2E7D32"),
    THIRD("#EF6C00"),
    FOURTH("#6A1B9A");

    private final String acqColor;

    AquirerType(String acqColor) {
        this.acqColor = acqColor;
    }

    /**
     * The badge of a row; the colours repeat every four rows.
     */
    public static AcquirerInfo getAquirerInfo(int position) {
        AquirerType type = values()[Math.abs(position) % values().length];
        return new AcquirerInfo(type.acqColor);
    }
}
