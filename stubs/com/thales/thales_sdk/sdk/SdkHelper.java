// Stand-in for the Thales SDK entry point (com.thales.thales_sdk.sdk.SdkHelper), which is not
// served: it only keeps the application context the app initialises it with.
package com.thales.thales_sdk.sdk;

import android.content.Context;

public final class SdkHelper {

    private static SdkHelper instance;
    private Context context;

    private SdkHelper() {
    }

    public static synchronized SdkHelper getInstance() {
        if (instance == null) {
            instance = new SdkHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public Context getContext() {
        return context;
    }
}
