package com.i2c.mobile.base.networking.cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The cookies the server has set, kept for the life of the process and shared by every HTTP
 * client the app builds (a client is built per service), like a browser's cookie store.
 */
public class CookieManagerCustom {

    private static final List<Cookie> COOKIES = new ArrayList<>();

    /**
     * Stores the cookies, each replacing a stored one of the same name, domain and path.
     */
    public void saveCookies(List<Cookie> cookies) {
        synchronized (COOKIES) {
            for (Cookie cookie : cookies) {
                Iterator<Cookie> iterator = COOKIES.iterator();
                while (iterator.hasNext()) {
                    Cookie stored = iterator.next();
                    if (stored.name().equals(cookie.name()) && stored.domain().equals(cookie.domain())
                            && stored.path().equals(cookie.path())) {
                        iterator.remove();
                    }
                }
                COOKIES.add(cookie);
            }
        }
    }

    /**
     * @return the unexpired stored cookies that go with a request to the URL
     */
    public List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (COOKIES) {
            Iterator<Cookie> iterator = COOKIES.iterator();
            while (iterator.hasNext()) {
                Cookie cookie = iterator.next();
                if (cookie.expiresAt() < now) {
                    iterator.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
