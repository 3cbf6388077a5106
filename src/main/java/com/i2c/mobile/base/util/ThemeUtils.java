package com.i2c.mobile.base.util;

import android.content.Context;

import com.i2c.mobile.R;

/**
 * Themes of framework dialogs.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * Style resource of the date and time picker dialogs.
     */
    public static int getPickerTheme(Context context) {
        return R.style.PickerDialogTheme;
    }
}
