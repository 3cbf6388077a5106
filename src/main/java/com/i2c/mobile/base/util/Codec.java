package com.i2c.mobile.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.i2c.mobile.base.application.BaseApplication;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the values the app keeps in its preferences. Values are sealed with AES-GCM
 * under a random key made for this installation (kept in the app's private storage), so they can
 * only be read back by this installation, and are stored as Base64 text.
 */
public class Codec {

    private static final String KEY_PREFERENCES = "codec";
    private static final String KEY_NAME = "key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SecretKey key;

    /**
     * @throws IllegalStateException when the application has not started
     */
    public Codec() {
        this.key = installationKey(BaseApplication.getContext());
    }

    /**
     * @return the random IV followed by the sealed bytes
     */
    public byte[] encryptBytes(byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, result, IV_LENGTH, sealed.length);
        return result;
    }

    /**
     * @throws GeneralSecurityException when the bytes were not sealed by this installation or
     *                                  were changed
     */
    public byte[] decryptBytes(byte[] encrypted) throws GeneralSecurityException {
        if (encrypted.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Encrypted value too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, encrypted, 0, IV_LENGTH));
        return cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
    }

    public String encodeToString(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public byte[] decodeToBytes(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * The installation's key, made on first use.
     */
    static synchronized SecretKey installationKey(Context context) {
        if (context == null) {
            throw new IllegalStateException("No application context");
        }
        SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        String stored = preferences.getString(KEY_NAME, null);
        byte[] keyBytes;
        if (stored == null) {
            keyBytes = new byte[32];
            new SecureRandom().nextBytes(keyBytes);
            preferences.edit().putString(KEY_NAME, Base64.encodeToString(keyBytes, Base64.NO_WRAP)).commit();
        } else {
            keyBytes = Base64.decode(stored, Base64.NO_WRAP);
        }
        return new SecretKeySpec(keyBytes, "AES");
    }
}
