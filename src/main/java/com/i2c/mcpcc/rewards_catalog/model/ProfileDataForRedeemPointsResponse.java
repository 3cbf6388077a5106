package com.i2c.mcpcc.rewards_catalog.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the ProfileDataForRedeemPointsResponse answer, read by Gson.
 */
public class ProfileDataForRedeemPointsResponse implements Serializable {
    private List<com.i2c.mcpcc.response.ProcOptFieldList> procOptFieldList;

    public List<com.i2c.mcpcc.response.ProcOptFieldList> getProcOptFieldList() {
        return procOptFieldList;
    }
}
