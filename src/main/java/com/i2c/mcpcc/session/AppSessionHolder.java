package com.i2c.mcpcc.session;

import com.i2c.mcpcc.cache.SessionCache;

/** The session as some screens name it: the app's SessionCache. */
public final class AppSessionHolder {

    private AppSessionHolder() {
    }

    public static SessionCache getInstance() {
        return SessionCache.getInstance2();
    }
}
