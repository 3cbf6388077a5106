/*
 * Carries the server's look-up data for the profile and sign-in screens. It holds one language
 * list, two mobile IP strings, seven access and privacy strings, and three one-line summaries of
 * contact details and addresses. Every value is returned exactly as stored, with no parsing,
 * checking or defaults. Only the two IP fields can be changed through this class; all the others
 * have getters alone, so they are filled only by whatever populates the object reflectively.
 */
package com.i2c.mcpcc.manage_profile.response;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.response.ListResponse;

import java.util.List;

/**
 * Look-up lists for the profile screens and the sign-in screen, e.g. the languages the app offers
 * (PreferredLanguagesList).
 */
public class ProfileListData extends BaseModel {

    /**
     * Fixed version id. If instances are Java-serialized through BaseModel, keeping this value
     * unchanged lets earlier serialized forms still be read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the answer omits the list. The getter hands out this same list object, not a
     * copy.
     */
    private List<ListResponse> preferredLanguagesList;

    public List<ListResponse> getPreferredLanguagesList() {
        return preferredLanguagesList;
    }

    /**
     * These two have setters, unlike the rest of the class. Any string is accepted, including
     * null.
     */
    private String mblHomeIP;
    private String mblOfficeIP;

    public String getMblHomeIP() {
        return mblHomeIP;
    }

    public void setMblHomeIP(String mblHomeIP) {
        this.mblHomeIP = mblHomeIP;
    }

    public String getMblOfficeIP() {
        return mblOfficeIP;
    }

    public void setMblOfficeIP(String mblOfficeIP) {
        this.mblOfficeIP = mblOfficeIP;
    }

    /**
     * Raw server strings. No value is interpreted or validated here.
     */
    private String mblProfileAccess;
    private String mblProfilePicturePrivacy;
    private String mblBasicInfoPrivacy;
    private String mblAddressInfoPrivacy;
    private String mblPhoneInfoPrivacy;
    private String mblEmailInfoPrivacy;
    private String mblAdditionalInfoPrivacy;

    public String getMblProfileAccess() {
        return mblProfileAccess;
    }

    public String getMblProfilePicturePrivacy() {
        return mblProfilePicturePrivacy;
    }

    public String getMblBasicInfoPrivacy() {
        return mblBasicInfoPrivacy;
    }

    public String getMblAddressInfoPrivacy() {
        return mblAddressInfoPrivacy;
    }

    public String getMblPhoneInfoPrivacy() {
        return mblPhoneInfoPrivacy;
    }

    public String getMblEmailInfoPrivacy() {
        return mblEmailInfoPrivacy;
    }

    public String getMblAdditionalInfoPrivacy() {
        return mblAdditionalInfoPrivacy;
    }

    /** The contact details and the two addresses as one line each (personal information screens). */
    private String mblFullContactInfo;
    private String mblFullMailingAddress;
    private String mblFullBillingAddress;

    public String getMblFullContactInfo() {
        return mblFullContactInfo;
    }

    public String getMblFullMailingAddress() {
        return mblFullMailingAddress;
    }

    public String getMblFullBillingAddress() {
        return mblFullBillingAddress;
    }
}
