/*
 * Turns biometric error codes into text for the user and reports whether fingerprint hardware is
 * present. Each code in getBiometryMessage picks one of the message ids below and fetches that
 * message from the config manager. Its "$BiometryType$" token is filled in from the shared
 * placeholder map by replacePlaceholder. When the result is null or empty, the bundled string
 * resource for that case is returned instead.
 */
package com.i2c.mobile.base.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.manager.AppManager;

import java.util.Map;

public class BiometryMessages {
    /**
     * Message ids passed to getMessages. They are public and not final, so other code can reassign
     * them, and the switch reads whatever values they hold at call time.
     */
    public static String passcodeErrorMessageId="2074";
    public static String hardwareUnavailableMessageId="2076";
    public static String lockedMessageId="3250";
    public static String verificationMessageId="2071";

    /**
     * Returns message unchanged when it is null or the placeholder map has no entry for
     * placeHolder; otherwise String.replace swaps every occurrence, so "$BiometryType$ or
     * $BiometryType$" has both tokens filled.
     */
    public static String replacePlaceholder(String message,String placeHolder)
    {
        Map<String,String> placeHolderMap= IConfigurationManager.getPlaceHoldersMap();
        if(message != null && placeHolderMap.containsKey(placeHolder)) {
            return message.replace(placeHolder, placeHolderMap.get(placeHolder));
        }
        return  message;
    }
    // Maps a biometric error code to its configured message, falling back to the bundled string
    public static String getBiometryMessage(Context context, int errMsgId){

        // Each case looks up and substitutes the message twice, once for the emptiness test and
        // once for the returned value.
        switch (errMsgId){
            case  1:
                return AppUtils.isNullOrEmpty(replacePlaceholder(AppManager.getConfigManager().getMessages(context, hardwareUnavailableMessageId),"$BiometryType$")) ?
                        context.getString(R.string.touchIdHardWareNotAvailableMsg) : replacePlaceholder(AppManager.getConfigManager().getMessages(context, hardwareUnavailableMessageId),"$BiometryType$");
            // Code 5 yields an empty string rather than a fallback resource, so callers get no
            // text for it.
            case  5:
                return "";
            case  9:
                return AppUtils.isNullOrEmpty(replacePlaceholder(AppManager.getConfigManager().getMessages(context, lockedMessageId),"$BiometryType$")) ?
                        context.getString(R.string.touchIdLockedMsg) : replacePlaceholder(AppManager.getConfigManager().getMessages(context, lockedMessageId),"$BiometryType$");
            case  101:
                return AppUtils.isNullOrEmpty(replacePlaceholder(AppManager.getConfigManager().getMessages(context, verificationMessageId),"$BiometryType$")) ?
                        context.getString(R.string.touchIdAuthFailed) : replacePlaceholder(AppManager.getConfigManager().getMessages(context, verificationMessageId),"$BiometryType$");
            case 102:
                return AppUtils.isNullOrEmpty(replacePlaceholder(AppManager.getConfigManager().getMessages(context, passcodeErrorMessageId),"$BiometryType$")) ?
                        context.getString(R.string.touchIdPasscodeErrorMsg) : replacePlaceholder(AppManager.getConfigManager().getMessages(context, passcodeErrorMessageId),"$BiometryType$");
            // Unlisted codes reuse the same message id as 101 but fall back to a different
            // resource, touchIdVerificationMsg.
            default:
                return AppUtils.isNullOrEmpty(replacePlaceholder(AppManager.getConfigManager().getMessages(context, verificationMessageId),"$BiometryType$")) ?
                        context.getString(R.string.touchIdVerificationMsg) : replacePlaceholder(AppManager.getConfigManager().getMessages(context, verificationMessageId),"$BiometryType$");
        }
    }
    public static String getErrorMessage(Context context, int errMsgId) { return getBiometryMessage(context, errMsgId); }

    /**
     * Defaults to true, so below API 23, with a null context or with no fingerprint service it
     * reports hardware as available without checking.
     */
    public static boolean isFingerprintHardwareAvailable(Context context){
        boolean isAvailable = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(context != null) {
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                if(fingerprintManager != null) {
                    isAvailable = fingerprintManager.isHardwareDetected();
                }
            }
        }
        return isAvailable;
    }
}
