/*
 * Holds one card restriction as the server sends it: the values set on the card, the card
 * program's values (the cardProg fields) and the show* strings. Gson fills every field, including
 * those without setters. Setters exist only for the notification channels, the min and max values,
 * restrictionAllowed and editMode. The copy constructor takes a snapshot, and hasSameValues
 * compares an object with that snapshot to tell whether any compared value changed.
 */
package com.i2c.mcpcc.cardrestrictions.response;

import java.io.Serializable;

/**
 * Server data of the CardRestrictions answer, read by Gson.
 */
public class CardRestrictions implements Serializable {

    /**
     * Gives Gson a no-argument constructor to create the object before it sets the fields.
     */
    public CardRestrictions() {
    }

    /**
     * A copy of every field of other, kept as the baseline that edits are compared with.
     */
    public CardRestrictions(CardRestrictions other) {
        // Reflection copies each instance field declared in this class, private ones and editMode
        // included; references are copied as they are, which for these String and boolean fields
        // gives an independent snapshot.
        for (java.lang.reflect.Field field : CardRestrictions.class.getDeclaredFields()) {
            // Static fields belong to the class rather than to the snapshot, so they are skipped.
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // Needed for the private fields. other must not be null, because Field.get on an
                // instance field throws NullPointerException for a null object.
                field.setAccessible(true);
                field.set(this, field.get(other));
            } catch (IllegalAccessException e) {
                // Wrapped as an unchecked exception, so callers of the constructor need no checked
                // handling.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * True when the values the user can edit (limit, the notification channels, the recipient
     * and whether the restriction is on) are those of other.
     */
    public boolean hasSameValues(CardRestrictions other) {
        // Objects.equals counts two nulls as equal but treats null and "" as different, and it
        // compares case-sensitively. A limit edited from "100" to "150" and back to "100"
        // therefore counts as unchanged, while "Y" to "y" counts as a change. editMode, the show
        // fields and the program values are left out, so changing only those keeps the result
        // true. other must not be null.
        return java.util.Objects.equals(cardParamVal, other.cardParamVal)
                && java.util.Objects.equals(cardParamMaxVal, other.cardParamMaxVal)
                && java.util.Objects.equals(cardParamMinVal, other.cardParamMinVal)
                && java.util.Objects.equals(restrictionAllowed, other.restrictionAllowed)
                && java.util.Objects.equals(chRestricted, other.chRestricted)
                && java.util.Objects.equals(cardNotifyViaEmail, other.cardNotifyViaEmail)
                && java.util.Objects.equals(cardNotifyViaSms, other.cardNotifyViaSms)
                && java.util.Objects.equals(cardNotifyViaPush, other.cardNotifyViaPush)
                && java.util.Objects.equals(cardNotifyViaIVR, other.cardNotifyViaIVR)
                && java.util.Objects.equals(cardReceiptOpts, other.cardReceiptOpts)
                && java.util.Objects.equals(alternatePhoneNo, other.alternatePhoneNo);
    }

    /**
     * Copied by the copy constructor but not compared in hasSameValues.
     */
    private boolean editMode;
    private String cardProgParamType;
    private java.lang.String cardParamMaxVal;
    private java.lang.String cardParamMinVal;
    /**
     * The cardProg fields have getters only, so after parsing they are set only by Gson or the
     * copy constructor.
     */
    private String cardProgParamMaxVal;
    private String cardProgParamMinVal;
    private java.lang.String cardNotifyViaEmail;
    private java.lang.String restrictionAllowed;
    private java.lang.String cardNotifyViaIVR;
    private java.lang.String cardNotifyViaPush;
    private java.lang.String cardNotifyViaSms;
    private String chRestricted;
    private String restrictionName;
    private String restrictionDesc;
    private String adminDefined;
    private String showEmailButton;
    private String showSmsButton;
    private String showIVRButton;
    private String showPushButton;
    private String showAmountField;
    private String alternatePhoneNo;
    private String timeRestrictionInfo;
    private String start;
    private String restrictionValue;
    private String paramType;
    private String id;
    private String geoRestrictions;
    private String end;
    private String cardReceiptOpts;
    private String cardProgParamVal;
    private String cardProgNotifyViaSms;
    /**
     * Compared in hasSameValues but has no setter; like chRestricted, cardReceiptOpts and
     * alternatePhoneNo, it keeps the value Gson or the copy constructor gave it.
     */
    private String cardParamVal;
    private String cardProgNotifyViaEmail;
    private String cardProgNotifyViaIVR;
    private String cardProgNotifyViaPush;

    public String getAdminDefined() {
        return adminDefined;
    }

    public String getAlternatePhoneNo() {
        return alternatePhoneNo;
    }

    public java.lang.String getCardNotifyViaEmail() {
        return cardNotifyViaEmail;
    }

    public java.lang.String getCardNotifyViaIVR() {
        return cardNotifyViaIVR;
    }

    public java.lang.String getCardNotifyViaPush() {
        return cardNotifyViaPush;
    }

    public java.lang.String getCardNotifyViaSms() {
        return cardNotifyViaSms;
    }

    public java.lang.String getCardParamMaxVal() {
        return cardParamMaxVal;
    }

    public java.lang.String getCardParamMinVal() {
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

    public String getEnd() {
        return end;
    }

    public String getGeoRestrictions() {
        return geoRestrictions;
    }

    public String getId() {
        return id;
    }

    public String getParamType() {
        return paramType;
    }

    public java.lang.String getRestrictionAllowed() {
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

    public String getStart() {
        return start;
    }

    public String getTimeRestrictionInfo() {
        return timeRestrictionInfo;
    }

    /**
     * False unless setEditMode set it or Gson found it in the answer.
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Each notification setter changes a value that hasSameValues compares, so a new value makes
     * the object differ from its snapshot.
     */
    public void setCardNotifyViaEmail(java.lang.String cardNotifyViaEmail) {
        this.cardNotifyViaEmail = cardNotifyViaEmail;
    }

    public void setCardNotifyViaIVR(java.lang.String cardNotifyViaIVR) {
        this.cardNotifyViaIVR = cardNotifyViaIVR;
    }

    public void setCardNotifyViaPush(java.lang.String cardNotifyViaPush) {
        this.cardNotifyViaPush = cardNotifyViaPush;
    }

    public void setCardNotifyViaSms(java.lang.String cardNotifyViaSms) {
        this.cardNotifyViaSms = cardNotifyViaSms;
    }

    /**
     * Max and min are both compared in hasSameValues; setting either one to a new value makes the
     * object differ from its snapshot.
     */
    public void setCardParamMaxVal(java.lang.String cardParamMaxVal) {
        this.cardParamMaxVal = cardParamMaxVal;
    }

    public void setCardParamMinVal(java.lang.String cardParamMinVal) {
        this.cardParamMinVal = cardParamMinVal;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Compared in hasSameValues, together with the notification channels set above.
     */
    public void setRestrictionAllowed(java.lang.String restrictionAllowed) {
        this.restrictionAllowed = restrictionAllowed;
    }
}
