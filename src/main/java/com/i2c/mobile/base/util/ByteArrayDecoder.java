package com.i2c.mobile.base.util;

import android.util.Base64;

/**
 * Reads the Base64 text that encrypted data travels and is stored as.
 */
public final class ByteArrayDecoder {

    private ByteArrayDecoder() {
    }

    /**
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
