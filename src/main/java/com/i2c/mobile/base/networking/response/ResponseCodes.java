package com.i2c.mobile.base.networking.response;

import com.i2c.mobile.base.util.AppUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

/**
 * Response codes of the server's answers ({@link ServerResponse#getResponseCode()}) and of requests
 * that got no answer. Each constant carries its code and a description; an answer's description
 * replaces the default one while that answer is handled, so dialogs show the server's text.
 */
public enum ResponseCodes {
    SUCCESS("00", "Success"),
    /** Already done (e.g. card already activated, user already registered). */
    ALD("ALD", "The request has already been processed."),
    /** Session closed. */
    CS("CS", "Your session has been closed. Please login again."),
    /** Session timed out. */
    ST("ST", "Your session has timed out. Please login again."),
    RN("RN", "No records found."),
    /** No record found: screens show their own empty state instead of a dialog. */
    NRF("NRF", "No record found."),
    ICF("ICF", "The information provided is incorrect."),
    ES("ES", "Your credentials have expired."),
    RAUTHENTICATE("RAUTHENTICATE", "Please login again."),
    /** User signed in elsewhere. */
    USE("USE", "You have been signed in from another device. Please login again."),
    /** No peer certificate: the server's certificate is not trusted by this version of the app. */
    NPC("NPC", "A secure connection could not be established. Please update the app."),
    SYSTEM_MALFUNCTION("SYSTEM_MALFUNCTION", "We are unable to process your request at this time. Please try again later."),
    /** KYC quiz to be retaken. */
    KR("KR", "Please answer the verification questions again."),
    /** Verification error. */
    VE("VE", "The verification failed."),
    OFAC("OFAC", "The request cannot be processed."),
    /** Re-KYC: a new verification quiz is needed ({@code RetrofitCallback.onReKYC}). */
    RK("RK", "Please answer the verification questions again."),
    /** KYC failed ({@code RetrofitCallback.onKF}). */
    KF("KF", "The identity verification has failed."),
    /** KYC required ({@code RetrofitCallback.onKYCRequired}). */
    KYC("KYC", "Identity verification is required."),
    /** More verification fields are required ({@code RetrofitCallback.onVerificationRequired}). */
    VR("VR", "Further verification is required."),
    /** Additional authentication of the request is required ({@code RetrofitCallback.onAdditionalAuth}). */
    AA("AA", "Additional authentication is required."),
    /** The screen shows its own message for this error ({@code RetrofitCallback.onShowCustomErrorMessage}). */
    CEM("CEM", "The request could not be completed."),
    /** The request timed out. */
    TIMEOUT("TIMEOUT", "The server is taking too long to respond. Please try again."),
    /** The server could not be reached or the connection broke. */
    NETWORK_ERROR("NETWORK_ERROR", "Unable to connect to the server. Please check your internet connection and try again.");

    private final String code;
    private final String defaultDescription;
    private String description;

    ResponseCodes(String code, String description) {
        this.code = code;
        this.defaultDescription = description;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The constant of a server's answer, carrying the answer's description (or the default one
     * when the answer has none). A code of no constant gives SYSTEM_MALFUNCTION with the answer's
     * description.
     */
    public static ResponseCodes fromResponse(String code, String description) {
        ResponseCodes result = SYSTEM_MALFUNCTION;
        for (ResponseCodes responseCode : values()) {
            if (responseCode.code.equalsIgnoreCase(code == null ? "" : code.trim())) {
                result = responseCode;
                break;
            }
        }
        result.description = AppUtils.isNullOrEmpty(description) ? result.defaultDescription : description;
        return result;
    }

    /**
     * The constant of a request that got no answer: NPC when the server's certificate was refused,
     * TIMEOUT when it did not answer in time, NETWORK_ERROR for other connection failures and
     * SYSTEM_MALFUNCTION when the answer could not be read.
     */
    public static ResponseCodes fromFailure(Throwable failure) {
        ResponseCodes result;
        if (failure instanceof SSLException) {
            result = NPC;
        } else if (failure instanceof SocketTimeoutException) {
            result = TIMEOUT;
        } else if (failure instanceof IOException) {
            result = NETWORK_ERROR;
        } else {
            result = SYSTEM_MALFUNCTION;
        }
        result.description = result.defaultDescription;
        return result;
    }
}
