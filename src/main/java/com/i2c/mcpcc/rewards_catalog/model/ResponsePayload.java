/*
 * Carries the payload of the rewards catalog answer, parsed by Gson. RewardsCatalog reads
 * availablePoints and rewardCategories from it and passes the whole object on to the category
 * adapter. Most counts and flags stay as server text; only cashbackAmount is parsed to a number.
 */
package com.i2c.mcpcc.rewards_catalog.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the ResponsePayload answer, read by Gson.
 */
public class ResponsePayload implements Serializable {
    private String instantCashShowSegregatedPoints;
    private String availablePoints;
    /**
     * A primitive double, so a missing key gives 0.0, while the String and List fields stay null.
     */
    private double cashbackAmount;
    private String redeemablePoints;
    private String showAllPromotionsOpt;
    /**
     * Both promotion lists are null, not empty, when the server leaves them out.
     */
    private List<RewardPromotionInfo> rwPromotionsListWithRedValAmt;
    private List<RewardPromotionInfo> rwPromotionsListWithoutRedValAmt;

    public String getAvailablePoints() {
        return availablePoints;
    }

    public double getCashbackAmount() {
        return cashbackAmount;
    }

    public String getInstantCashShowSegregatedPoints() {
        return instantCashShowSegregatedPoints;
    }

    public String getRedeemablePoints() {
        return redeemablePoints;
    }

    public List<RewardPromotionInfo> getRwPromotionsListWithRedValAmt() {
        return rwPromotionsListWithRedValAmt;
    }

    public List<RewardPromotionInfo> getRwPromotionsListWithoutRedValAmt() {
        return rwPromotionsListWithoutRedValAmt;
    }

    public String getShowAllPromotionsOpt() {
        return showAllPromotionsOpt;
    }
    private List<RedeemRewardHistory> redeemRewardHistoryInfo;

    public List<RedeemRewardHistory> getRedeemRewardHistoryInfo() {
        return redeemRewardHistoryInfo;
    }
    /**
     * Null when the key is absent; RewardsCatalog passes it to the adapter without a check.
     */
    private List<RewardCategory> rewardCategories;

    public List<RewardCategory> getRewardCategories() {
        return rewardCategories;
    }
}
