package com.i2c.mobile.base.cache

/**
 * Holds the process-wide data caches.
 */
object DataCacheManager {
    val appLevelCache: AppLevelCache = AppLevelCache()
}
