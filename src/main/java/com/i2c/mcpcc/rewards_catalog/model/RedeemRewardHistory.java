/*
 * Holds one past redemption as the server reports it, filled by Gson from JSON keys that must
 * match the field names. Every field is read through a getter and none has a setter, so values
 * stay as parsed. RewardPromotionInfo extends this class and so carries all these fields too.
 */
package com.i2c.mcpcc.rewards_catalog.model;

import java.io.Serializable;

/**
 * Server data of the RedeemRewardHistory answer, read by Gson.
 */
public class RedeemRewardHistory implements Serializable {
    private RewardProduct rewardProductsInfo;
    /**
     * Points stay in the server's text form.
     */
    private String rewardRedeemPointsStr;
    private String rewardRedeemDoneDate;
    private String promotionName;
    /**
     * The amount is a boxed Double, so it stays null when its key is absent rather than becoming
     * 0.
     */
    private Double rewardRedeemAmount;
    private String rewardRedeemDoneTime;
    private String redemptionType;
    /**
     * A primitive, so it reads false when the key is absent.
     */
    private boolean autoRedeemed;
    private String bankAccountName;
    private String lastFourDigitsOfAcctNo;
    private String productId;

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getLastFourDigitsOfAcctNo() {
        return lastFourDigitsOfAcctNo;
    }

    public String getProductId() {
        return productId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getRedemptionType() {
        return redemptionType;
    }

    public RewardProduct getRewardProductsInfo() {
        return rewardProductsInfo;
    }

    public Double getRewardRedeemAmount() {
        return rewardRedeemAmount;
    }

    public String getRewardRedeemDoneDate() {
        return rewardRedeemDoneDate;
    }

    public String getRewardRedeemDoneTime() {
        return rewardRedeemDoneTime;
    }

    public String getRewardRedeemPointsStr() {
        return rewardRedeemPointsStr;
    }

    public boolean isAutoRedeemed() {
        return autoRedeemed;
    }
}
