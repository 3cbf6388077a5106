package com.i2c.mobile.base.enums;

/**
 * Which dispute row, if any, a card activity detail shows.
 */
public enum DisputeViewTypes {
    NONE(0),
    LOG_DISPUTE(1),
    VIEW_DISPUTE(2);

    private final int disputeViewType;

    DisputeViewTypes(int disputeViewType) {
        this.disputeViewType = disputeViewType;
    }

    public int getDisputeViewType() {
        return disputeViewType;
    }
}
