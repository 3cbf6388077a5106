package com.i2c.mcpcc.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.i2c.mobile.base.util.AppUtils;

import java.util.UUID;

/**
 * The id this installation sends as its device id. It is kept in its own preferences file; the
 * first request for it makes and keeps a random one when none was saved.
 */
public final class DevicePreferences {

    private static final String PREFS_NAME = "device_preferences";
    private static final String KEY_DEVICE_ID = "deviceId";

    private DevicePreferences() {
    }

    /**
     * @return the saved device id, or null when none was saved yet
     */
    public static String getSavedDeviceId(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, null);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    /**
     * The saved device id; a new random id is saved and returned when there is none.
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = getSavedDeviceId(context);
        if (AppUtils.isNullOrEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            saveDeviceId(context, deviceId);
        }
        return deviceId;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
