package com.i2c.mcpcc.rewards.filter;

import com.i2c.mcpcc.redemption.status.RedemptionType;

/**
 * Maps a promotion's redemption type to the key of the filter that shows it.
 */
public final class PromotionFilterUtils {

    private PromotionFilterUtils() {
    }

    public static String getFilterKey(String redemptionType) {
        switch (RedemptionType.fromType(redemptionType)) {
            case REDEEMED:
                return PromotionFilter.Redeemed.name();
            case AUTO_REDEEM:
                return PromotionFilter.AutoRedeem.name();
            default:
                return PromotionFilter.Available.name();
        }
    }
}
