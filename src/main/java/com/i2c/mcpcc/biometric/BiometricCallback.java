/*
 * Receives the outcome of a biometric attempt from the managers: scan results, availability
 * problems, user cancellation, and a key regenerated after enrollment changed.
 */
package com.i2c.mcpcc.biometric;

import androidx.annotation.Nullable;

public interface BiometricCallback {

    void onBiometricNotEnrolled();
    void onAuthenticationSucceeded();
    void onAuthenticationFailed();
    void onAuthenticationError(int errorCode,@Nullable String errString);
    void onHardwareNotAvailable();
    void onInitializationFailure(Exception exception);
    void onUserCanceled(int id);
    void onFingerPrintChange();
}
