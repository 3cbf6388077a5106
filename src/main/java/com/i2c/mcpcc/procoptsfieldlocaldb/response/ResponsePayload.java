package com.i2c.mcpcc.procoptsfieldlocaldb.response;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.response.ProcGroup;

import java.util.List;

/**
 * The verification fields the server asks for; externalId (from BaseModel) names the verification
 * the next submit answers. The secure card activation parameters come in the same answer: whether
 * a PIN is set, the membership fee, and the promo code and captcha flags.
 */
public class ResponsePayload extends BaseModel {

    private static final long serialVersionUID = 1L;
    private List<ProcGroup> verificationFields;
    private String showSetPin;
    private String membershipFee;
    private String isMembershipFeeApplicable;
    private String allowPromoCode;
    private String promoCodeAttemptAllowed;
    private String showCapOnSecActCrd;

    public List<ProcGroup> getVerificationFields() {
        return verificationFields;
    }

    public void setVerificationFields(List<ProcGroup> verificationFields) {
        this.verificationFields = verificationFields;
    }

    public String getShowSetPin() {
        return showSetPin;
    }

    public void setShowSetPin(String showSetPin) {
        this.showSetPin = showSetPin;
    }

    public String getMembershipFee() {
        return membershipFee;
    }

    public void setMembershipFee(String membershipFee) {
        this.membershipFee = membershipFee;
    }

    public String getIsMembershipFeeApplicable() {
        return isMembershipFeeApplicable;
    }

    public void setIsMembershipFeeApplicable(String isMembershipFeeApplicable) {
        this.isMembershipFeeApplicable = isMembershipFeeApplicable;
    }

    public String getAllowPromoCode() {
        return allowPromoCode;
    }

    public void setAllowPromoCode(String allowPromoCode) {
        this.allowPromoCode = allowPromoCode;
    }

    public String getPromoCodeAttemptAllowed() {
        return promoCodeAttemptAllowed;
    }

    public void setPromoCodeAttemptAllowed(String promoCodeAttemptAllowed) {
        this.promoCodeAttemptAllowed = promoCodeAttemptAllowed;
    }

    public String getShowCapOnSecActCrd() {
        return showCapOnSecActCrd;
    }

    public void setShowCapOnSecActCrd(String showCapOnSecActCrd) {
        this.showCapOnSecActCrd = showCapOnSecActCrd;
    }
}
