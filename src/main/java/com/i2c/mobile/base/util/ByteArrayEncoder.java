package com.i2c.mobile.base.util;

/**
 * Writes bytes as upper-case hexadecimal text, two digits a byte.
 */
public class ByteArrayEncoder {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public String encode(byte[] bytes) {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            text[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0F];
            text[2 * i + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(text);
    }
}
