package com.i2c.mobile.social;

import android.app.Activity;

import com.facebook.AccessToken;

/**
 * The user's social network sessions as the sign-in SDKs keep them.
 */
public final class SocialMediaHelper {

    private SocialMediaHelper() {
    }

    /**
     * The access token of the current Facebook sign-in, or null when nobody is signed in to Facebook
     * (or the sign-in has expired).
     */
    public static String getFacebookAccessToken(Activity activity) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token == null || token.isExpired() ? null : token.getToken();
    }
}
