package com.i2c.mcpcc.cache

/** The session cache, as Kotlin callers reach it. */
fun getMCPCacheManager(): SessionCache = SessionCache.getInstance2()
