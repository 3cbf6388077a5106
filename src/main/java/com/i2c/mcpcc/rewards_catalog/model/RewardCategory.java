package com.i2c.mcpcc.rewards_catalog.model;

import java.io.Serializable;

/**
 * Server data of the RewardCategory answer, read by Gson.
 */
public class RewardCategory implements Serializable {
    private String id;
    private String description;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }
}
