/*
 * One alert of a card as the server sends it for fetchAccountAlerts and updateAccountAlerts. The
 * alert screens never change a shown instance: they clone it, set the changed values (active,
 * amount, added and removed category codes) on the copy and hand the copy back to be sent. Most
 * fields have only getters, so those keep the server's values.
 */
package com.i2c.mcpcc.alerts.response;

import com.i2c.mcpcc.billpayment.response.Row;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the AccountAlertResponse answer, read by Gson.
 */
public class AccountAlertResponse extends Row implements Serializable, Cloneable {

    /**
     * A field-by-field copy from super.clone(); assigning a field on the copy leaves the
     * original's field as it was. The exception is declared, so each caller catches it and drops
     * the change.
     */
    @Override
    public AccountAlertResponse clone() throws CloneNotSupportedException {
        return (AccountAlertResponse) super.clone();
    }

    /**
     * Interval choices offered for the alert, each an id with a description.
     */
    private List<FrequencyIntervalList> frequencyIntervalListV2;
    private java.lang.String frequencyInterval;
    private String alertTitle;
    /**
     * Categories the alert can cover; AlertsMerchantCategory draws one box per entry and compares
     * each box with its alreadySelected flag.
     */
    private List<MerchantModel> merchantList;
    private java.lang.String alertGroupType;
    /**
     * Category codes the user cleared, set on a clone by AlertsMerchantCategory; it pairs with
     * addMCCs, which holds the codes the user newly ticked.
     */
    private java.util.List<java.lang.String> removedMCCs;
    private List<String> selectedMCCs;
    /**
     * The four channel flags are boxed, so a getter returns null when the answer left the flag
     * out; the setters take a primitive and can store only true or false.
     */
    private Boolean emailAlertsOn;
    private Boolean ivrAlertsOn;
    private Boolean pushAlertsOn;
    private Boolean textAlertsOn;
    private List<String> availableChannels;
    /**
     * Read as a flag: AdvSettings writes "Y" or "N" and treats any value other than "N" as active.
     */
    private String active;
    private String notifyOption;
    private String allowChEdit;
    private String alertDesc;
    private String showAmountOperator;
    private String showTimeSelection;
    private String thresholdType;
    /**
     * Kept as text; AlertsChangeAmount stores the input string as entered, without parsing it.
     */
    private String amount;
    private java.lang.String timeZone;
    private java.lang.String cutOverTime;
    private String alertCategoryDesc;
    private java.lang.String catOrder;
    private String alertCategory;
    private String alertId;
    private String alertType;
    private String alertTypeDesc;
    private String alertTypeTitle;
    private String contactNumber;
    private String editOptionType;
    private String email;
    private String emailAlertValue;
    private String enableEditBtn;
    private String frequency;
    private String interval;
    private String primaryUser;
    private String alertLevel;
    /**
     * Category codes the user newly ticked; see removedMCCs.
     */
    private List<String> addMCCs;

    public String getActive() {
        return active;
    }

    public List<String> getAddMCCs() {
        return addMCCs;
    }

    public String getAlertCategory() {
        return alertCategory;
    }

    public String getAlertCategoryDesc() {
        return alertCategoryDesc;
    }

    public String getAlertDesc() {
        return alertDesc;
    }

    public java.lang.String getAlertGroupType() {
        return alertGroupType;
    }

    public String getAlertId() {
        return alertId;
    }

    public String getAlertLevel() {
        return alertLevel;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getAlertType() {
        return alertType;
    }

    public String getAlertTypeDesc() {
        return alertTypeDesc;
    }

    public String getAlertTypeTitle() {
        return alertTypeTitle;
    }

    public String getAllowChEdit() {
        return allowChEdit;
    }

    public String getAmount() {
        return amount;
    }

    public List<String> getAvailableChannels() {
        return availableChannels;
    }

    public java.lang.String getCatOrder() {
        return catOrder;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public java.lang.String getCutOverTime() {
        return cutOverTime;
    }

    public String getEditOptionType() {
        return editOptionType;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailAlertValue() {
        return emailAlertValue;
    }

    public Boolean getEmailAlertsOn() {
        return emailAlertsOn;
    }

    public String getEnableEditBtn() {
        return enableEditBtn;
    }

    public String getFrequency() {
        return frequency;
    }

    public java.lang.String getFrequencyInterval() {
        return frequencyInterval;
    }

    public List<FrequencyIntervalList> getFrequencyIntervalListV2() {
        return frequencyIntervalListV2;
    }

    public String getInterval() {
        return interval;
    }

    public Boolean getIvrAlertsOn() {
        return ivrAlertsOn;
    }

    public List<MerchantModel> getMerchantList() {
        return merchantList;
    }

    public String getNotifyOption() {
        return notifyOption;
    }

    public String getPrimaryUser() {
        return primaryUser;
    }

    public Boolean getPushAlertsOn() {
        return pushAlertsOn;
    }

    public java.util.List<java.lang.String> getRemovedMCCs() {
        return removedMCCs;
    }

    public List<String> getSelectedMCCs() {
        return selectedMCCs;
    }

    public String getShowAmountOperator() {
        return showAmountOperator;
    }

    public String getShowTimeSelection() {
        return showTimeSelection;
    }

    public Boolean getTextAlertsOn() {
        return textAlertsOn;
    }

    public String getThresholdType() {
        return thresholdType;
    }

    public java.lang.String getTimeZone() {
        return timeZone;
    }

    public void setAlertGroupType(java.lang.String alertGroupType) {
        this.alertGroupType = alertGroupType;
    }

    public void setCatOrder(java.lang.String catOrder) {
        this.catOrder = catOrder;
    }

    public void setCutOverTime(java.lang.String cutOverTime) {
        this.cutOverTime = cutOverTime;
    }

    public void setFrequencyInterval(java.lang.String frequencyInterval) {
        this.frequencyInterval = frequencyInterval;
    }

    public void setRemovedMCCs(java.util.List<java.lang.String> removedMCCs) {
        this.removedMCCs = removedMCCs;
    }

    public void setSelectedMCCs(List<String> selectedMCCs) {
        this.selectedMCCs = selectedMCCs;
    }

    public void setTimeZone(java.lang.String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The primitive argument is autoboxed on assignment, so after this call the getter returns a
     * non-null value.
     */
    public void setEmailAlertsOn(boolean emailAlertsOn) {
        this.emailAlertsOn = emailAlertsOn;
    }

    public void setIvrAlertsOn(boolean ivrAlertsOn) {
        this.ivrAlertsOn = ivrAlertsOn;
    }

    public void setPushAlertsOn(boolean pushAlertsOn) {
        this.pushAlertsOn = pushAlertsOn;
    }

    public void setTextAlertsOn(boolean textAlertsOn) {
        this.textAlertsOn = textAlertsOn;
    }

    /**
     * Set to "Y" or "N" by AdvSettings.
     */
    public void setActive(String active) {
        this.active = active;
    }

    public void setAddMCCs(java.util.List<java.lang.String> addMCCs) {
        this.addMCCs = addMCCs;
    }

    public void setAmount(java.lang.String amount) {
        this.amount = amount;
    }
}
