/*
 * Holds the merchant-restriction settings of one server answer: which toggles and options the
 * screen may offer, the budget limit and the rows. It has getters and no setters, so nothing in
 * this class lets app code set its values.
 */
package com.i2c.mcpcc.merchant_restrictions.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the MerchantRestrictionModel answer, read by Gson.
 */
public class MerchantRestrictionModel implements Serializable {
    private boolean enabledCardholderToggle;
    private boolean enabledPrimaryCardholderToggle;
    private boolean enabledBothToggle;
    private boolean enabledAlertRecipients;
    private boolean enabledCopyResytictions;
    /**
     * Kept as the text received; a reader parses it if it needs a number.
     */
    private String maxAccumulativeBudgetLimit;
    /**
     * The getter returns this list itself, so code that changes the rows it gets back changes this
     * model's rows too.
     */
    private List<RestrictionList> restrictionsList;

    public String getMaxAccumulativeBudgetLimit() {
        return maxAccumulativeBudgetLimit;
    }

    public List<RestrictionList> getRestrictionsList() {
        return restrictionsList;
    }

    public boolean isEnabledAlertRecipients() {
        return enabledAlertRecipients;
    }

    public boolean isEnabledBothToggle() {
        return enabledBothToggle;
    }

    public boolean isEnabledCardholderToggle() {
        return enabledCardholderToggle;
    }

    public boolean isEnabledCopyResytictions() {
        return enabledCopyResytictions;
    }

    public boolean isEnabledPrimaryCardholderToggle() {
        return enabledPrimaryCardholderToggle;
    }
}
