/*
 * One flat bean serves several onboarding flows, so which fields carry values depends on the flow.
 * Every object field but chPinLength starts as null, and the two booleans start as false. Most
 * fields declared before the accessors have getters and setters. secretQuestionsMap,
 * verificationList and the fields declared after the accessors have only getters, so nothing in
 * this class lets app code set them. Nothing here parses lengths, flags or dates; each value is
 * returned exactly as stored.
 */
package com.i2c.mcpcc.model;

import java.io.Serializable;
import com.i2c.mcpcc.activatecard.response.CardActOption;
import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.registercard.response.RegisterCardComboListMap;
import com.i2c.mcpcc.registercard.response.RegisterCardProcOptFields;
import com.i2c.mcpcc.response.ProcOptFieldList;

import java.util.List;

/**
 * The one answer of the card activation, card verification / registration and user creation
 * calls: what to do next (action: ActivationRegistration, Registration, VerificationRegistration,
 * UserRegistration, UserCreation), the card it is about, the verification options the user must
 * answer, and the holder's registration data with its lists and terms. Flags the server sends as
 * "Y"/"N" stay strings; the PIN length defaults to 4.
 */
public class ActivateRegisterUserCreationGenericResponse extends BaseModel {

    /**
     * There is no setter, and the getter hands back this same map, so changes made to it show in
     * this object.
     */
    private java.util.Map<String, String> secretQuestionsMap;
    /**
     * Has the same element type as procOptVerFields but is not linked to it: each field is filled
     * and read on its own.
     */
    private List<com.i2c.mcpcc.response.ProcOptFieldList> verificationList;
    private static final long serialVersionUID = 1L;
    /**
     * No enum or check limits this to the flow names above; whatever string arrives is stored.
     */
    private String action;
    private String cardReferenceNo;
    private String cardProgramName;
    /**
     * The three masked card number fields are independent. None is derived from another, so a
     * screen reads whichever one its flow filled.
     */
    private String fullMaskCardNo;
    private String maskCardNo;
    private String maskedCardNo;
    /**
     * These are primitive booleans, unlike the string flags, so an absent value reads as false.
     */
    private boolean setPin;
    private boolean showSetPin;
    /**
     * Text, not a number, so readers parse it. "4" stays until a setter call or deserialization
     * replaces it, and setChPinLength(null) clears it.
     */
    private String chPinLength = "4";
    private String blockSequencedPins;
    /**
     * Text like chPinLength but with no default, so it is null until set.
     */
    private String accessCodeLength;
    /**
     * Null when no options were given, so check it before iterating.
     */
    private List<CardActOption> activationOptions;
    private String verificationOptsTech4ActReg;
    private List<ProcOptFieldList> procOptVerFields;
    private String shwCapOnActOpts;
    /**
     * Strings rather than booleans: a reader must compare text, and an absent flag is null, not
     * "N".
     */
    private String userCreationBlocked;
    private String stopEmailMblUpdteOnUsrCrtn;
    private String regVerificationOpt;
    private String shwCapOnVrfctionRegistration;
    /**
     * Distinct from shwCapOnVrfctionRegistration, with its own setter; setting one never changes
     * the other.
     */
    private String showCptchaOnRegistration;
    private String showTermsOnCardRegistration;
    private String showTermsAndConditions;
    /**
     * The terms come as raw bytes rather than text. The getters return the stored arrays
     * themselves, so writing into one changes this object.
     */
    private byte[] termsAndCondtions;
    private byte[] createUserTermsAndCondtions;
    private String fileExtType;
    /**
     * Typed RegisterCardProcOptFields, unlike procOptVerFields, and filled separately from it.
     */
    private List<RegisterCardProcOptFields> procOptFieldsList;
    /**
     * Lists for the registration form, held as one object; the getter returns it as stored.
     */
    private RegisterCardComboListMap comboListMap;
    /**
     * Holder details are plain strings. Date of birth, phone numbers and postcode are not parsed
     * or checked, so their format is whatever was set.
     */
    private String firstName;
    private String middleName;
    private String lastName;
    private String dateOfBirth;
    private String email;
    private String homePhone;
    private String mobileNo;
    private String addrLine1;
    private String addrLine2;
    private String city;
    private String state;
    private String country;
    private String zipCode;

    public String getAction() {
        return action;
    }

