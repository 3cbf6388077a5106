/*
 * Holds the fields of a sign-in request as a mutable value object: user credentials in plain and
 * encrypted form, touch ID and biometric settings, a mobile verification code, captcha data,
 * device traits and the login auth mode. It can be built at once through the positional
 * constructor, or built empty through the no-argument one and then filled with setters. Equality,
 * hashing and toString each cover all twenty-one fields, so two requests with the same values are
 * equal and hash alike. The encrypted user id and password have no setters and can only be given
 * through the full constructor.
 */
package com.i2c.mcpcc.login.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Declared final, so the instanceof test in equals accepts exactly this class.
 */
public final class SignInUserRequest {
    private String userId;
    private String password;
    private String touchIdToken;
    private String mblCodeId;
    private String mblVerificationCode;
    private String touchIdStatus;
    private String deviceName;
    private String configureBioMetricData;
    private String bioMetricAuthMode;
    /**
     * Set only through the full constructor; neither this field nor encryptedPassword has a
     * setter.
     */
    private String encryptedUserId;
    private String encryptedPassword;
    private String userCaptchaItems;
    private String encCaptchaVerId;
    private String packageName;
    /**
     * The only primitive field; it is 0 after the no-argument constructor and is compared and
     * hashed as a plain int.
     */
    private int fromLoginOrBiometricRegistration;
    private String deviceScreenSize;
    private String deviceContrastRatio;
    private String deviceColorDepth;
    private String deviceFont;
    private String devicePlatform;
    private String loginAuthMode;

    /**
     * Arguments are positional and all but the fifteenth are strings, so callers must follow the
     * field order exactly; a swapped pair still compiles but stores values in the wrong fields.
     */
    public SignInUserRequest(String userId, String password, String touchIdToken, String mblCodeId, String mblVerificationCode,
                             String touchIdStatus, String deviceName, String configureBioMetricData, String bioMetricAuthMode,
                             String encryptedUserId, String encryptedPassword, String userCaptchaItems, String encCaptchaVerId,
                             String packageName, int fromLoginOrBiometricRegistration, String deviceScreenSize, String deviceContrastRatio,
                             String deviceColorDepth, String deviceFont, String devicePlatform, String loginAuthMode) {

        this.userId = userId;
        this.password = password;
        this.touchIdToken = touchIdToken;
        this.mblCodeId = mblCodeId;
        this.mblVerificationCode = mblVerificationCode;
        this.touchIdStatus = touchIdStatus;
        this.deviceName = deviceName;
        this.configureBioMetricData = configureBioMetricData;
        this.bioMetricAuthMode = bioMetricAuthMode;
        this.encryptedUserId = encryptedUserId;
        this.encryptedPassword = encryptedPassword;
        this.userCaptchaItems = userCaptchaItems;
        this.encCaptchaVerId = encCaptchaVerId;
        this.packageName = packageName;
        this.fromLoginOrBiometricRegistration = fromLoginOrBiometricRegistration;
        this.deviceScreenSize = deviceScreenSize;
        this.deviceContrastRatio = deviceContrastRatio;
        this.deviceColorDepth = deviceColorDepth;
        this.deviceFont = deviceFont;
        this.devicePlatform = devicePlatform;
        this.loginAuthMode = loginAuthMode;
    }
    /**
     * Passes null for all twenty string fields and 0 for the int, so every empty request starts
     * with nothing set and equals any other empty request.
     */
    public SignInUserRequest() {
        this(null,null,null,
          null,null, null,
          null,null, null,
          null,null, null,
          null,null, 0,
          null,null, null,
          null,null, null);
    }


    /**
     * Setters assign without checks; null is accepted and is later handled by equals and hashCode
     * like any other value.
     */
    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public final void setDeviceScreenSize(String deviceScreenSize) {
        this.deviceScreenSize = deviceScreenSize;
    }

    public final void setEncCaptchaVerId(String encCaptchaVerId) {
        this.encCaptchaVerId = encCaptchaVerId;
    }


    public final void setFromLoginOrBiometricRegistration(int fromLoginOrBiometricRegistration) {
        this.fromLoginOrBiometricRegistration = fromLoginOrBiometricRegistration;
    }

    public final void setLoginAuthMode(String loginAuthMode) {
        this.loginAuthMode = loginAuthMode;
    }

    public final void setMblCodeId(String mblCodeId) {
        this.mblCodeId = mblCodeId;
    }

