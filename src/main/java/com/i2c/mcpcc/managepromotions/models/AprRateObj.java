/*
 * Pairs a number of installments with an APR rate. Both are kept as unparsed strings with plain
 * getters and setters.
 */
package com.i2c.mcpcc.managepromotions.models;

import java.io.Serializable;

/**
 * Server data of the AprRateObj answer, read by Gson.
 */
public class AprRateObj implements Serializable {
    private java.lang.String noOfInstallment;
    private java.lang.String aprRate;

    public java.lang.String getAprRate() {
        return aprRate;
    }

    public java.lang.String getNoOfInstallment() {
        return noOfInstallment;
    }

    public void setAprRate(java.lang.String aprRate) {
        this.aprRate = aprRate;
    }

    public void setNoOfInstallment(java.lang.String noOfInstallment) {
        this.noOfInstallment = noOfInstallment;
    }
}
