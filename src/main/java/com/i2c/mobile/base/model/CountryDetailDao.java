package com.i2c.mobile.base.model;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * A country as the dial-code list and the phone parser give it: ISO codes, dial-up code and a
 * national number with its validity.
 */
public class CountryDetailDao implements Serializable {
    private String country2DgtCode;
    private String country3DgtCode;
    private String dialUpCode;
    private String number;
    private boolean validNumber;

    /**
     * Copies every field of other into this object (nothing for null) and returns this object.
     */
    public CountryDetailDao copy(CountryDetailDao other) {
        if (other != null) {
            country2DgtCode = other.country2DgtCode;
            country3DgtCode = other.country3DgtCode;
            dialUpCode = other.dialUpCode;
            number = other.number;
            validNumber = other.validNumber;
        }
        return this;
    }

    /**
     * Sets the 3-letter ISO code from the 2-letter one; it stays unchanged when the 2-letter code
     * is missing or unknown.
     */
    public void fetch3DgtCountryCode() {
        if (country2DgtCode == null || country2DgtCode.trim().isEmpty()) {
            return;
        }
        try {
            String iso3 = new Locale("", country2DgtCode.trim()).getISO3Country();
            if (!iso3.isEmpty()) {
                country3DgtCode = iso3;
            }
        } catch (MissingResourceException ignored) {
            // no 3-letter code for this country
        }
    }

    /**
     * The dial-up code followed by the number, each left out when null.
     */
    public String getCompleteNumber() {
        return (dialUpCode == null ? "" : dialUpCode) + (number == null ? "" : number);
    }

    public String getCountry2DgtCode() {
        return country2DgtCode;
    }

    public void setCountry2DgtCode(String country2DgtCode) {
        this.country2DgtCode = country2DgtCode;
    }

    public String getCountry3DgtCode() {
        return country3DgtCode;
    }

    public void setCountry3DgtCode(String country3DgtCode) {
        this.country3DgtCode = country3DgtCode;
    }

    public String getDialUpCode() {
        return dialUpCode;
    }

    public void setDialUpCode(String dialUpCode) {
        this.dialUpCode = dialUpCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isValidNumber() {
        return validNumber;
    }

    public void setValidNumber(boolean validNumber) {
        this.validNumber = validNumber;
    }
}
