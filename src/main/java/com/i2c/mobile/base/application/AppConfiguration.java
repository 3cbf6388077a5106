package com.i2c.mobile.base.application;

import android.content.Context;

import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;

/**
 * What the app tells the framework about itself: identity, request conventions, how task ids map
 * to screens and icons, and what to do with authentication and invalid-service answers. The
 * connection settings (base URL, SSL flags, request logs, device and app ids) come from the
 * application class (see BaseApplication).
 */
public abstract class AppConfiguration {

    public abstract String getPackageId();

    public abstract String getRequestPrefix();

    public abstract String getRequestSuffix();

    public abstract String getRequestSuccessCode();

    public abstract int getDefaultActionbarColor();

    /**
     * @return the fragment class name the task id stands for, or null
     */
    public abstract String getFragmentNameForTaskId(String menuTaskId);

    /**
     * @return the drawable of the task's menu icon
     */
    public abstract int getMenuIconResIdForTaskId(String taskId);

    /**
     * Called when the server asks for additional authentication of a request.
     */
    public abstract void interceptorCallBack(Context context, ServerResponse response, Call call,
                                             RetrofitCallback baseCallback, Class originalResponseDao);

    /**
     * Called when the server reports that the requested service is not valid (any more).
     */
    public abstract void invalidServiceCallBack(BaseActivity activity, String errorMsg);

    /**
     * The server address the requests go to.
     */
    public String getBaseUrl() {
        return application().getBaseUrl();
    }

    public boolean isSSLPinningEnabled() {
        return application().isSSLPinningEnabled();
    }

    public boolean isTwoWaySSLPinningEnabled() {
        return application().isTwoWaySSLPinningEnabled();
    }

    public boolean isShowRequestLogs() {
        return application().isShowRequestLogs();
    }

    public String getDeviceId() {
        return application().getDeviceId_2();
    }

    public String getAppId() {
        return application().getAppId();
    }

    private static BaseApplication application() {
        return (BaseApplication) BaseApplication.getContext();
    }
}
