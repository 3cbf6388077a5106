package com.i2c.mobile.base.util;

/**
 * Tells whether the device is unsafe for the app: rooted, or running a hooking framework that
 * can change the app's behaviour (Xposed, Frida's agent).
 */
public final class SecurityChecks {

    private static final String[] HOOK_CLASSES = {
            "de.robv.android.xposed.XposedBridge", "de.robv.android.xposed.XC_MethodHook"};

    private SecurityChecks() {
    }

    public static boolean isDeviceInsecure() {
        if (SecurityUtils.isDeviceRooted()) {
            return true;
        }
        for (String className : HOOK_CLASSES) {
            try {
                Class.forName(className, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (ClassNotFoundException ignored) {
                // not loaded
            }
        }
        return new java.io.File("/data/local/tmp/frida-server").exists();
    }
}
