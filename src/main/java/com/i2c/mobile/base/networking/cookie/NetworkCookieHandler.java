package com.i2c.mobile.base.networking.cookie;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.networking.httpclient.HttpClientConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar of the app's HTTP clients. It keeps the server's cookies in {@link CookieManagerCustom},
 * remembers the session id (cookie JSESSIONID) and the time of the last call, and adds the
 * session cookies that the app stored after login ("NAME=value;" strings in the set
 * "base_cookie_pref" of the preferences "base_pref").
 */
public class NetworkCookieHandler implements CookieJar {

    private static final String SESSION_COOKIE = "JSESSIONID";
    private static final String PREFERENCES = "base_pref";
    private static final String KEY_STORED_COOKIES = "base_cookie_pref";

    /**
     * The current session id, from the last JSESSIONID cookie the server set.
     */
    public static String jSessionId;
    /**
     * Time in milliseconds of the last request sent.
     */
    public static long lastCallTime;

    private final CookieManagerCustom cookieManager;

    /**
     * @param cookieManager the store of the server's cookies
     * @param clientConfig  the configuration of the client this jar belongs to
     */
    public NetworkCookieHandler(CookieManagerCustom cookieManager, HttpClientConfig clientConfig) {
        this.cookieManager = cookieManager;
    }

    @Override
    public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
        cookieManager.saveCookies(cookies);
        for (Cookie cookie : cookies) {
            if (SESSION_COOKIE.equalsIgnoreCase(cookie.name())) {
                jSessionId = cookie.value();
            }
        }
    }

    @NonNull
    @Override
    public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
        lastCallTime = System.currentTimeMillis();
        List<Cookie> cookies = new ArrayList<>(cookieManager.getCookies(url));
        for (Cookie storedCookie : getStoredCookies(url)) {
            Iterator<Cookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().name().equals(storedCookie.name())) {
                    iterator.remove();
                }
            }
            cookies.add(storedCookie);
        }
        return cookies;
    }

    private List<Cookie> getStoredCookies(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        Context context = BaseApplication.getContext();
        if (context == null) {
            return cookies;
        }
        Set<String> stored = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getStringSet(KEY_STORED_COOKIES, null);
        if (stored == null) {
            return cookies;
        }
        for (String value : stored) {
            Cookie cookie = Cookie.parse(url, value);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
