/*
 * Reads the prelogin setting shwCtryCrncyDialSlc from the cache manager on every call and compares
 * it to the enum codes. The value "1" allows a leading '+' in the allowed input characters, and
 * "1" or "2" turns formatting on. A null response or any other value means digits only and no
 * formatting.
 */
package com.i2c.mobile.base.enums

import com.i2c.mobile.base.manager.AppManager

enum class FormattingType(var value: String) {
    NONE("0"),
    WITH_SIGN("1"),
    WITHOUT_SIGN("2");

    // here we assume that '+' sign will be always placed first for example: +92 3xx xxxxxxx
    companion object {
        val allowedCharacters: String
            get() {
                val chars = "0123456789"
                return if (addSign()) "+$chars" else chars
            }


        fun addSign(): Boolean {
            return WITH_SIGN.value.equals(
                AppManager.getCacheManager().preloginInfoResponse?.shwCtryCrncyDialSlc,
                ignoreCase = true
            )
        }

        fun doFormatting(): Boolean {
            val shwCtryCrncyDialSlc = AppManager.getCacheManager().preloginInfoResponse?.shwCtryCrncyDialSlc
            return WITH_SIGN.value.equals(
                shwCtryCrncyDialSlc,
                ignoreCase = true
            ) || WITHOUT_SIGN.value.equals(
                shwCtryCrncyDialSlc,
                ignoreCase = true
            )
        }
    }
}
