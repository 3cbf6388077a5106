/*
 * Application class that configures the shared base framework for this app. An anonymous
 * AppConfiguration supplies the package id, the base URL, and menu names and icons looked up by
 * task id. It also supplies two network hooks. One turns an authentication response into an
 * m_AddAuth module loaded with the decoded form parameters and path of the interrupted request.
 * The other shows an error dialog whose button leads to logout or home. onCreate prepares
 * Firebase, a stored device id, SdkHelper, the base application, the configuration database name
 * and BlurKit, in that order.
 */
package com.i2c.mcpcc.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.gcm.DevicePreferences;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.application.AppConfiguration;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.GenericInfoDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.util.ResourceUtils;
import com.thales.thales_sdk.sdk.SdkHelper;

import io.alterac.blurkit.BlurKit;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.math.NumberUtils;

import okhttp3.RequestBody;
import okio.Buffer;

import retrofit2.Call;

public class App extends BaseApplication {
    /**
     * Cache key under which the error text is stored before the error dialog is built.
     */
    private static final String SOURCE_DIALOG_MSG = "errorMsg";
    private static final String TAG_OK_DIALOG_BUTTON = "4";
    /**
     * Removed from task ids when deriving drawable names in getMenuIconResIdForTaskId.
     */
    private static final String taskIdPrefix = "m_";
    @SuppressLint("StaticFieldLeak")
    private static Activity mCurrentActivity = null;

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        App.mCurrentActivity = currentActivity;
    }

    /**
     * Returned by getApplicationConfiguration, so these overrides are what the base framework
     * sees.
     */
    final AppConfiguration appConfiguration = new AppConfiguration() {
        @Override
        public String getPackageId() {
            return "com.i2c.mcpcc.cmaFaceLift";
        }

        @Override
        public String getBaseUrl() {
            // Delegates to the outer getBaseUrl so the two-way SSL URL override applies here too.
            return App.this.getBaseUrl();
        }

        // No request prefix, suffix or success code is configured; each of these returns null.
        @Override
        public String getRequestPrefix() {
            return null;
        }

        @Override
        public String getRequestSuffix() {
            return null;
        }

        @Override
        public String getRequestSuccessCode() {
            return null;
        }

        @Override
        public int getDefaultActionbarColor() {
            return App.getContext().getResources().getColor(R.color.action_bar_background);
        }

        @Override
        public String getFragmentNameForTaskId(String menuTaskId) {
            // The task id is used as the name of a string resource; a missing resource is logged
            // and yields null.
            try {
                int stringResId = ResourceUtils.getStringIdByName(App.getContext(), menuTaskId);

                return App.getContext().getResources().getString(stringResId);
            } catch (Resources.NotFoundException e) {
                AppUtils.logError(App.class.getSimpleName(), Log.getStackTraceString(e));
                return null;
            }
        }

        @Override
        public int getMenuIconResIdForTaskId(String taskId) {
            // For example, m_TransHistory becomes transhistory; an empty id falls back to
            // m_defaultmenuicon and so to defaultmenuicon. replace removes every "m_", not only
            // the leading one.
            taskId = TextUtils.isEmpty(taskId) ? ("m_defaultmenuicon") : taskId;
            taskId = taskId.replace(taskIdPrefix, "").toLowerCase(LocaleConstants.LOCALE).trim();
            final int resId = ResourceUtils.getDrawableIdByName(App.getContext(), taskId);
            // An id of 0 means no drawable matched, so the lookup retries with null, which
            // resolves to defaultmenuicon.
            return resId == 0 ? getMenuIconResIdForTaskId(null) : resId;
        }

        /*
         * Handles an authentication response by collecting the original request's parameters
         * and opening the authentication module.
         */
        @Override
        public void interceptorCallBack(Context context, ServerResponse response, Call call, RetrofitCallback baseCallback, Class originalResponseDao) {
            // param[0] is the form body, and param[1] is the same text with an & appended when it
            // is non-empty; splitting gives one key=value string per parameter, so a=1&b=2 yields
            // a=1 and b=2.
            final String[] param = {bodyToString(call.request().body()), ""};
            param[1] = param[0] + (param[0].length() > 0 ? "&" : "");
            final String[] params = param[1].split("&");
            // A later duplicate key overwrites the earlier value.
            final Map<String, Object> requestsParams = new ConcurrentHashMap<>();
            try {
                for (final String pair : params) {
                    final String[] keyValue = pair.split("=");
                    // Pairs without exactly one "=" are skipped, so "x=" and "a=b=c" are both
                    // dropped.
                    if (keyValue.length == NumberUtils.INTEGER_TWO.intValue()) {
                        final String key = keyValue[0];
                        final String value = keyValue[1];
                        // True when either side is empty, which skips the pair; "=y" is dropped
                        // this way.
                        final boolean hasValues = AppUtils.isNullOrEmpty(key) || AppUtils.isNullOrEmpty(value);
                        if (!hasValues) {
                            // Both parts are URL-decoded as UTF-8, so a%20b and a+b both become "a
                            // b".
                            final String keyWord = URLDecoder.decode(key, StandardCharsets.UTF_8.name());
                            final String valWord = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
                            requestsParams.put(keyWord, valWord);
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                AppUtils.logError(App.class.getSimpleName(), Log.getStackTraceString(e));
            }
            // The text after the base URL is the request path; for a request to the base URL plus
            // x/y, it is x/y, which the auth module receives as requestParamsURL.
            final String urlArr = call.request().url().toString().split(App.this.getBaseUrl())[1];
            startAuthModule(context, response, baseCallback, requestsParams, urlArr, originalResponseDao);

        }

        @Override
        public void invalidServiceCallBack(BaseActivity mActivity, String errorMsg) {
            // The progress dialog is hidden first so it does not stay under the error dialog.
            mActivity.hideProgressDialogVC();
            showErrorDialog(mActivity, errorMsg);
        }
    };

    /**
     * Writes the request body into an Okio buffer and reads it back as UTF-8; a null body gives
     * "", which interceptorCallBack turns into an empty parameter map.
     */
    private String bodyToString(final RequestBody body) {
        try {
            final Buffer buffer = new Buffer();
            if (body != null) {
                body.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();

        } catch (final IOException WhoCares) {
            return "did not work";
        }
    }

    private void showErrorDialog(final BaseActivity activity, final String errorMessage) {
        CacheManager.getInstance().addWidgetData(SOURCE_DIALOG_MSG, errorMessage);
        final BaseFragment currentFragment = (BaseFragment) activity.getVisibleFragment();
        // The dialog appears only over a ModuleContainer; otherwise nothing is shown, though the
        // message is already cached.
        if (currentFragment instanceof ModuleContainer) {
            activity.showBlurredDialog(new GenericInfoDialog(activity, activity.getResources().getString(com.i2c.mcpcc.cmaFaceLift.R.string.generic_error_dialog), activity, new DialogCallback() {
                @Override
                public void onTextChange(String s) {

                }

                @Override
                public void onButtonClick(String btnTag, String selectedValue) {
                    // Only the TAG_OK_DIALOG_BUTTON tag acts: with a session token the user is
                    // logged out, and without one the app goes home.
                    if (btnTag != null && btnTag.equals(TAG_OK_DIALOG_BUTTON)) {

                        if (ServiceLocator.getInstance().getSessionToken() != null) {
                            Methods.logout(activity);

                        } else {
                            Methods.goHome(activity);
                        }

                    }
                }
            }));

        }
    }

    private void startAuthModule(Context context, ServerResponse response, RetrofitCallback baseCallback, final Map<String, Object> requestParams, final String requestParamsUrl, Class originalResponseDao) {
        final DashboardMenuItem item = new DashboardMenuItem();
        item.setTaskId("m_AddAuth");
        // The auth screen is built from a menu item created here with task id m_AddAuth, as if it
        // had been chosen from the menu.
        final BaseFragment authFragment = AppUtils.createFragmentForMenu(context, item);
        // These shared entries pass the auth module the interrupted call's callback, decoded
        // parameters, path, the auth response and the expected response class.
        if (authFragment instanceof ModuleContainer) {
            final ModuleContainer authModule = (ModuleContainer) authFragment;
            authModule.addSharedDataObj("prevCallBack", baseCallback);
            authModule.addSharedDataObj("requestParams", requestParams);
            authModule.addSharedDataObj("requestParamsURL", requestParamsUrl);
            authModule.addSharedDataObj("authResponsePayload", response);
            authModule.addSharedDataObj("authOriginalDao", originalResponseDao);
        }

        // context must be a BaseActivity, or this cast throws; the fragment is added even when it
        // is not a ModuleContainer.
        final BaseActivity activityContext = (BaseActivity) context;
        activityContext.addFragmentOnTop(authFragment);
        activityContext.hideProgressDialogVC();

    }

    @Override
    protected AppConfiguration getApplicationConfiguration() {
        return appConfiguration;
    }

    @Override
    protected String getBaseUrl() {

        String tempBaseUrl;

        // A non-empty two-way SSL URL overrides the built-in default.
        if (!AppUtils.isNullOrEmpty(getTwoWaySSLBaseURL())) {
            tempBaseUrl = getTwoWaySSLBaseURL();
        } else {
            tempBaseUrl = "https://mobile.portal.example/mobile/";
        }

        return tempBaseUrl;
    }

    @Override
    public String getAppId() {
        if (!AppUtils.isNullOrEmpty("")) {
            return "" + getString(com.i2c.mcpcc.cmaFaceLift.R.string.app_id);
        }
        return getString(com.i2c.mcpcc.cmaFaceLift.R.string.app_id);
    }


    @Override
    protected boolean isSSLPinningEnabled() {

        return false;
    }

    @Override
    public boolean isTwoWaySSLPinningEnabled() {
        // return true to enable and return false to disable SSL Pinning in your environments
        return true;
    }

    @Override
    protected String getDeviceId_2() {
        return DevicePreferences.getDeviceId(App.this);
    }

    @Override
    protected boolean isShowRequestLogs() {
        // return true to enable and return false to disable logs in your environments
        return false;
    }

    @Override
    public void onCreate() {
        // Firebase is set up first, before the Crashlytics user id is assigned.
        FirebaseApp.initializeApp(this);
        if (!AppUtils.isNullOrEmpty("production")) {
            FirebaseCrashlytics.getInstance().setUserId("production");
        }

        // Get the device ID and store it if it has not been stored yet
        String deviceId2 = AppUtils.getDeviceId2(App.this);
        //check if deviceId generated and its not empty
        if (!AppUtils.isNullOrEmpty(deviceId2)) {
            //check if not already saved
            if (AppUtils.isNullOrEmpty(DevicePreferences.getSavedDeviceId(App.this)))
                DevicePreferences.saveDeviceId(App.this, deviceId2);
        }

        // SdkHelper and the device id steps run before super.onCreate, so they are done before the
        // base application starts.
        SdkHelper.getInstance().init(this);
        super.onCreate();
        // This part initializes the configuration database.
        IConfigurationManager.setDatabaseFileName("MCPCreditConfig");
        // BlurKit is set up after the base application and the configuration database name.
        BlurKit.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
