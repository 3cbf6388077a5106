package com.i2c.mcpcc.merchant_restrictions.model;

import java.io.Serializable;

/**
 * Server data of the RestrictionList answer, read by Gson.
 */
public class RestrictionList implements Serializable {
    private String id;
    private String restrictionAllowed;
    private String cardProgParamType;
    private String cardProgParamMaxVal;
    private String cardParamMaxVal;
    private String cardProgNotifyViaEmail;
    private String cardProgNotifyViaSms;
    private String cardProgNotifyViaPush;
    private String cardProgNotifyViaIVR;
    private String cardNotifyViaEmail;
    private String cardNotifyViaSms;
    private String cardNotifyViaPush;
    private String cardNotifyViaIVR;
    private String restrictionName;
    private String cardProgParamVal;
    private String cardParamVal;
    private String restrictionDesc;
    private String cardParamMinVal;
    private String cardProgParamMinVal;
    private String paramType;
    private String showEmailButton;
    private String showSmsButton;
    private String showAmountField;
    private String showIVRButton;
    private String restrictionValue;
    private String cardReceiptOpts;
    private String adminDefined;
    private String chRestricted;
    private String showPushButton;

    public String getAdminDefined() {
        return adminDefined;
    }

    public String getCardNotifyViaEmail() {
        return cardNotifyViaEmail;
    }

    public String getCardNotifyViaIVR() {
        return cardNotifyViaIVR;
    }

    public String getCardNotifyViaPush() {
        return cardNotifyViaPush;
    }

    public String getCardNotifyViaSms() {
        return cardNotifyViaSms;
    }

    public String getCardParamMaxVal() {
        return cardParamMaxVal;
    }

    public String getCardParamMinVal() {
        return cardParamMinVal;
    }

    public String getCardParamVal() {
        return cardParamVal;
    }

    public String getCardProgNotifyViaEmail() {
        return cardProgNotifyViaEmail;
    }

    public String getCardProgNotifyViaIVR() {
        return cardProgNotifyViaIVR;
    }

    public String getCardProgNotifyViaPush() {
        return cardProgNotifyViaPush;
    }

    public String getCardProgNotifyViaSms() {
        return cardProgNotifyViaSms;
    }

    public String getCardProgParamMaxVal() {
        return cardProgParamMaxVal;
    }

    public String getCardProgParamMinVal() {
        return cardProgParamMinVal;
    }

    public String getCardProgParamType() {
        return cardProgParamType;
    }

    public String getCardProgParamVal() {
        return cardProgParamVal;
    }

    public String getCardReceiptOpts() {
        return cardReceiptOpts;
    }

    public String getChRestricted() {
        return chRestricted;
    }

    public String getId() {
        return id;
    }

    public String getParamType() {
        return paramType;
    }

    public String getRestrictionAllowed() {
        return restrictionAllowed;
    }

    public String getRestrictionDesc() {
        return restrictionDesc;
    }

    public String getRestrictionName() {
        return restrictionName;
    }

    public String getRestrictionValue() {
        return restrictionValue;
    }

    public String getShowAmountField() {
        return showAmountField;
    }

    public String getShowEmailButton() {
        return showEmailButton;
    }

    public String getShowIVRButton() {
        return showIVRButton;
    }

    public String getShowPushButton() {
        return showPushButton;
    }

    public String getShowSmsButton() {
        return showSmsButton;
    }

    public void setRestrictionAllowed(String restrictionAllowed) {
        this.restrictionAllowed = restrictionAllowed;
    }
}
