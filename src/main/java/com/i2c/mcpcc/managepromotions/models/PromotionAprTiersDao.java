/*
 * Holds one APR tier of a promotion as the server sends it: a month count, a rate, an APR option
 * and a promotion id.
 */
package com.i2c.mcpcc.managepromotions.models;

import java.io.Serializable;

/**
 * Server data of the PromotionAprTiersDao answer, read by Gson.
 */
public class PromotionAprTiersDao implements Serializable {
    /**
     * The month count and the rate are kept as text exactly as received, so callers must parse
     * them before doing arithmetic.
     */
    private String noOfMonths;
    private String aprRate;
    private java.lang.String aprOption;
    /**
     * promoId is a String here, while PromotionDao holds its promoId as an int.
     */
    private java.lang.String promoId;

    public java.lang.String getAprOption() {
        return aprOption;
    }

    public String getAprRate() {
        return aprRate;
    }

    public String getNoOfMonths() {
        return noOfMonths;
    }

    public void setAprOption(java.lang.String aprOption) {
        this.aprOption = aprOption;
    }

    public void setPromoId(java.lang.String promoId) {
        this.promoId = promoId;
    }

    public void setAprRate(java.lang.String aprRate) {
        this.aprRate = aprRate;
    }

    public void setNoOfMonths(java.lang.String noOfMonths) {
        this.noOfMonths = noOfMonths;
    }
}