    /**
     * Setters store the value as passed, null included and unchecked, and later getters return
     * exactly that.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getCardReferenceNo() {
        return cardReferenceNo;
    }

    public void setCardReferenceNo(String cardReferenceNo) {
        this.cardReferenceNo = cardReferenceNo;
    }

    public String getCardProgramName() {
        return cardProgramName;
    }

    public void setCardProgramName(String cardProgramName) {
        this.cardProgramName = cardProgramName;
    }

    public String getFullMaskCardNo() {
        return fullMaskCardNo;
    }

    public void setFullMaskCardNo(String fullMaskCardNo) {
        this.fullMaskCardNo = fullMaskCardNo;
    }

    public String getMaskCardNo() {
        return maskCardNo;
    }

    public void setMaskCardNo(String maskCardNo) {
        this.maskCardNo = maskCardNo;
    }

    public String getMaskedCardNo() {
        return maskedCardNo;
    }

    public void setMaskedCardNo(String maskedCardNo) {
        this.maskedCardNo = maskedCardNo;
    }

    public boolean isSetPin() {
        return setPin;
    }

    public void setSetPin(boolean setPin) {
        this.setPin = setPin;
    }

    public boolean isShowSetPin() {
        return showSetPin;
    }

    public void setShowSetPin(boolean showSetPin) {
        this.showSetPin = showSetPin;
    }

    public String getChPinLength() {
        return chPinLength;
    }

    /**
     * Accepts any text, "six" for instance, since nothing here parses it.
     */
    public void setChPinLength(String chPinLength) {
        this.chPinLength = chPinLength;
    }

    public String getBlockSequencedPins() {
        return blockSequencedPins;
    }

    public void setBlockSequencedPins(String blockSequencedPins) {
        this.blockSequencedPins = blockSequencedPins;
    }

    public String getAccessCodeLength() {
        return accessCodeLength;
    }

    public void setAccessCodeLength(String accessCodeLength) {
        this.accessCodeLength = accessCodeLength;
    }

    public List<CardActOption> getActivationOptions() {
        return activationOptions;
    }

    public void setActivationOptions(List<CardActOption> activationOptions) {
        this.activationOptions = activationOptions;
    }

    public String getVerificationOptsTech4ActReg() {
        return verificationOptsTech4ActReg;
    }

    public void setVerificationOptsTech4ActReg(String verificationOptsTech4ActReg) {
        this.verificationOptsTech4ActReg = verificationOptsTech4ActReg;
    }

    public List<ProcOptFieldList> getProcOptVerFields() {
        return procOptVerFields;
    }

    public void setProcOptVerFields(List<ProcOptFieldList> procOptVerFields) {
        this.procOptVerFields = procOptVerFields;
    }

    public String getShwCapOnActOpts() {
        return shwCapOnActOpts;
    }

    public void setShwCapOnActOpts(String shwCapOnActOpts) {
        this.shwCapOnActOpts = shwCapOnActOpts;
    }

    public String getUserCreationBlocked() {
        return userCreationBlocked;
    }

    public void setUserCreationBlocked(String userCreationBlocked) {
        this.userCreationBlocked = userCreationBlocked;
    }

    public String getStopEmailMblUpdteOnUsrCrtn() {
        return stopEmailMblUpdteOnUsrCrtn;
    }

    public void setStopEmailMblUpdteOnUsrCrtn(String stopEmailMblUpdteOnUsrCrtn) {
        this.stopEmailMblUpdteOnUsrCrtn = stopEmailMblUpdteOnUsrCrtn;
    }

    public String getRegVerificationOpt() {
        return regVerificationOpt;
    }

    public void setRegVerificationOpt(String regVerificationOpt) {
        this.regVerificationOpt = regVerificationOpt;
    }

    public String getShwCapOnVrfctionRegistration() {
        return shwCapOnVrfctionRegistration;
    }

    public void setShwCapOnVrfctionRegistration(String shwCapOnVrfctionRegistration) {
        this.shwCapOnVrfctionRegistration = shwCapOnVrfctionRegistration;
    }

    public String getShowCptchaOnRegistration() {
        return showCptchaOnRegistration;
    }

    public void setShowCptchaOnRegistration(String showCptchaOnRegistration) {
        this.showCptchaOnRegistration = showCptchaOnRegistration;
    }

    public String getShowTermsOnCardRegistration() {
        return showTermsOnCardRegistration;
    }

