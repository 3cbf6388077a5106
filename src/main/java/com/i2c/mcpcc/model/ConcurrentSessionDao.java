/*
 * Holds a contact-style record for a session, extending CardDao. Its fields are a subset of the
 * buddy record: card numbers with enc-prefixed copies, phones, email, nickname, visibility flags
 * and a profile image number. It has no address parts, purse list, external-card flag or fnfType.
 * Its only behaviour is the selector label, which joins the nickname and the email; everything
 * else is plain getters and setters.
 */
package com.i2c.mcpcc.model;

import com.i2c.mobile.base.util.AppUtils;

/**
 * Overrides only the selector label and keeps the remaining SelectableAccount methods from
 * CardDao.
 */
public class ConcurrentSessionDao extends CardDao {

    /**
     * Neither the confirmation number nor its enc-prefixed copy is checked against cardNumber
     * here, so the caller must keep them consistent.
     */
    private String confirmCardNumber;

    private String maskCardNo;

    private String defaultCardNo;

    private String comments;

    private String encDefaultCardNo;

    private String userId;

    private String socialSecurityNo;

    private String buddyNick;

    private String encConfirmCardNumber;

    private String phoneOffice;

    /**
     * The spelling adress is used by the field, the getter and the setter alike.
     */
    private String adress;

    private String buddySerialNo;


    private String cardNumber;


    private String createdOn;

    private String encCardNumber;

    private String homePhone;

    private String mobileNo;

    private String emailAddress;

    private String cardReffrenceNo;


    private String phoneRes;

    private String encUserId;

    private String cardPrgId;

    /**
     * Gives the buddy nickname alone when AppUtils.isNullOrEmpty returns true for the email.
     * Otherwise it gives the nickname, then " - ", then the email, so nickname "Sam" with an email
     * becomes "Sam - " followed by that email.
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


    public String getBuddyNick() {
        return buddyNick;
    }

    public String getBuddySerialNo() {
        return buddySerialNo;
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


    public String getHomePhone() {
        return homePhone;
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
     * Returns 0 until setProfileImage is called, since the field declared at the end of the class
     * has no initializer.
     */
    public int getProfileImage() {
        return profileImage;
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
     * Both flags default to false, and their setters drop the "is" prefix to match the JavaBean
     * boolean convention.
     */
    private boolean isAddressPublic;

    private boolean isPicturePublic;

    public void setAddressPublic(boolean addressPublic) {
        isAddressPublic = addressPublic;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }



    public void setBuddyNick(String buddyNick) {
        this.buddyNick = buddyNick;
    }

    public void setBuddySerialNo(String buddySerialNo) {
        this.buddySerialNo = buddySerialNo;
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
     * Shares the createdOn field with setCreatedOn, so whichever of the two setters ran last
     * decides what getCreatedOn returns.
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

    /**
     * The enc-prefixed user id is stored apart from userId, and neither setter touches the other
     * field.
     */
    public void setEncUserId(String encUserId) {
        this.encUserId = encUserId;
    }


    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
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



    public void setSocialSecurityNo(String socialSecurityNo) {
        this.socialSecurityNo = socialSecurityNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Declared after all the methods, but it is still the field that getProfileImage and
     * setProfileImage use.
     */
    private int profileImage;


}
