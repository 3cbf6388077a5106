/*
 * Holds the configuration values returned before login as one serializable object, filled through
 * its setters and read back through its getters. Setters store exactly what they are given, with
 * no checks and no rules linking one field to another. Most flags and limits are strings that
 * callers must read or parse themselves. Apart from mblBrandingVO, the only non-string fields are
 * the two attachment ints, the long session interval and the boolean touchIdEnabled.
 * getSessionTimeOutInterval is the only getter that can return something other than the stored
 * field.
 */
package com.i2c.mobile.base.fetchPreLoginResponse;

import java.io.Serializable;

public class FetchPreLoginResponse implements Serializable {
    /**
     * Java serialization compares this value when reading an instance back, so changing it makes
     * earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String encAppParams;
    /**
     * Kept as a string even though it is read through both an is-style and a get-style accessor.
     */
    private String callAchPlaidApi;
    /**
     * A timeout stored as text; callers must parse it and deal with null or non-numeric values
     * themselves.
     */
    private String appReqTimeout;
    private String emailRegex;
    /**
     * Starts at 0 when never set; reads go through getSessionTimeOutInterval, which replaces 0
     * with its fallback.
     */
    private long sessionTimeOutInterval;
    /**
     * The user id and password length limits are strings, so a numeric comparison needs a parse
     * first.
     */
    private String chUserIdLength;
    private String chUserPwdLength;
    private String useEmailAsUserId;
    private String loadCardByRefId;
    private String shwCaptchaOnLogin;
    private String shwCaptchaOnFrgetUserId;
    private String shwCaptchaOnFrgetPwd;
    private String schTransPageSize;
    private String amountDisplayFormat;
    private String hideCardPicker4Profile;
    /**
     * The attachment size and count are primitive ints, so a response that never sets them reads
     * as 0 rather than null.
     */
    private int dispAttchmntsize;
    private int dispAttchmntCount;
    private String dispAttchmntTypes;
    private String populateValueAsUserId;
    /**
     * Serializing this object also serializes the branding object, so it must be null or
     * Serializable to avoid a NotSerializableException.
     */
    private MblBrandingVO mblBrandingVO;
    private String checkUserAvailabilityAllowed;
    private String startingInputTypeOnActivation;
    private String loginOption;
    private String useMobileNoForForgetUserId;
    private String truncateAmountCurrencyWise;
    private String shwCaptaOnCrdInpt;
    private String dlodAppCfg;
    /**
     * Defaults to true, so an instance whose setter is never called reports this as enabled; being
     * primitive, it can never be null.
     */
    private boolean touchIdEnabled = true;
    private String newPasswordAlwdChars;
    private String cardOrderOpts;
    private String fetchFeeSummary;
    private String isGiftCardFlow;
    private String showLocaleWiseDecimalChar;
    private String timeStamp;
    private String sra;
    private String shwCaptchaOnGftLogin;
    private String giftCardLoginOpts;
    private String showAmountSeperatorForInput;

    /**
     * The only string field with a non-null default; it reads as "0" until a setter replaces it,
     * and setting null stores null.
     */
    private String shwCtryCrncyDialSlc = "0";

    public String getUseMobileNoForForgetUserId() {
        return useMobileNoForForgetUserId;
    }

    public void setUseMobileNoForForgetUserId(String useMobileNoForForgetUserId) {
        this.useMobileNoForForgetUserId = useMobileNoForForgetUserId;
    }

    public String getStartingInputTypeOnActivation() {
        return startingInputTypeOnActivation;
    }

    public void setStartingInputTypeOnActivation(String startingInputTypeOnActivation) {
        this.startingInputTypeOnActivation = startingInputTypeOnActivation;
    }

    public String getCheckUserAvailabilityAllowed() {
        return checkUserAvailabilityAllowed;
    }

    public void setCheckUserAvailabilityAllowed(String checkUserAvailabilityAllowed) {
        this.checkUserAvailabilityAllowed = checkUserAvailabilityAllowed;
    }

    public MblBrandingVO getMblBrandingVO() {
        return mblBrandingVO;
    }

    /**
     * Stores the reference it is given, so later changes to that branding object show through this
     * response.
     */
    public void setMblBrandingVO(MblBrandingVO mblBrandingVO) {
        this.mblBrandingVO = mblBrandingVO;
    }

