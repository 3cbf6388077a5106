/*
 * Drives authentication through the androidx BiometricPrompt. The constructor checks for
 * fingerprint hardware and, when biometrics are usable or simply not enrolled, builds the prompt,
 * its text and the keystore key. In other cases the prompt stays null, and authenticate then does
 * nothing unless the status is none enrolled. authenticate wraps a fresh cipher from createCipher
 * in a CryptoObject. The prompt's callbacks forward each result to the BiometricCallback, first
 * showing an error dialog for errors other than user cancellation.
 */
package com.i2c.mcpcc.biometric;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.i2c.mobile.base.fragment.BaseFragment;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

@TargetApi(Build.VERSION_CODES.N)
public class BiometricManagerV27 extends BaseBiometricManager {

    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    protected BiometricManagerV27(BaseFragment fragment, BiometricCallback callback) {
        super(fragment, callback);
        initialize();
    }

    private void initialize(){
        if (hasFingerprintHardware()) {
            // For hardware that is present but reported unavailable or missing, nothing is built
            // and no callback fires.
            if(BiometricStatus.BIOMETRIC_SUCCESS == getStatus() || BiometricStatus.BIOMETRIC_ERROR_NONE_ENROLLED == getStatus()){
                try {
                    setupPrompt(fragment);
                } catch (IllegalArgumentException exception) {
                    showError("Biometric cannot be configured");
                    callback.onInitializationFailure(exception);
                }
            }
        } else {
            callback.onHardwareNotAvailable();
        }
    }

    @Override
    public BiometricStatus getStatus() {
        BiometricManager biometricManager = BiometricManager.from(fragment.activity);
        biometricManager.canAuthenticate();
        // Maps the androidx result codes one to one. Any other code falls through to
        // HW_UNAVAILABLE.
        switch (biometricManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                return BiometricStatus.BIOMETRIC_SUCCESS;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                return BiometricStatus.BIOMETRIC_ERROR_NONE_ENROLLED;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                return BiometricStatus.BIOMETRIC_ERROR_HW_UNAVAILABLE;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                return BiometricStatus.BIOMETRIC_ERROR_NO_HARDWARE;
            default:
                return BiometricStatus.BIOMETRIC_ERROR_HW_UNAVAILABLE;
        }

    }

    @Override
    public void authenticate() {
        // Status is checked before the prompt, so an unenrolled device is reported even when the
        // prompt was built.
        if(BiometricStatus.BIOMETRIC_ERROR_NONE_ENROLLED == getStatus()){
            callback.onBiometricNotEnrolled();
        }else if (biometricPrompt != null && promptInfo != null) {
            try {
                Cipher cipher = createCipher();
                // A null cipher means the key was just regenerated. The attempt is reported as
                // failed, and a new authenticate call uses the new key.
                if ( cipher != null) {
                    biometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(cipher));
                } else {
                    callback.onAuthenticationFailed();
                }

            } catch (NoSuchPaddingException | NoSuchAlgorithmException e) {
                callback.onAuthenticationFailed();
            }
        }
    }

    public void setupPrompt(Fragment fragment) {
        // The main executor makes the prompt callbacks run on the UI thread, where showError
        // builds dialogs.
        Executor executor = ContextCompat.getMainExecutor(
                ((BaseFragment) fragment).activity);
        biometricPrompt = new BiometricPrompt(fragment, executor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // The negative button and user cancellation skip the error dialog. The callback
                // still receives every error with its code.
                if( BiometricPrompt.ERROR_NEGATIVE_BUTTON != errorCode && BiometricPrompt.ERROR_USER_CANCELED != errorCode){
                    showError(errString.toString());
                }

                callback.onAuthenticationError(errorCode, errString.toString());
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                callback.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                callback.onAuthenticationSucceeded();
            }
        });

        PromptStrings promptStrings = buildPromptStrings();
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(promptStrings.title)
                .setDescription(promptStrings.description)
                .setNegativeButtonText(promptStrings.negativeButtonText)
                .build();

        // The key is created only after the prompt and its text are built. An
        // IllegalArgumentException from build therefore skips key creation.
        generateSecretKeyIfNeeded();
    }

    public boolean hasFingerprintHardware() {
        // Only the fingerprint system feature is checked, not whether anything is enrolled.
        return fragment.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

}
