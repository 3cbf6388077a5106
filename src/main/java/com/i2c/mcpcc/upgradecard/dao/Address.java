/*
 * Holds an entered address as settable parts plus a one-line form. completeAddress stays null
 * until buildCompleteAddress is called, and it is not refreshed by later setter calls, so the
 * builder must run again after any change.
 */
package com.i2c.mcpcc.upgradecard.dao;

import java.io.Serializable;

/** An address entered for the upgraded card, with its one-line form (completeAddress) for later screens. */
public class Address implements Serializable {

    private String address1;
    private String address2;
    private String city;
    private String zipCode;
    private String country;
    /**
     * The country and state keys are stored alongside their display names but are left out of the
     * one-line form.
     */
    private String countryKey;
    private String state;
    private String stateKey;
    private String completeAddress;

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryKey(String countryKey) {
        this.countryKey = countryKey;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateKey(String stateKey) {
        this.stateKey = stateKey;
    }

    public String getCompleteAddress() {
        return completeAddress;
    }

    /** Joins the non-empty parts: lines, city, state, zip code, country ("1 Main St, Springfield, IL, 62701, USA"). */
    public void buildCompleteAddress() {
        StringBuilder text = new StringBuilder();
        // The order is fixed: state comes before the zip code, and country comes last.
        for (String part : new String[]{address1, address2, city, state, zipCode, country}) {
            // Null or blank parts are skipped and the rest are trimmed. For example, address2 "  "
            // with city " Springfield " adds only "Springfield", and all-null parts give an empty
            // string, not null.
            if (part != null && !part.trim().isEmpty()) {
                // A separator is added only once text exists, so there is never a leading or
                // trailing ", ".
                if (text.length() > 0) text.append(", ");
                text.append(part.trim());
            }
        }
        completeAddress = text.toString();
    }
}
