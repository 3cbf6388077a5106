package com.i2c.mcpcc.managepromotions.models;

import java.io.Serializable;

/**
 * Server data of the PromotionInstallmentPlanDao answer, read by Gson.
 */
public class PromotionInstallmentPlanDao implements Serializable {
    private String noOfInst;
    private String aprPercentage;

    public String getAprPercentage() {
        return aprPercentage;
    }

    public String getNoOfInst() {
        return noOfInst;
    }
}
