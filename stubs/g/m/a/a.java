// Stand-in for the SafetyNet/reCAPTCHA helper g.m.a.a (not served): with no attestation client here, it reports each request as failed.
package g.m.a;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;

/**
 * Device attestation (SafetyNet) and reCAPTCHA tokens for requests, and the device fingerprint.
 * The Play services attestation and reCAPTCHA clients are not part of this build, so every
 * request ends in {@link e_2#error}: with DEVELOPER_ERROR when no key was given, otherwise with
 * SERVICE_MISSING. The waiting request then goes out without a token.
 */
public class a {

    private final String apiKey;
    private final String nonce;

    /**
     * @param apiKey the attestation API key
     * @param nonce  the request's nonce (session string)
     */
    public a(String apiKey, String nonce) {
        this.apiKey = apiKey;
        this.nonce = nonce;
    }

    /**
     * @param siteKey the reCAPTCHA site key
     */
    public a(String siteKey) {
        this(siteKey, null);
    }

    /**
     * The device fingerprint sent in the session token.
     */
    public static String g() {
        return Build.FINGERPRINT;
    }

    /**
     * Attests the device for the nonce.
     */
    public void i(Context context, e_2 callback) {
        fail(callback, "attestation");
    }

    /**
     * Gets a reCAPTCHA token.
     */
    public void l(Context context, e_2 callback) {
        fail(callback, "reCAPTCHA");
    }

    private void fail(e_2 callback, String service) {
        if (apiKey == null || apiKey.trim().isEmpty()) {
            callback.error(ConnectionResult.DEVELOPER_ERROR, "No " + service + " key");
        } else {
            callback.error(ConnectionResult.SERVICE_MISSING, service + " client not available");
        }
    }

    /**
     * Result of an attestation or reCAPTCHA request.
     */
    public interface e_2 {
        void error(int errorCode, String error);

        /**
         * @param secure      the device passed the check
         * @param tokenExpire the token has expired
         * @param token       the token to send
         */
        void success(boolean secure, boolean tokenExpire, String token);
    }
}