    public String getEmailRegex() {
        return emailRegex;
    }

    public void setEmailRegex(String emailRegex) {
        this.emailRegex = emailRegex;
    }

    public String getAppReqTimeout() {
        return appReqTimeout;
    }

    public void setAppReqTimeout(String appReqTimeout) {
        this.appReqTimeout = appReqTimeout;
    }

    public String getSra() {
        return sra;
    }

    public void setSra(String sra) {
        this.sra = sra;
    }

    public String getEncAppParams() {
        return encAppParams;
    }

    public void setEncAppParams(String encAppParams) {
        this.encAppParams = encAppParams;
    }

    /**
     * Returns the same String as getCallAchPlaidApi, not a boolean, so callers still have to
     * compare its text to get a yes or no.
     */
    public String isCallAchPlaidApi() {
        return callAchPlaidApi;
    }

    public String getCallAchPlaidApi() {
        return callAchPlaidApi;
    }

    public void setCallAchPlaidApi(String callAchPlaidApi) {
        this.callAchPlaidApi = callAchPlaidApi;
    }

    /**
     * @return the session timeout interval, or 1800 when none is set
     */
    public long getSessionTimeOutInterval() {
        // Any non-positive stored value, not only an unset 0, falls back to 30 * 60: set(0) or
        // set(-5) reads as 1800, while set(600) reads as 600.
        return sessionTimeOutInterval > 0 ? sessionTimeOutInterval : 30 * 60;
    }

    /**
     * Stores zero and negative values unchanged; the fallback is applied only when the value is
     * read.
     */
    public void setSessionTimeOutInterval(long sessionTimeOutInterval) {
        this.sessionTimeOutInterval = sessionTimeOutInterval;
    }

    public String getChUserIdLength() {
        return chUserIdLength;
    }

    public void setChUserIdLength(String chUserIdLength) {
        this.chUserIdLength = chUserIdLength;
    }

    public String getUseEmailAsUserId() {
        return useEmailAsUserId;
    }

    public void setUseEmailAsUserId(String useEmailAsUserId) {
        this.useEmailAsUserId = useEmailAsUserId;
    }

    public String getChUserPwdLength() {
        return chUserPwdLength;
    }

    public void setChUserPwdLength(String chUserPwdLength) {
        this.chUserPwdLength = chUserPwdLength;
    }

    public String getLoadCardByRefId() {
        return loadCardByRefId;
    }

    public void setLoadCardByRefId(String loadCardByRefId) {
        this.loadCardByRefId = loadCardByRefId;
    }

    public String getShwCaptchaOnLogin() {
        return shwCaptchaOnLogin;
    }

    public void setShwCaptchaOnLogin(String shwCaptchaOnLogin) {
        this.shwCaptchaOnLogin = shwCaptchaOnLogin;
    }

    public String getShwCaptchaOnFrgetUserId() {
        return shwCaptchaOnFrgetUserId;
    }

    public void setShwCaptchaOnFrgetUserId(String shwCaptchaOnFrgetUserId) {
        this.shwCaptchaOnFrgetUserId = shwCaptchaOnFrgetUserId;
    }

    public String getShwCaptchaOnFrgetPwd() {
        return shwCaptchaOnFrgetPwd;
    }

    public void setShwCaptchaOnFrgetPwd(String shwCaptchaOnFrgetPwd) {
        this.shwCaptchaOnFrgetPwd = shwCaptchaOnFrgetPwd;
    }

    public String getSchTransPageSize() {
        return schTransPageSize;
    }

    public void setSchTransPageSize(String schTransPageSize) {
        this.schTransPageSize = schTransPageSize;
    }

    public String getAmountDisplayFormat() {
        return amountDisplayFormat;
    }

    public void setAmountDisplayFormat(String amountDisplayFormat) {
        this.amountDisplayFormat = amountDisplayFormat;
    }

    public String getHideCardPicker4Profile() {
        return hideCardPicker4Profile;
    }

    public void setHideCardPicker4Profile(String hideCardPicker4Profile) {
        this.hideCardPicker4Profile = hideCardPicker4Profile;
    }

    public int getDispAttchmntsize() {
        return dispAttchmntsize;
    }

    public void setDispAttchmntsize(int dispAttchmntsize) {
        this.dispAttchmntsize = dispAttchmntsize;
    }

