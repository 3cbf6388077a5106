package com.i2c.mcpcc.biometric;

import android.os.Build;

import com.i2c.mobile.base.fragment.BaseFragment;

/**
 * What screens use for biometric sign-in: picks the authenticator for the device's Android version
 * (the biometric prompt from Android 9, the fingerprint dialog before) once initialize is called.
 * Before that it reports no hardware and authenticates nothing.
 */
public class BiometricAuthManager implements BiometricAuthenticator {

    private BiometricAuthenticator authenticator;

    public void initialize(BaseFragment fragment, BiometricCallback callback) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            authenticator = new BiometricManagerV27(fragment, callback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            authenticator = new FingerprintBiometricManager(fragment, callback);
        }
    }

    public void setCallBack(BaseFragment fragment, BiometricCallback callback) {
        initialize(fragment, callback);
    }

    @Override
    public BiometricStatus getStatus() {
        return authenticator != null ? authenticator.getStatus() : BiometricStatus.BIOMETRIC_ERROR_NO_HARDWARE;
    }

    @Override
    public void authenticate() {
        if (authenticator != null) {
            authenticator.authenticate();
        }
    }
}
