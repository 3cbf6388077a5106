package com.i2c.mobile.base.util;

import android.content.Context;

/**
 * Looks resources of the app package up by name. A blank name, or a name with no such resource,
 * gives 0.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * Returns the id of the drawable with the given name, e.g. "ic_tick_step", or 0.
     */
    public static int getDrawableResId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDrawableId(Context context, String name) {
        return getDrawableResId(context, name);
    }

    public static int getDrawableIdByName(Context context, String name) {
        return getDrawableResId(context, name);
    }

    public static int getImageResId(Context context, String name) {
        return getDrawableResId(context, name);
    }

    public static int getResourceId(Context context, String name) {
        return getDrawableResId(context, name);
    }

    public static int getResourceIdByName(Context context, String name) {
        return getDrawableResId(context, name);
    }

    /**
     * Returns the id of the string with the given name, e.g. a task id such as "m_Login", or 0.
     */
    public static int getStringResId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStringIdByName(Context context, String name) {
        return getStringResId(context, name);
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || AppUtils.isNullOrEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name.trim(), type, context.getPackageName());
    }
}
