package com.i2c.mcpcc.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the ActivateRegisterUserCreationGenericResponse answer, read by Gson.
 */
public class ActivateRegisterUserCreationGenericResponse implements Serializable {
    private String noOfSecretQuestions;
    private String showSecretQuestionV2;
    private java.util.Map<String, String> secretQuestionsMap;
    private String pwdFldAllwdCharac;
    private String passwordMaxLength;
    private String userIdMaxLength;
    private String usrAvlblAlwd;
    private String firstName;
    private String lastName;
    private String maskedCardNo;
    private String cardProgramName;
    private String cardStatusDesc;
    private String cardStatus;
    private byte[] createUserTermsAndCondtions;
    private String fileExtType;
    private String privacyUrl;
    private String showTermAndConditions;
    private String userIdAsEmail;
    private String email;
    private String alwEmailChg;
    private List<com.i2c.mcpcc.response.ProcOptFieldList> verificationList;
    private String shwMblNoOnScreen;
    private String mobileNo;
    private String userId;
    private String disableUserId;
    private String cardReferenceNo;

    public String getAlwEmailChg() {
        return alwEmailChg;
    }

    public String getCardProgramName() {
        return cardProgramName;
    }

    public String getCardReferenceNo() {
        return cardReferenceNo;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getCardStatusDesc() {
        return cardStatusDesc;
    }

    public byte[] getCreateUserTermsAndCondtions() {
        return createUserTermsAndCondtions;
    }

    public String getDisableUserId() {
        return disableUserId;
    }

    public String getEmail() {
        return email;
    }

    public String getFileExtType() {
        return fileExtType;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMaskedCardNo() {
        return maskedCardNo;
    }

    public String getMobileNo() {
        return mobileNo;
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

    public List<com.i2c.mcpcc.response.ProcOptFieldList> getVerificationList() {
        return verificationList;
    }
}
