/*
 * One merchant category of an alert: its code, its name and two selection flags.
 */
package com.i2c.mcpcc.alerts.response;

import java.io.Serializable;

/**
 * Server data of the MerchantModel answer, read by Gson.
 */
public class MerchantModel implements Serializable {

    public MerchantModel() {
    }

    /**
     * Both flags start false here.
     */
    public MerchantModel(String catCode, String catName, int position) {
        this.catCode = catCode;
        this.catName = catName;
    }

    /**
     * Whether the category is selected on the server; AlertsMerchantCategory ticks boxes from it
     * and sends only the codes whose box differs from it.
     */
    private boolean alreadySelected;
    private boolean merchantSelected;
    private String catCode;
    private String catName;

    public String getCatCode() {
        return catCode;
    }

    public String getCatName() {
        return catName;
    }

    public boolean isAlreadySelected() {
        return alreadySelected;
    }

    public boolean isMerchantSelected() {
        return merchantSelected;
    }

    public void setAlreadySelected(boolean alreadySelected) {
        this.alreadySelected = alreadySelected;
    }

    public void setMerchantSelected(boolean merchantSelected) {
        this.merchantSelected = merchantSelected;
    }
}
