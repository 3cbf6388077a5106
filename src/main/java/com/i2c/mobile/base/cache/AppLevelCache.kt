/*
 * Extends the base cache DAO with the app files directory path.
 */
package com.i2c.mobile.base.cache

import com.i2c.mobile.base.application.BaseApplication

class AppLevelCache : BaseCacheDao(){
    fun getFilesDirPath(): String {
        return BaseApplication.getContext().filesDir.toString()
    }
}
