/*
 * Holds a card's restriction settings as five string flags plus a list of CardRestrictions, each
 * readable only through a getter and with no setters. Because the class is Serializable, Java
 * serialization of it also needs the elements of restrictionsList to be serializable.
 */
package com.i2c.mcpcc.cardrestrictions.response;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the CardRestrictionsResponse answer, read by Gson.
 */
public class CardRestrictionsResponse implements Serializable {
    private String showAlertRecipients;
    private String enableBothToggle;
    private String enableCardholderToggle;
    private String enablePrimaryCardholderToggle;
    private String showCopyResytictions;
    private List<CardRestrictions> restrictionsList;

    public String getEnableBothToggle() {
        return enableBothToggle;
    }

    public String getEnableCardholderToggle() {
        return enableCardholderToggle;
    }

    public String getEnablePrimaryCardholderToggle() {
        return enablePrimaryCardholderToggle;
    }

    /**
     * Hands out the list itself, so a caller that edits it changes this response; the result is
     * null when the field was never filled.
     */
    public List<CardRestrictions> getRestrictionsList() {
        return restrictionsList;
    }

    public String getShowAlertRecipients() {
        return showAlertRecipients;
    }

    public String getShowCopyResytictions() {
        return showCopyResytictions;
    }
}