    public final void setMblVerificationCode(String mblVerificationCode) {
        this.mblVerificationCode = mblVerificationCode;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setTouchIdStatus(String touchIdStatus) {
        this.touchIdStatus = touchIdStatus;
    }

    public final void setTouchIdToken(String touchIdToken) {
        this.touchIdToken = touchIdToken;
    }

    public final void setUserCaptchaItems(String userCaptchaItems) {
        this.userCaptchaItems = userCaptchaItems;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getBioMetricAuthMode() {
        return this.bioMetricAuthMode;
    }

    public final String getConfigureBioMetricData() {
        return this.configureBioMetricData;
    }

    public final String getDeviceColorDepth() {
        return this.deviceColorDepth;
    }

    public final String getDeviceContrastRatio() {
        return this.deviceContrastRatio;
    }

    public final String getDeviceFont() {
        return this.deviceFont;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final String getDevicePlatform() {
        return this.devicePlatform;
    }

    public final String getDeviceScreenSize() {
        return this.deviceScreenSize;
    }

    public final String getEncCaptchaVerId() {
        return this.encCaptchaVerId;
    }

    /**
     * Returns whatever the full constructor was given; an instance made with the no-argument
     * constructor always returns null here.
     */
    public final String getEncryptedPassword() {
        return this.encryptedPassword;
    }

    public final String getEncryptedUserId() {
        return this.encryptedUserId;
    }

    public final int getFromLoginOrBiometricRegistration() {
        return this.fromLoginOrBiometricRegistration;
    }

    public final String getLoginAuthMode() {
        return this.loginAuthMode;
    }

    public final String getMblCodeId() {
        return this.mblCodeId;
    }

    public final String getMblVerificationCode() {
        return this.mblVerificationCode;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getTouchIdStatus() {
        return this.touchIdStatus;
    }

    public final String getTouchIdToken() {
        return this.touchIdToken;
    }

    public final String getUserCaptchaItems() {
        return this.userCaptchaItems;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setBioMetricAuthMode(String bioMetricAuthMode) {
        this.bioMetricAuthMode = bioMetricAuthMode;
    }

    public final void setConfigureBioMetricData(String configureBioMetricData) {
        this.configureBioMetricData = configureBioMetricData;
    }

    public final void setDeviceColorDepth(String deviceColorDepth) {
        this.deviceColorDepth = deviceColorDepth;
    }

    public final void setDeviceContrastRatio(String deviceContrastRatio) {
        this.deviceContrastRatio = deviceContrastRatio;
    }

    public final void setDeviceFont(String deviceFont) {
        this.deviceFont = deviceFont;
    }

    @Override
    public String toString() {
        // Prints each field as name=value in declaration order, with null fields shown as the text
        // null; the label for encryptedUserId is spelled encryptedUserID.
        return "SignInUserRequest(userId=" + this.userId + ", password=" + this.password + ", touchIdToken=" + this.touchIdToken + ", mblCodeId=" + this.mblCodeId + ", mblVerificationCode=" + this.mblVerificationCode + ", touchIdStatus=" + this.touchIdStatus + ", deviceName=" + this.deviceName + ", configureBioMetricData=" + this.configureBioMetricData + ", bioMetricAuthMode=" + this.bioMetricAuthMode + ", encryptedUserID=" + this.encryptedUserId + ", encryptedPassword=" + this.encryptedPassword + ", userCaptchaItems=" + this.userCaptchaItems + ", encCaptchaVerId=" + this.encCaptchaVerId + ", packageName=" + this.packageName + ", fromLoginOrBiometricRegistration=" + this.fromLoginOrBiometricRegistration + ", deviceScreenSize=" + this.deviceScreenSize + ", deviceContrastRatio=" + this.deviceContrastRatio + ", deviceColorDepth=" + this.deviceColorDepth + ", deviceFont=" + this.deviceFont + ", devicePlatform=" + this.devicePlatform + ", loginAuthMode=" + this.loginAuthMode + ")";
    }

    @Override
    public int hashCode() {
        // Starts from userId's hash, or 0 for null, and folds in each later field as result * 31 +
        // hash, in the same field order as equals. Two instances from the no-argument constructor
        // give 0 at every step and so both hash to 0.
        int result = this.userId == null ? 0 : this.userId.hashCode();
        result = result * 31 + (this.password == null ? 0 : this.password.hashCode());
        result = result * 31 + (this.touchIdToken == null ? 0 : this.touchIdToken.hashCode());
        result = result * 31 + (this.mblCodeId == null ? 0 : this.mblCodeId.hashCode());
        result = result * 31 + (this.mblVerificationCode == null ? 0 : this.mblVerificationCode.hashCode());
        result = result * 31 + (this.touchIdStatus == null ? 0 : this.touchIdStatus.hashCode());
        result = result * 31 + (this.deviceName == null ? 0 : this.deviceName.hashCode());
        result = result * 31 + (this.configureBioMetricData == null ? 0 : this.configureBioMetricData.hashCode());
        result = result * 31 + (this.bioMetricAuthMode == null ? 0 : this.bioMetricAuthMode.hashCode());
        result = result * 31 + (this.encryptedUserId == null ? 0 : this.encryptedUserId.hashCode());
        result = result * 31 + (this.encryptedPassword == null ? 0 : this.encryptedPassword.hashCode());
        result = result * 31 + (this.userCaptchaItems == null ? 0 : this.userCaptchaItems.hashCode());
        result = result * 31 + (this.encCaptchaVerId == null ? 0 : this.encCaptchaVerId.hashCode());
        result = result * 31 + (this.packageName == null ? 0 : this.packageName.hashCode());
        // The int is added as is; for example, with only this field set to 1 and all strings null,
        // the result is 1 multiplied by 31 for each of the six string fields after it, giving
        // 887503681, which still fits in an int.
        result = result * 31 + this.fromLoginOrBiometricRegistration;
        result = result * 31 + (this.deviceScreenSize == null ? 0 : this.deviceScreenSize.hashCode());
        result = result * 31 + (this.deviceContrastRatio == null ? 0 : this.deviceContrastRatio.hashCode());
        result = result * 31 + (this.deviceColorDepth == null ? 0 : this.deviceColorDepth.hashCode());
        result = result * 31 + (this.deviceFont == null ? 0 : this.deviceFont.hashCode());
        result = result * 31 + (this.devicePlatform == null ? 0 : this.devicePlatform.hashCode());
        result = result * 31 + (this.loginAuthMode == null ? 0 : this.loginAuthMode.hashCode());
        // Because the fields are mutable, changing one after the request is stored in a hash-based
        // collection changes this value, and the entry can then no longer be found.
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null or other-typed argument fails the instanceof test and returns false.
        if (!(obj instanceof SignInUserRequest)) {
            return false;
        }
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, matching how
        // hashCode maps null to 0.
        SignInUserRequest signInUserRequest = (SignInUserRequest) obj;
        // fromLoginOrBiometricRegistration is compared with ==. Every other field goes through
        // Intrinsics.areEqual.
        return Intrinsics.areEqual(this.userId, signInUserRequest.userId) && Intrinsics.areEqual(this.password, signInUserRequest.password) && Intrinsics.areEqual(this.touchIdToken, signInUserRequest.touchIdToken) && Intrinsics.areEqual(this.mblCodeId, signInUserRequest.mblCodeId) && Intrinsics.areEqual(this.mblVerificationCode, signInUserRequest.mblVerificationCode) && Intrinsics.areEqual(this.touchIdStatus, signInUserRequest.touchIdStatus) && Intrinsics.areEqual(this.deviceName, signInUserRequest.deviceName) && Intrinsics.areEqual(this.configureBioMetricData, signInUserRequest.configureBioMetricData) && Intrinsics.areEqual(this.bioMetricAuthMode, signInUserRequest.bioMetricAuthMode) && Intrinsics.areEqual(this.encryptedUserId, signInUserRequest.encryptedUserId) && Intrinsics.areEqual(this.encryptedPassword, signInUserRequest.encryptedPassword) && Intrinsics.areEqual(this.userCaptchaItems, signInUserRequest.userCaptchaItems) && Intrinsics.areEqual(this.encCaptchaVerId, signInUserRequest.encCaptchaVerId) && Intrinsics.areEqual(this.packageName, signInUserRequest.packageName) && this.fromLoginOrBiometricRegistration == signInUserRequest.fromLoginOrBiometricRegistration && Intrinsics.areEqual(this.deviceScreenSize, signInUserRequest.deviceScreenSize) && Intrinsics.areEqual(this.deviceContrastRatio, signInUserRequest.deviceContrastRatio) && Intrinsics.areEqual(this.deviceColorDepth, signInUserRequest.deviceColorDepth) && Intrinsics.areEqual(this.deviceFont, signInUserRequest.deviceFont) && Intrinsics.areEqual(this.devicePlatform, signInUserRequest.devicePlatform) && Intrinsics.areEqual(this.loginAuthMode, signInUserRequest.loginAuthMode);
    }
}
