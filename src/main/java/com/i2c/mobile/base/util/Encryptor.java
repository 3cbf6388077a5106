package com.i2c.mobile.base.util;

import android.util.Base64;

import com.i2c.mobile.base.application.BaseApplication;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a secret (e.g. the passcode) under the installation's key so that the same secret
 * always gives the same text: a stored secret is checked by encrypting the entered one and
 * comparing. The IV is derived from the secret (HMAC-SHA256), then AES-CBC.
 */
public class Encryptor {

    /**
     * @return Base64 of IV and cipher text, or null when the value is null or encryption fails
     */
    public String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            SecretKey key = Codec.installationKey(BaseApplication.getContext());
            byte[] plain = value.getBytes(StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getEncoded(), "HmacSHA256"));
            byte[] iv = Arrays.copyOf(mac.doFinal(plain), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(plain);
            byte[] result = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, result, iv.length, sealed.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            AppUtils.logError(Encryptor.class.getSimpleName(), e.getMessage());
            return null;
        }
    }
}
