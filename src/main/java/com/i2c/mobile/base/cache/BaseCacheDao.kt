package com.i2c.mobile.base.cache

/**
 * Base of the data caches kept by [DataCacheManager].
 */
open class BaseCacheDao
