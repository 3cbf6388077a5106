package com.i2c.mobile.base.manager;

import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.config.ConfigManager;
import com.i2c.mobile.base.config.SQLiteConfigManager;
import com.i2c.mobile.base.networking.service.RetrofitServiceManager;

/**
 * Entry point to the app-wide managers: the cache, the Retrofit service manager and the config
 * database manager.
 */
public final class AppManager {

    private AppManager() {
    }

    public static CacheManager getCacheManager() {
        return CacheManager.getInstance();
    }

    public static RetrofitServiceManager getServiceManager() {
        return RetrofitServiceManager.getInstance();
    }

    /**
     * The config database manager (the SQLite one).
     */
    public static ConfigManager getConfigManager() {
        return SQLiteConfigManager.getInstance();
    }
}