    public int getDispAttchmntCount() {
        return dispAttchmntCount;
    }

    public void setDispAttchmntCount(int dispAttchmntCount) {
        this.dispAttchmntCount = dispAttchmntCount;
    }

    public String getDispAttchmntTypes() {
        return dispAttchmntTypes;
    }

    public void setDispAttchmntTypes(String dispAttchmntTypes) {
        this.dispAttchmntTypes = dispAttchmntTypes;
    }

    public String getPopulateValueAsUserId() {
        return populateValueAsUserId;
    }

    public void setPopulateValueAsUserId(String populateValueAsUserId) {
        this.populateValueAsUserId = populateValueAsUserId;
    }

    public String getLoginOption() {
        return loginOption;
    }

    public void setLoginOption(String loginOption) {
        this.loginOption = loginOption;
    }

    public String getTruncateAmountCurrencyWise() {
        return truncateAmountCurrencyWise;
    }

    public void setTruncateAmountCurrencyWise(String truncateAmountCurrencyWise) {
        this.truncateAmountCurrencyWise = truncateAmountCurrencyWise;
    }

    public String getShwCaptaOnCrdInpt() {
        return shwCaptaOnCrdInpt;
    }

    public void setShwCaptaOnCrdInpt(String shwCaptaOnCrdInpt) {
        this.shwCaptaOnCrdInpt = shwCaptaOnCrdInpt;
    }

    public String getDlodAppCfg() {
        return dlodAppCfg;
    }

    public void setDlodAppCfg(String dlodAppCfg) {
        this.dlodAppCfg = dlodAppCfg;
    }

    public boolean isTouchIdEnabled() {
        return touchIdEnabled;
    }

    public void setTouchIdEnabled(boolean touchIdEnabled) {
        this.touchIdEnabled = touchIdEnabled;
    }

    public String getNewPasswordAlwdChars() {
        return newPasswordAlwdChars;
    }

    public void setNewPasswordAlwdChars(String newPasswordAlwdChars) {
        this.newPasswordAlwdChars = newPasswordAlwdChars;
    }

    public String getCardOrderOpts() {
        return cardOrderOpts;
    }

    public void setCardOrderOpts(String cardOrderOpts) {
        this.cardOrderOpts = cardOrderOpts;
    }

    public String getFetchFeeSummary() {
        return fetchFeeSummary;
    }

    public void setFetchFeeSummary(String fetchFeeSummary) {
        this.fetchFeeSummary = fetchFeeSummary;
    }

    public String getIsGiftCardFlow() {
        return isGiftCardFlow;
    }

    /**
     * Stores the string as given; null and empty are both accepted without checks.
     */
    public void setIsGiftCardFlow(String isGiftCardFlow) {
        this.isGiftCardFlow = isGiftCardFlow;
    }

    public String getShwCtryCrncyDialSlc() {
        return shwCtryCrncyDialSlc;
    }

    public void setShwCtryCrncyDialSlc(String shwCtryCrncyDialSlc) {
        this.shwCtryCrncyDialSlc = shwCtryCrncyDialSlc;
    }

    public String getShowLocaleWiseDecimalChar() {
        return showLocaleWiseDecimalChar;
    }

    public void setShowLocaleWiseDecimalChar(String showLocaleWiseDecimalChar) {
        this.showLocaleWiseDecimalChar = showLocaleWiseDecimalChar;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getShwCaptchaOnGftLogin() {
        return shwCaptchaOnGftLogin;
    }

    public void setShwCaptchaOnGftLogin(String shwCaptchaOnGftLogin) {
        this.shwCaptchaOnGftLogin = shwCaptchaOnGftLogin;
    }

    public String getGiftCardLoginOpts() {
        return giftCardLoginOpts;
    }

    public void setGiftCardLoginOpts(String giftCardLoginOpts) {
        this.giftCardLoginOpts = giftCardLoginOpts;
    }

    public String getShowAmountSeperatorForInput() {
        return showAmountSeperatorForInput;
    }

    public void setShowAmountSeperatorForInput(String showAmountSeperatorForInput) {
        // Like every setter here, this overwrites the previous value with no validation or
        // trimming.
        this.showAmountSeperatorForInput = showAmountSeperatorForInput;
    }
}
