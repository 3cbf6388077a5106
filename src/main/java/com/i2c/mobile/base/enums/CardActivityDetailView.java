package com.i2c.mobile.base.enums;

/**
 * Row view types of the card activity detail list.
 */
public enum CardActivityDetailView {
    CARD_ACTIVITY_DETAIL_VIEW(0),
    CARD_ACTIVITY_DISPUTE_VIEW(1);

    private final int cardActivityDetailViewType;

    CardActivityDetailView(int cardActivityDetailViewType) {
        this.cardActivityDetailViewType = cardActivityDetailViewType;
    }

    public int getCardActivityDetailViewType() {
        return cardActivityDetailViewType;
    }
}
