/*
 * Checks that TextEllipsize.getEnum maps "2" to START and "4" to MIDDLE, so neither key returns
 * the other's truncation mode.
 */
package com.i2c.mobile.base.enums;

import static org.junit.Assert.assertEquals;

import android.text.TextUtils;

import org.junit.Test;

public class TextEllipsizeTest {

    @Test
    public void everyTruncationHasItsOwnKey() {
        assertEquals(TextUtils.TruncateAt.START, TextEllipsize.getEnum("2"));
        assertEquals(TextUtils.TruncateAt.MIDDLE, TextEllipsize.getEnum("4"));
    }
}
