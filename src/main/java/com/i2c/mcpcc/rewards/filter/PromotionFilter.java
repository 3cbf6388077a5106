/*
 * Lists the promotion filters in declaration order, each keyed by its constant name and paired
 * with a display label. PromotionFilterUtils returns the Redeemed, AutoRedeem and Available keys
 * for promotions but never All's key, so All is the one filter no promotion maps to.
 */
package com.i2c.mcpcc.rewards.filter;

import com.i2c.mobile.base.model.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of the cash-back promotion list; All comes first and shows every promotion.
 */
public enum PromotionFilter {
    All("All"),
    Available("Available"),
    Redeemed("Redeemed"),
    AutoRedeem("Auto Redeem");

    private final String label;

    PromotionFilter(String label) {
        this.label = label;
    }

    public static String getAllFilterKey() {
        return All.name();
    }

    public static List<KeyValuePair> getFilterList() {
        List<KeyValuePair> filters = new ArrayList<>();
        for (PromotionFilter filter : values()) {
            filters.add(new KeyValuePair(filter.name(), filter.label));
        }
        return filters;
    }
}
