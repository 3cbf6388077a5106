/*
 * A fee for one service. The basis is a string, while the percentage and flat fee are primitive
 * doubles, so they read 0.0 rather than null when never set.
 */
package com.i2c.mcpcc.managepromotions.models;

import java.io.Serializable;

/**
 * Server data of the FeeDetail answer, read by Gson.
 */
public class FeeDetail implements Serializable {
    private String serviceId;
    private String feeBasis;
    private double feePercentage;
    private double flatFee;

    public String getFeeBasis() {
        return feeBasis;
    }

    public double getFeePercentage() {
        return feePercentage;
    }

    public double getFlatFee() {
        return flatFee;
    }

    public String getServiceId() {
        return serviceId;
    }
}
