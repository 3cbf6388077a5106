/*
 * Holds a contact record that extends CardDao: card numbers along with enc-prefixed copies,
 * address parts, phones, email, public-visibility flags, a profile image number and a list of
 * CardDao purses. The only behaviour added beyond getters and setters is the selector label, built
 * from the nickname and the email. Every field starts as null, false or 0 and is filled only
 * through the setters. No method checks one field against another, so each pair such as cardNumber
 * and encCardNumber must be set consistently by the caller.
 */
package com.i2c.mcpcc.model;

import com.i2c.mobile.base.util.AppUtils;

import java.util.List;

/**
 * Inherits its SelectableAccount behaviour, apart from the label, from CardDao, and only overrides
 * getAccountNickNameSelector.
 */
public class BuddyDao extends CardDao {

    /**
     * This flag is a String rather than a boolean, so callers compare its text; the setter keeps
     * the "Is" in its name.
     */
    private String isExternalCard;

    /**
     * The confirmation number and its enc-prefixed copy in encConfirmCardNumber are stored
     * separately, and no method compares them with cardNumber.
     */
    private String confirmCardNumber;

    private String maskCardNo;

    private String defaultCardNo;

    private String comments;

    private String encDefaultCardNo;

    private String userId;

    private String socialSecurityNo;

    private String buddyNick;

    private String buddyState;

    private String fnfType;

    private String encConfirmCardNumber;

    private String buddyCountry;

    private String phoneOffice;

    /**
     * The field is spelled adress, and its getter and setter use that same spelling.
     */
    private String adress;

    private String buddySerialNo;

    private String buddyCity;

    private String cardNumber;

    private String buddyZip;

    private String createdOn;

    private String encCardNumber;

    private String homePhone;

    private String mobileNo;

    private String emailAddress;

    private String buddyAddress1;

    private String cardReffrenceNo;

    private String buddyAddress2;

    private String phoneRes;

    private String encUserId;

    private String cardPrgId;

    /**
     * When AppUtils.isNullOrEmpty returns true for the email, the label is the buddy nickname
     * alone, for example "Sam". Otherwise the label is the nickname, then " - ", then the email. A
     * null nickname is joined as the text null.
     */
    @Override
    public String getAccountNickNameSelector() {
        if (!AppUtils.isNullOrEmpty(getEmailAddress()))
            return getBuddyNick() + " - " + getEmailAddress();
        else
            return getBuddyNick();
    }

    public String getAdress() {
        return adress;
    }

    public String getBuddyAddress1() {
        return buddyAddress1;
    }

    public String getBuddyAddress2() {
        return buddyAddress2;
    }

    public String getBuddyCity() {
        return buddyCity;
    }

    public String getBuddyCountry() {
        return buddyCountry;
    }

    public String getBuddyNick() {
        return buddyNick;
    }

    public String getBuddySerialNo() {
        return buddySerialNo;
    }

    public String getBuddyState() {
        return buddyState;
    }

