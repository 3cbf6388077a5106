/*
 * Manages an AES key in the Android keystore that is usable only after user authentication, and
 * builds the cipher and prompt text that the biometric subclasses hand to a platform scan. A
 * preference flag records whether the key exists, so generateSecretKeyIfNeeded creates it once and
 * resetSecretKeyFlag forces a new one. createCipher loads the key under the same alias used at
 * generation. If init fails, it clears the flag, regenerates the key and returns null, so callers
 * must treat null as a failed attempt. Prompt text and error dialogs come from the owning
 * fragment's activity.
 */
package com.i2c.mcpcc.biometric;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.transactionverification.fragments.TransactionInfo;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dialog.DialogManager;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Subclasses implement getStatus and authenticate. They call generateSecretKeyIfNeeded during
 * setup and createCipher at the start of each scan.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public abstract class BaseBiometricManager implements BiometricAuthenticator {

    protected final BaseFragment fragment;
    protected final BiometricCallback callback;
    /**
     * Set only when the fragment is a TransactionInfo screen. It picks which label pair
     * buildPromptStrings uses.
     */
    private boolean transactionFlow;
    protected BaseBiometricManager(BaseFragment fragment, BiometricCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
        if (fragment instanceof TransactionInfo)
            this.transactionFlow = true;

    }

    /**
     * Marks the key as not generated, so the next generateSecretKeyIfNeeded call creates a key
     * again under the same alias; commit writes the change synchronously.
     */
    protected final void resetSecretKeyFlag(){
        SharedPreferences defaultPrefs = fragment.getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor defaultPrefsEditor = defaultPrefs.edit();
        defaultPrefsEditor.putBoolean("isSecretKeyGenerated", false);
        defaultPrefsEditor.commit();
    }

    /**
     * Generates the biometric-bound AES key in the Android keystore unless the
     * preference flag says it has already been generated.
     */
    protected final void generateSecretKeyIfNeeded() {
        SharedPreferences defaultPrefs = fragment.activity.getPreferences(Context.MODE_PRIVATE);
        // The default of false means a first run, or cleared preferences, generates the key.
        boolean isSecretKeyGenerated = defaultPrefs.getBoolean("isSecretKeyGenerated", false);

        // Only the flag is consulted here; the keystore itself is not queried for the alias.
        if (isSecretKeyGenerated) return;

        try {
            // The spec is AES in CBC mode with no padding, for encrypt and decrypt, usable only
            // after the user authenticates. createCipher must request the same mode and padding or
            // init is rejected.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    "$BiometryType$",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setUserAuthenticationRequired(true);


            // From API 24, enrolling a new biometric permanently invalidates this key.
            // createCipher sees that as KeyPermanentlyInvalidatedException.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(true);
            }

            generateKey(builder.build());
            // The flag is set only after generateKey returns. When generation throws, the error is
            // logged and the flag stays false, so the next call tries again.
            SharedPreferences defaultPrefs2 = fragment.activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor defaultPrefsEditor = defaultPrefs2.edit();
            defaultPrefsEditor.putBoolean("isSecretKeyGenerated", true);
            defaultPrefsEditor.apply();
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException e) {
            Log.e("BaseBiometricManager", "Keystore key generation failed", e);
        }
    }

    /**
     * Creates the key inside the AndroidKeyStore provider under the alias in the spec. The key
     * material is not returned; later uses load it by alias.
     */
    protected final void generateKey(KeyGenParameterSpec keyGenParameterSpec) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

        keyGenerator.init(keyGenParameterSpec);
        keyGenerator.generateKey();
    }


    /**
     * Title and description come from one of two label pairs, chosen by transactionFlow, with the
     * app name or biometric type placeholder substituted. The negative button label is the same in
     * both flows.
     */
    protected PromptStrings buildPromptStrings() {
        PromptStrings promptStrings = new PromptStrings();
        if (transactionFlow) {
            promptStrings.title = AppUtils.replaceAppName(AppUtils.getLabel(fragment.getActivity(), "12359"), "$AppName$");
            promptStrings.description = AppUtils.replaceBiometricType(AppUtils.getLabel(fragment.getActivity(), "12358"), "$BiometricType$");
        } else {
            promptStrings.title = AppUtils.replaceBiometricType(AppUtils.getLabel(fragment.getActivity(), "10161"), "$BiometricType$");
            promptStrings.description = AppUtils.replaceBiometricType(AppUtils.getLabel(fragment.getActivity(), "10162"), "$BiometricType$");
        }
        promptStrings.negativeButtonText = AppUtils.getLabel(fragment.getActivity(), "10001");
        return promptStrings;
    }

    /**
     * Returns a cipher initialised with the stored key, or null when the key could not be used
     * and has been regenerated.
     */
    @Nullable
    protected final Cipher createCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
        // Builds the transformation "AES/CBC/NoPadding", matching the mode and padding fixed in
        // the key spec.
        Cipher cipher = Cipher.getInstance(
                KeyProperties.KEY_ALGORITHM_AES + "/" +
                        KeyProperties.BLOCK_MODE_CBC + "/" +
                        KeyProperties.ENCRYPTION_PADDING_NONE);

        try {
            // Because the key requires authentication for each use, this cipher becomes usable
            // only after a scan that was started with it wrapped in a CryptoObject succeeds.
            cipher.init(Cipher.ENCRYPT_MODE, loadSecretKey());
            return cipher;
        } catch (KeyPermanentlyInvalidatedException e) {
            resetSecretKeyFlag();
            generateSecretKeyIfNeeded();
            callback.onFingerPrintChange();
            return null;
        } catch (IOException | CertificateException |
                UnrecoverableKeyException | InvalidKeyException | KeyStoreException e) {
            // Other key or keystore failures also regenerate the key and return null, but without
            // notifying the callback.
            resetSecretKeyFlag();
            generateSecretKeyIfNeeded();
            return null;
        }
    }

    protected final SecretKey loadSecretKey() throws KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException, IOException{
        // The AndroidKeyStore must be loaded with a null parameter before entries can be read; the
        // key needs no password.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return (SecretKey) keyStore.getKey(
                "$BiometryType$",
                null);
    }



    /**
     * Does nothing for a null or empty message or a missing fragment. The is_app_v4 resource
     * chooses between two dialogs. One is a blurred GenericInfoDialog, which gets the message
     * through the cache under "errorMsg" before it is built and tells the activity when it is
     * dismissed. The other is a plain dialog with the message text.
     */
    protected void showError(String message) {
        if (AppUtils.isNullOrEmpty(message) || fragment == null) {
            return;
        }

        if (fragment.activity.getResources().getBoolean(R.bool.is_app_v4)) {
            CacheManager.getInstance().addWidgetData("errorMsg", message);
            GenericInfoDialog dialog = new GenericInfoDialog(fragment.activity, "GenericErrorDialog", () -> {
                ((BaseActivity)fragment.activity).onDialogDismissed();
            });
            ((BaseActivity)fragment.activity).showBlurredDialog(dialog);
        } else DialogManager.showDialog(fragment.getContext(), message);

    }

    // Holds the strings used for the dialog prompt strings
    public static class PromptStrings {
        /**
         * Filled by buildPromptStrings. Managers in this package read the fields directly.
         */
        protected String title;
        protected String description;
        protected String negativeButtonText;
    }
}
