/*
 * Holds one reward promotion parsed by Gson. It extends RedeemRewardHistory, so it also carries
 * fields such as promotionName and redemptionType. Here the available points are a double that the
 * client can overwrite, unlike the text form in ResponsePayload.
 */
package com.i2c.mcpcc.rewards_catalog.model;

import java.io.Serializable;

/**
 * Server data of the RewardPromotionInfo answer, read by Gson.
 */
public class RewardPromotionInfo extends RedeemRewardHistory implements Serializable {
    /**
     * Parsed as a number; setAvailablePoints lets client code replace it after parsing.
     */
    private double availablePoints;
    private String promotionId;
    private boolean rewardProgram;
    private String redProcessPoints;
    private String redProcessAmt;
    /**
     * A primitive int, so it reads 0 when the key is absent.
     */
    private int redemptionAfterDays;
    private String availablePointsAmt;

    public double getAvailablePoints() {
        return availablePoints;
    }

    public String getAvailablePointsAmt() {
        return availablePointsAmt;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getRedProcessAmt() {
        return redProcessAmt;
    }

    public String getRedProcessPoints() {
        return redProcessPoints;
    }

    public int getRedemptionAfterDays() {
        return redemptionAfterDays;
    }

    public boolean isRewardProgram() {
        return rewardProgram;
    }

    public void setAvailablePoints(double availablePoints) {
        this.availablePoints = availablePoints;
    }
    /**
     * A primitive double, so it reads 0.0 when the key is absent.
     */
    private double cashbackAmount;

    public double getCashbackAmount() {
        return cashbackAmount;
    }
}