    public String getBuddyZip() {
        return buddyZip;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardPrgId() {
        return cardPrgId;
    }

    public String getCardReffrenceNo() {
        return cardReffrenceNo;
    }

    public String getComments() {
        return comments;
    }

    public String getConfirmCardNumber() {
        return confirmCardNumber;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getDefaultCardNo() {
        return defaultCardNo;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getEncCardNumber() {
        return encCardNumber;
    }

    public String getEncConfirmCardNumber() {
        return encConfirmCardNumber;
    }

    public String getEncDefaultCardNo() {
        return encDefaultCardNo;
    }

    public String getEncUserId() {
        return encUserId;
    }

    public String getFnfType() {
        return fnfType;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getIsExternalCard() {
        return isExternalCard;
    }

    public String getMaskCardNo() {
        return maskCardNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getPhoneOffice() {
        return phoneOffice;
    }

    public String getPhoneRes() {
        return phoneRes;
    }

    /**
     * Stays 0 until setProfileImage is called, because the int field has no initializer.
     */
    public int getProfileImage() {
        return profileImage;
    }

    /**
     * Returns the stored list reference, which is null until setPurseInfoList runs.
     */
    public List<CardDao> getPurseInfoList() {
        return purseInfoList;
    }

    public String getSocialSecurityNo() {
        return socialSecurityNo;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAddressPublic() {
        return isAddressPublic;
    }

    public boolean isPicturePublic() {
        return isPicturePublic;
    }

    /**
     * These two boolean fields are declared after the getters that read them, which Java allows.
     * Both default to false.
     */
    private boolean isAddressPublic;

    private boolean isPicturePublic;

    /**
     * The name drops the "is" prefix so that, under the JavaBean boolean convention, it pairs with
     * isAddressPublic.
     */
    public void setAddressPublic(boolean addressPublic) {
        isAddressPublic = addressPublic;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public void setBuddyAddress1(String buddyAddress1) {
        this.buddyAddress1 = buddyAddress1;
    }

    public void setBuddyAddress2(String buddyAddress2) {
        this.buddyAddress2 = buddyAddress2;
    }

    public void setBuddyCity(String buddyCity) {
        this.buddyCity = buddyCity;
    }

    public void setBuddyCountry(String buddyCountry) {
        this.buddyCountry = buddyCountry;
    }

    public void setBuddyNick(String buddyNick) {
        this.buddyNick = buddyNick;
    }

    public void setBuddySerialNo(String buddySerialNo) {
        this.buddySerialNo = buddySerialNo;
    }

    public void setBuddyState(String buddyState) {
        this.buddyState = buddyState;
    }

    public void setBuddyZip(String buddyZip) {
        this.buddyZip = buddyZip;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardPrgId(String cardPrgId) {
        this.cardPrgId = cardPrgId;
    }

    public void setCardReffrenceNo(String cardReffrenceNo) {
        this.cardReffrenceNo = cardReffrenceNo;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setConfirmCardNumber(String confirmCardNumber) {
        this.confirmCardNumber = confirmCardNumber;
    }

    /**
     * Writes the same field as setCreatedOn, so getCreatedOn returns whichever of the two setters
     * ran last.
     */
    public void setCreatedAt(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setDefaultCardNo(String defaultCardNo) {
        this.defaultCardNo = defaultCardNo;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setEncCardNumber(String encCardNumber) {
        this.encCardNumber = encCardNumber;
    }

    public void setEncConfirmCardNumber(String encConfirmCardNumber) {
        this.encConfirmCardNumber = encConfirmCardNumber;
    }

    public void setEncDefaultCardNo(String encDefaultCardNo) {
        this.encDefaultCardNo = encDefaultCardNo;
    }

    public void setEncUserId(String encUserId) {
        this.encUserId = encUserId;
    }

    public void setFnfType(String fnfType) {
        this.fnfType = fnfType;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public void setIsExternalCard(String isExternalCard) {
        this.isExternalCard = isExternalCard;
    }

    public void setMaskCardNo(String maskCardNo) {
        this.maskCardNo = maskCardNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setPhoneOffice(String phoneOffice) {
        this.phoneOffice = phoneOffice;
    }

    public void setPhoneRes(String phoneRes) {
        this.phoneRes = phoneRes;
    }

    public void setPicturePublic(boolean picturePublic) {
        isPicturePublic = picturePublic;
    }

    public void setProfileImage(int profileImage) {
        this.profileImage = profileImage;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes the caller makes to that
     * list show through getPurseInfoList.
     */
    public void setPurseInfoList(List<CardDao> purseInfoList) {
        this.purseInfoList = purseInfoList;
    }

    public void setSocialSecurityNo(String socialSecurityNo) {
        this.socialSecurityNo = socialSecurityNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Declared at the end of the class, yet already read by getProfileImage above.
     */
    private int profileImage;

    private List<CardDao> purseInfoList;

}
