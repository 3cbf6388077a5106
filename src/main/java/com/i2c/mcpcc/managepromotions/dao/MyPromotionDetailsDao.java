/*
 * Pairs an availed promotion with its installment figures. Neither field has a setter, so both are
 * filled only by reflective parsing such as Gson.
 */
package com.i2c.mcpcc.managepromotions.dao;

import java.io.Serializable;

/**
 * Server data of the MyPromotionDetailsDao answer, read by Gson.
 */
public class MyPromotionDetailsDao implements Serializable {
    private com.i2c.mcpcc.managepromotions.models.PromotionDao pursePromotionBean;
    private com.i2c.mcpcc.managepromotions.models.InstallmentInfo installmentInfo;

    public com.i2c.mcpcc.managepromotions.models.InstallmentInfo getInstallmentInfo() {
        return installmentInfo;
    }

    public com.i2c.mcpcc.managepromotions.models.PromotionDao getPursePromotionBean() {
        return pursePromotionBean;
    }
}
