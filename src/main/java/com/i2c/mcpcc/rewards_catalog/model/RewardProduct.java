/*
 * Describes one reward product as parsed by Gson, with its amounts and points kept as server text.
 * Only expanded and ftoTrackOption have setters, so they are the two values client code can change
 * after parsing. ftoEnabled and isFtoEnabled are separate fields filled from separate JSON keys,
 * and either may be null on its own.
 */
package com.i2c.mcpcc.rewards_catalog.model;

import java.io.Serializable;

/**
 * Server data of the RewardProduct answer, read by Gson.
 */
public class RewardProduct implements Serializable {
    private String productCatId;
    private String programCategory;
    private String productId;
    private String redeemProcessAmount;
    private String redeemProcessPoints;
    private String rwPoints;
    private String ftoEnabled;
    private String rwFtoAmount;
    private String rwFtoPoints;
    private String productName;
    /**
     * The raw image bytes. The getter hands back this same array, so changes to it show in the
     * product.
     */
    private byte[] productImage;
    /**
     * Starts false unless the JSON carries it. setExpanded lets the client change it afterwards.
     */
    private boolean expanded;
    private String ftoTrackOption;

    public String getFtoEnabled() {
        return ftoEnabled;
    }

    public String getFtoTrackOption() {
        return ftoTrackOption;
    }

    public String getProductCatId() {
        return productCatId;
    }

    public String getProductId() {
        return productId;
    }

    public byte[] getProductImage() {
        return productImage;
    }

    public String getProductName() {
        return productName;
    }

    public String getProgramCategory() {
        return programCategory;
    }

    public String getRedeemProcessAmount() {
        return redeemProcessAmount;
    }

    public String getRedeemProcessPoints() {
        return redeemProcessPoints;
    }

    public String getRwFtoAmount() {
        return rwFtoAmount;
    }

    public String getRwFtoPoints() {
        return rwFtoPoints;
    }

    public String getRwPoints() {
        return rwPoints;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Overwrites whatever track option the server sent.
     */
    public void setFtoTrackOption(String ftoTrackOption) {
        this.ftoTrackOption = ftoTrackOption;
    }
    private String prodCatName;
    private String isFtoEnabled;

    /**
     * Read from its own key, independent of ftoEnabled above.
     */
    public String getIsFtoEnabled() {
        return isFtoEnabled;
    }

    public String getProdCatName() {
        return prodCatName;
    }
}
