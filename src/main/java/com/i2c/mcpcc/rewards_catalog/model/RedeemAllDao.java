package com.i2c.mcpcc.rewards_catalog.model;

import java.io.Serializable;

/**
 * Server data of the RedeemAllDao answer, read by Gson.
 */
public class RedeemAllDao implements Serializable {
    private String cashbackAmount;

    public String getCashbackAmount() {
        return cashbackAmount;
    }
}
