package com.i2c.mcpcc.manager;

import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.service.RetrofitServiceManager;

/** The app's services and session as the card summary reaches them. */
public final class MCPAppManager {

    private MCPAppManager() {
    }

    public static RetrofitServiceManager getServiceManager() {
        return AppManager.getServiceManager();
    }

    public static SessionCache getMCPCacheManager() {
        return SessionCache.getInstance2();
    }
}
