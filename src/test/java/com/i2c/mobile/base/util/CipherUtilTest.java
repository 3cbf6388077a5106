/*
 * Exercises the app's encryption helpers under Robolectric. It covers preferences written by
 * AppUtils.encryptAndSavePreference and read back by getDecryptedPreference, CipherUtil's keyed
 * encrypt and decrypt, its SHA-256 hex digest, and Encryptor's passcode encryption. The preference
 * tests read the raw default SharedPreferences to see what is actually stored. CipherUtil is
 * reached through getInstance, so a key set with setKey stays on that shared instance for any
 * later call.
 */
package com.i2c.mobile.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.i2c.mobile.base.networking.NetTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * B21: the encrypted preferences and CipherUtil's encryption round trips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetTestApplication.class)
public class CipherUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encryptedPreferenceReadsBackAndIsNotStoredPlain() {
        assertTrue(AppUtils.encryptAndSavePreference(context, "current_db_path", "/data/config.db"));

        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("current_db_path", null);
        // The stored form must not contain the plain path text.
        assertFalse(stored.contains("config"));
        assertEquals("/data/config.db", AppUtils.getDecryptedPreference(context, "current_db_path"));
    }

    @Test
    public void alteredPreferenceReadsAsAbsent() {
        AppUtils.encryptAndSavePreference(context, "keyCp", "secret");
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("keyCp", null);
        // Swaps the character at index 20 for A, or for B if it already was A, so the stored
        // string always differs in exactly one character. This needs the stored value to be longer
        // than 20 characters.
        String altered = (stored.charAt(20) == 'A' ? 'B' : 'A') + "";
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("keyCp", stored.substring(0, 20) + altered + stored.substring(21)).commit();

        // A tampered value reads back as null rather than as garbled text.
        assertNull(AppUtils.getDecryptedPreference(context, "keyCp"));
    }

    @Test
    public void cipherTextDecryptsOnlyWithItsKey() {
        // encrypt takes its key as an argument, but decrypt uses the key set on the instance. That
        // is why setKey must run before decrypt.
        String encrypted = CipherUtil.getInstance().encrypt("4111111111111111", "session-key");

        CipherUtil.getInstance().setKey("session-key");
        assertEquals("4111111111111111", CipherUtil.getInstance().decrypt(encrypted));
        // decryptWithKey with a different key returns null instead of plaintext.
        assertNull(CipherUtil.getInstance().decryptWithKey(encrypted, "other-key"));
    }

    @Test
    public void sha256IsTheDigestInHex() {
        // The expected value is the SHA-256 digest of abc in uppercase hexadecimal.
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", CipherUtil.sha256("abc"));
    }

    @Test
    public void passcodeEncryptionIsRepeatable() {
        // Encryptor must be deterministic: separate instances give the same output for the same
        // PIN, and changing one digit changes the output.
        String pin = new Encryptor().encrypt("1234");

        assertEquals(pin, new Encryptor().encrypt("1234"));
        assertNotEquals(pin, new Encryptor().encrypt("1235"));
    }
}
