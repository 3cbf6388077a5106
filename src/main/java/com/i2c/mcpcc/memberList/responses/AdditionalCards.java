/*
 * Holds one pending additional card as a mutable, serializable bean. It carries the member's name,
 * date of birth, SSN, phones, e-mail, shipping choice and address fields, plus a map of every raw
 * form value. The list and review screens read nameOnCard, email and the phones from it. The
 * review's edit copies cacheMap back into the widget shared data, so the same object carries a
 * member both out of and back into the form. Getters and setters store and return references
 * directly, with no copying or validation.
 */
package com.i2c.mcpcc.memberList.responses;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mobile.base.model.KeyValuePair;

import java.util.Map;

/**
 * One additional (member) card being requested: the member's name, contacts and address as typed
 * on the member screens. toggleBtn is "Y" when the card ships to the primary holder's address;
 * cacheMap keeps every value entered so the form can be filled again for an edit.
 */
public class AdditionalCards extends BaseModel {

    /**
     * This value is fixed, so objects serialized under one build still read back under another
     * while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String firstName;
    private String middleName;
    private String lastName;
    private String suffix;
    /**
     * This is the label shown for the member in both AdditionalCardsList and the review rows.
     */
    private String nameOnCard;
    private String email;
    private String dateOfBirth;
    private String ssn;
    /**
     * The review row shows the cell phone first and falls back to this home phone when the cell
     * phone is null or empty.
     */
    private String homePhone;
    private String cellPhone;
    /**
     * The work phone is stored here but not shown on the list or review rows.
     */
    private String workPhone;
    private String toggleBtn;
    /**
     * The address fields are plain text, and the state and country fields keep the selectors'
     * values as strings.
     */
    private String defaultInputAddress1;
    private String defaultInputAddress2;
    private String defaultInputCity;
    private String defaultInputZipCode;
    private String selectorStateWidget;
    private String selectorCountryWidget;
    /**
     * The date of birth is held both as a KeyValuePair here and as the text in dateOfBirth, and
     * each is set on its own.
     */
    private KeyValuePair dob;
    /**
     * This map is keyed by widget. The review's edit copies each entry into the widget shared data
     * under the same key, and a null map means there is nothing to copy.
     */
    private Map<String, String> cacheMap;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getSsn() {
        return ssn;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getToggleBtn() {
        return toggleBtn;
    }

    public void setToggleBtn(String toggleBtn) {
        this.toggleBtn = toggleBtn;
    }

    public String getDefaultInputAddress1() {
        return defaultInputAddress1;
    }

    public void setDefaultInputAddress1(String defaultInputAddress1) {
        this.defaultInputAddress1 = defaultInputAddress1;
    }

    public String getDefaultInputAddress2() {
        return defaultInputAddress2;
    }

    public void setDefaultInputAddress2(String defaultInputAddress2) {
        this.defaultInputAddress2 = defaultInputAddress2;
    }

    public String getDefaultInputCity() {
        return defaultInputCity;
    }

    public void setDefaultInputCity(String defaultInputCity) {
        this.defaultInputCity = defaultInputCity;
    }

    public String getDefaultInputZipCode() {
        return defaultInputZipCode;
    }

    public void setDefaultInputZipCode(String defaultInputZipCode) {
        this.defaultInputZipCode = defaultInputZipCode;
    }

    public String getSelectorStateWidget() {
        return selectorStateWidget;
    }

    public void setSelectorStateWidget(String selectorStateWidget) {
        this.selectorStateWidget = selectorStateWidget;
    }

    public String getSelectorCountryWidget() {
        return selectorCountryWidget;
    }

    public void setSelectorCountryWidget(String selectorCountryWidget) {
        this.selectorCountryWidget = selectorCountryWidget;
    }

    public KeyValuePair getDob() {
        return dob;
    }

    public void setDob(KeyValuePair dob) {
        this.dob = dob;
    }

    public Map<String, String> getCacheMap() {
        // Returns the stored map itself, so a change made by the caller also changes this card's
        // cached values.
        return cacheMap;
    }

    public void setCacheMap(Map<String, String> cacheMap) {
        // Keeps the reference that is passed in. Later changes to that map show up here.
        this.cacheMap = cacheMap;
    }
}
