// Stand-in for the app maker's key store com.i2c.util.AUtil (not served): it holds no keys and no certificates.
package com.i2c.util;

import android.content.Context;

/**
 * Hands out the app's keys and bundled certificates. This stand-in holds none: every answer is
 * null, so the app runs without attestation and captcha keys and without bundled two-way SSL
 * certificates (downloaded certificates, kept in encrypted preferences, are still used).
 */
public final class AUtil {

    private AUtil() {
    }

    /** SafetyNet API key. */
    public static String kSn(Context context) {
        return null;
    }

    /** reCAPTCHA site key. */
    public static String kGc(Context context) {
        return null;
    }

    /** Bundled client certificate. */
    public static String cc(Context context) {
        return null;
    }

    /** Password of the bundled client certificate. */
    public static String cp(Context context) {
        return null;
    }

    /** Bundled server certificates. */
    public static String[] getServerCertificates(Context context) {
        return null;
    }
}
