package com.i2c.mobile.base.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;

/**
 * This is an util class for cipher.
 */
public class CipherUtil {

    /**
     * Created on the first getInstance call and returned unchanged afterwards, so keys and cipher
     * set by one caller are seen by every caller.
     */
    private static CipherUtil instance;
    /**
     * Only setKey, resetCipher and setSecondaryKey create this; decrypt, decryptWithKey and
     * decryptWithSecondaryKey use it, so one of those setters must run first.
     */
    private JNCryptor cipher;
    private char[] key;
    private char[] secondaryKey;
    /**
     * Constructs a new instances
     */
    private CipherUtil() {
    }

    /**
     * Returns singleton instance
     *
     * @return an instance
     */
    public static CipherUtil getInstance() {
        if (instance == null) {
            instance = new CipherUtil();
        }
        return instance;
    }

    /**
     * SHA-256 hash.
     *
     * @param inputStr - String that need to be hashed.
     * @return hash string(sha256), or an empty string on failure
     */
    public static String sha256(String inputStr) {
        // Any exception, including one from a null input, yields an empty string instead of
        // propagating.
        byte[] digest;
        String hashhex = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(inputStr.getBytes(StandardCharsets.UTF_8));
            digest = messageDigest.digest();
            ByteArrayEncoder encoder = new ByteArrayEncoder();
            hashhex = encoder.encode(digest);
        } catch (Exception ex) {
            return "";
        }
        return hashhex;
    }

    public static String hash(String inputStr) {
        return sha256(inputStr);
    }

    /**
     * Decrypts string.
     *
     * @param passwordEnc the string to be decrypted
     * @return decrypted string
     */
    public String decrypt(final String passwordEnc) {
        if (AppUtils.isNullOrEmpty(passwordEnc)) {
            return null;
        }
        String password = null;
        try {
            // Only CryptorException is caught here; any other exception from decoding or the cipher call
            // reaches the caller. The bytes become text with the platform default charset,
            // matching the getBytes() used when encrypting.
            byte[] dec = ByteArrayDecoder.decode(passwordEnc);
            byte[] decryptedBytes = cipher.decryptData(dec, key);
            password = new String(decryptedBytes);

        } catch (CryptorException e) {
            AppUtils.logError("exception decrypting", Log.getStackTraceString(e));
            return null;
        }
        return password;
    }

    /**
     * Decrypt String by key
     *
     * @param passwordEnc String: to be decrypt
     * @param key         String
     * @return String
     */
    public String decryptWithKey(final String passwordEnc, final String key) {
        // The key is checked before the input; either one being empty gives null.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (AppUtils.isNullOrEmpty(passwordEnc)) {
            return null;
        }
        String password = null;
        try {
            byte[] dec = ByteArrayDecoder.decode(passwordEnc);
            byte[] decryptedBytes = cipher.decryptData(dec, key.toCharArray());
            password = new String(decryptedBytes);

        } catch (CryptorException e) {
            AppUtils.logError("exception decrypting", e.getMessage());
            return null;
        }
        return password;
    }

    /**
     * Decrypts string.
     *
     * @param passwordEnc the string to be decrypted
     * @return decrypted string
     */
    public String decryptWithSecondaryKey(final String passwordEnc) {
        if (AppUtils.isNullOrEmpty(passwordEnc)) {
            return null;
        }

        // With no secondary key set this returns null, the same result as a failed decryption.
        if (secondaryKey != null) {
            String password = null;
            try {
                byte[] dec = ByteArrayDecoder.decode(passwordEnc);
                byte[] decryptedBytes = cipher.decryptData(dec, secondaryKey);
                password = new String(decryptedBytes);

            } catch (CryptorException e) {
                AppUtils.logError("exception decrypting", e.getMessage());
                return null;
            }
            return password;
        } else {
            return null;
        }
    }

    /**
     * Encrypt String.
     *
     * @param value:String
     * @param key:String
     */
    @Nullable
    public String encrypt(String value, String key) {
        // A fresh instance is used here instead of the shared cipher, so encrypting does not
        // depend on setKey having been called.
        JNCryptor h = new AES256JNCryptor();

        if (AppUtils.isNullOrEmpty(value) || AppUtils.isNullOrEmpty(key)) {
            return null;
        }
        try {
            byte[] encryptedBytes = h.encryptData(value.getBytes(), key.toCharArray());
            return com.google.android.gms.common.util.Base64Utils.encode(encryptedBytes);
        } catch (CryptorException e) {
            AppUtils.logError("exception encrypting", e.getMessage());
        }
        return null;
    }

    @Nullable
    public String encryptOrNull(String value, String key) {
        // Same results as encrypt: null for an empty value, an empty key or a CryptorException failure.
        if (AppUtils.isNullOrEmpty(value) || AppUtils.isNullOrEmpty(key)) {
            return null;
        }
        JNCryptor h = new AES256JNCryptor();
        byte[] b = value.getBytes();
        try {
            byte[] encryptedBytes = h.encryptData(b, key.toCharArray());
            return com.google.android.gms.common.util.Base64Utils.encode(encryptedBytes);
        } catch (CryptorException e) {
            return null;
        }
    }

    /**
     * Set key for decryption or encryption.
     *
     * @param apiKey the key
     */
    public void setKey(String apiKey) {
        // An empty apiKey leaves the previous key in place, but the shared cipher is always
        // replaced.
        if (!TextUtils.isEmpty(apiKey)) {
            key = apiKey.toCharArray();
        }
        cipher = new AES256JNCryptor();
    }

    /**
     * Reset cipher
     */
    public void resetCipher(String key) {
        if (!TextUtils.isEmpty(key)) {
            char[] charKey = key.toCharArray();
        }
        // Only the shared cipher is replaced; key and secondaryKey keep their values.
        cipher = new AES256JNCryptor();
    }

    /**
     * Set secondary key for  decryption or encryption.
     *
     * @param key the key
     */
    public void setSecondaryKey(String key) {
        if(!TextUtils.isEmpty(key)) {
            secondaryKey = key.toCharArray();
        }
        cipher = new AES256JNCryptor();
    }
}
