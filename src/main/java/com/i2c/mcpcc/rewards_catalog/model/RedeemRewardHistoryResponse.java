package com.i2c.mcpcc.rewards_catalog.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the RedeemRewardHistoryResponse answer, read by Gson.
 */
public class RedeemRewardHistoryResponse implements Serializable {
    private List<RedeemRewardHistory> redeemRewardHistoryInfo;

    public List<RedeemRewardHistory> getRedeemRewardHistoryInfo() {
        return redeemRewardHistoryInfo;
    }
}
