/*
 * Detects a rooted device with three checks run in turn, returning true at the first hit. It
 * checks the build tags, a list of file paths for an su binary or superuser package, and a list of
 * root manager package names looked up through the package manager. The package check needs a
 * Context, taken from init if it was called and otherwise from the application.
 */
package com.i2c.mobile.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.i2c.mobile.base.application.BaseApplication;

import java.io.File;

/**
 * Tells whether the device is rooted: a build signed with test keys, an "su" binary in a system
 * location, or a root manager app installed.
 */
public final class SecurityUtils {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"};
    private static final String[] ROOT_PACKAGES = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su"};

    private static Context appContext;

    private SecurityUtils() {
    }

    /**
     * The application context is kept, not the caller's, so an activity passed here is not held.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // With no context at all the package check is skipped, and only the first two checks
        // decide.
        Context context = appContext != null ? appContext : BaseApplication.getContext();
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            for (String packageName : ROOT_PACKAGES) {
                try {
                    packageManager.getPackageInfo(packageName, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException ignored) {
                    // not installed
                }
            }
        }
        return false;
    }
}
