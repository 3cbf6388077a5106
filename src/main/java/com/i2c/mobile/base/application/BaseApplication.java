package com.i2c.mobile.base.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.i2c.mobile.base.util.AppUtils;

/**
 * Base of the app's Application class. It keeps the application context and the app's
 * configuration reachable statically for the framework, and asks the app for its connection
 * settings (base URL, SSL pinning, request logs, device and app ids).
 */
public abstract class BaseApplication extends Application {

    /**
     * Plain preference (file "base_pref") that, when set, names the server of the two-way SSL
     * environment; the app's getBaseUrl uses it before its default address.
     */
    public static final String PREF_TWO_WAY_SSL_BASE_URL = "twoWaySSLBaseURL";
    private static final String BASE_PREF = "base_pref";

    @SuppressLint("StaticFieldLeak")
    private static BaseApplication instance;
    private static AppConfiguration appConfiguration;
    private static String currentTaskId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appConfiguration = getApplicationConfiguration();
    }

    public static Context getContext() {
        return instance;
    }

    public static AppConfiguration getAppConfiguration() {
        return appConfiguration;
    }

    /**
     * A configuration is usable when the app supplied one and it names a server.
     */
    public static boolean isValidConfigs() {
        return appConfiguration != null && !AppUtils.isNullOrEmpty(appConfiguration.getBaseUrl());
    }

    /**
     * The task whose screen is in front, for monitoring of the requests it makes.
     */
    public static String getCurrentTaskId() {
        return currentTaskId;
    }

    public static void setCurrentTaskId(String taskId) {
        currentTaskId = taskId;
    }

    /**
     * The drawable of the task's menu icon, 0 when the app configures none.
     */
    public static int getMenuIconResIdForTaskId(String taskId) {
        return appConfiguration == null ? 0 : appConfiguration.getMenuIconResIdForTaskId(taskId);
    }

    /**
     * The resource name of the task's menu icon drawable, or null when it has none.
     */
    public static String getMenuIconNameResIdForTaskId(String taskId) {
        int resId = getMenuIconResIdForTaskId(taskId);
        return resId == 0 ? null : instance.getResources().getResourceEntryName(resId);
    }

    /**
     * @return the server address of the two-way SSL environment if one is set, else null
     */
    protected String getTwoWaySSLBaseURL() {
        return getSharedPreferences(BASE_PREF, Context.MODE_PRIVATE).getString(PREF_TWO_WAY_SSL_BASE_URL, null);
    }

    protected abstract AppConfiguration getApplicationConfiguration();

    protected abstract String getBaseUrl();

    public abstract String getAppId();

    protected abstract boolean isSSLPinningEnabled();

    public abstract boolean isTwoWaySSLPinningEnabled();

    protected abstract String getDeviceId_2();

    protected abstract boolean isShowRequestLogs();
}