    public void setShowTermsOnCardRegistration(String showTermsOnCardRegistration) {
        this.showTermsOnCardRegistration = showTermsOnCardRegistration;
    }

    public String getShowTermsAndConditions() {
        return showTermsAndConditions;
    }

    public void setShowTermsAndConditions(String showTermsAndConditions) {
        this.showTermsAndConditions = showTermsAndConditions;
    }

    public byte[] getTermsAndCondtions() {
        return termsAndCondtions;
    }

    public void setTermsAndCondtions(byte[] termsAndCondtions) {
        this.termsAndCondtions = termsAndCondtions;
    }

    public byte[] getCreateUserTermsAndCondtions() {
        return createUserTermsAndCondtions;
    }

    public void setCreateUserTermsAndCondtions(byte[] createUserTermsAndCondtions) {
        this.createUserTermsAndCondtions = createUserTermsAndCondtions;
    }

    public String getFileExtType() {
        return fileExtType;
    }

    public void setFileExtType(String fileExtType) {
        this.fileExtType = fileExtType;
    }

    public List<RegisterCardProcOptFields> getProcOptFieldsList() {
        return procOptFieldsList;
    }

    public void setProcOptFieldsList(List<RegisterCardProcOptFields> procOptFieldsList) {
        this.procOptFieldsList = procOptFieldsList;
    }

    public RegisterCardComboListMap getComboListMap() {
        return comboListMap;
    }

    public void setComboListMap(RegisterCardComboListMap comboListMap) {
        this.comboListMap = comboListMap;
    }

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

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getAddrLine1() {
        return addrLine1;
    }

    public void setAddrLine1(String addrLine1) {
        this.addrLine1 = addrLine1;
    }

    public String getAddrLine2() {
        return addrLine2;
    }

    public void setAddrLine2(String addrLine2) {
        this.addrLine2 = addrLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * From here on each field has a getter but no setter, so app code cannot change it once the
     * object is filled. noOfSecretQuestions is a count kept as text.
     */
    private String noOfSecretQuestions;
    private String showSecretQuestionV2;
    private String pwdFldAllwdCharac;
    /**
     * Maximum lengths arrive as text with no default, so a reader must parse them and handle null.
     */
    private String passwordMaxLength;
    private String userIdMaxLength;
    private String usrAvlblAlwd;
    /**
     * Status and description are two separate strings; nothing here ties the description to the
     * status.
     */
    private String cardStatusDesc;
    private String cardStatus;
    /**
     * Stored as text, not a URI; nothing here checks its form.
     */
    private String privacyUrl;
    /**
     * A separate field from showTermsAndConditions above, with its own getter; nothing here keeps
     * the two in step.
     */
    private String showTermAndConditions;
    /**
     * Like the other flags, these are strings with no default, so they are null when the server
     * omits them.
     */
    private String userIdAsEmail;
    private String alwEmailChg;
    private String shwMblNoOnScreen;
    /**
     * Read-only, unlike the holder details above, which have setters.
     */
    private String userId;
    private String disableUserId;

    public String getAlwEmailChg() {
        return alwEmailChg;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getCardStatusDesc() {
        return cardStatusDesc;
    }

    public String getDisableUserId() {
        return disableUserId;
    }

    public String getNoOfSecretQuestions() {
        return noOfSecretQuestions;
    }

    public String getPasswordMaxLength() {
        return passwordMaxLength;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getPwdFldAllwdCharac() {
        return pwdFldAllwdCharac;
    }

    /**
     * Returns the stored map itself, not a copy.
     */
    public java.util.Map<String, String> getSecretQuestionsMap() {
        return secretQuestionsMap;
    }

    public String getShowSecretQuestionV2() {
        return showSecretQuestionV2;
    }

    public String getShowTermAndConditions() {
        return showTermAndConditions;
    }

    public String getShwMblNoOnScreen() {
        return shwMblNoOnScreen;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserIdAsEmail() {
        return userIdAsEmail;
    }

    public String getUserIdMaxLength() {
        return userIdMaxLength;
    }

    public String getUsrAvlblAlwd() {
        return usrAvlblAlwd;
    }

    /**
     * Returns the stored list itself. With no setter, it is null unless deserialization filled it.
     */
    public List<com.i2c.mcpcc.response.ProcOptFieldList> getVerificationList() {
        return verificationList;
    }
}
