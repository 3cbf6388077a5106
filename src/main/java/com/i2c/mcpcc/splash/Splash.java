/*
 * Runs the startup screen: it renews app certificates when needed, loads the pre-login settings
 * from the server, saves configuration locally, then picks the first public screen and opens it.
 * Control passes through a chain of callbacks: onCreate checks the certificates,
 * checkAppCertificates and checkSecondCert make at most two certificate requests,
 * fetchPreLoginInfo caches the server's settings, and the ConfigCoroutineInterface callbacks
 * asyncDoInBackGround and asyncOnPostExecute finish setup. asyncOnPostExecute then loads the
 * public menus and calls startMcpPublicActivity, which closes this screen. Any failure dialog ends
 * the activity when it is dismissed. The fields are shared state between these steps.
 */
package com.i2c.mcpcc.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.i2c.mcpcc.activity.MCPPublicActivity;
import com.i2c.mcpcc.application.App;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.dashboard.DashboardManager;
import com.i2c.mcpcc.forgotpassword.response.AppActionParamsFlowResp;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.utils.AppFrameworkVersion;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.misc.MiscListService;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.certificatesDownload.FetchCertificateInfo;
import com.i2c.mobile.base.databases.DatabaseHandler;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.dialog.DialogManager;
import com.i2c.mobile.base.fetchPreLoginResponse.FetchPreLoginResponse;
import com.i2c.mobile.base.interfaces.AsyncCoroutine;
import com.i2c.mobile.base.interfaces.ConfigCoroutineInterface;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.MenusList;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.util.SecurityChecks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Splash extends Activity implements ConfigCoroutineInterface {

    /**
     * Set in onCreate only when the configuration is valid; the certificate and pre-login requests
     * all go through it.
     */
    private MiscListService service;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Read in asyncOnPostExecute and read again later inside the menu callbacks to choose the
     * login task id.
     */
    private String appFrameworkVersion;

    /**
     * Copies the 3DS token into the cache manager. It then clears the matching stored preferences,
     * so a later launch without intent extras does not repeat the 3DS flow.
     */
    private void cacheData(String acsToken) {
        AppManager.getCacheManager().setIs3DSFlowRequired(true);
        AppManager.getCacheManager().setEncryptedTransToken(acsToken);

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().
                putBoolean("is3DSFlowRequired", false).apply();
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().
                putString("acsTokenId", null).apply();

    }

    /**
     * Requests certificate info for either the public (true) or the other (false) certificate.
     * Success and failure both continue through checkSecondCert, so a failed certificate request
     * never stops startup.
     */
    private void checkAppCertificates(final boolean isPublic) {
        service.getCertificateInfo(MCPMethods.buildCertificateParams(isPublic, Splash.this)).enqueue(new RetrofitCallback<ServerResponse<FetchCertificateInfo>>(this) {
            @Override
            public void showFailureError(ResponseCodes responseCodes) {
                checkSecondCert(isPublic);
            }

            @Override
            protected void onSuccess(ServerResponse<FetchCertificateInfo> serverResponse) {

                // With no payload, nothing is fetched and startup simply moves on.
                if (serverResponse.getResponsePayload() != null) {
                    MCPMethods.fetchCertificates(isPublic, Splash.this, serverResponse.getResponsePayload());
                }

                checkSecondCert(isPublic);

            }
        });
    }

    /**
     * After the non-public certificate is handled, the public one gets its own request if it is
     * also expiring. After the public one is handled, pre-login always follows, so the chain ends
     * after at most two certificate calls.
     */
    private void checkSecondCert(boolean isPublic) {
        if (!isPublic && MCPMethods.isCertificateExpiring(true, this)) {
            checkAppCertificates(true);
        } else {
            fetchPreLoginInfo();
        }
    }

    /**
     * Loads the pre-login configuration. Success fills the caches and starts the async setup.
     * Failure shows the server's description and closes the splash on click.
     */
    private void fetchPreLoginInfo() {
        service.getPreLoginInfo().enqueue(new RetrofitCallback<ServerResponse<FetchPreLoginResponse>>(Splash.this) {

            @Override
            protected void onError(ResponseCodes responseCode) {
                super.onError(responseCode);
            }

            @Override
            public void showFailureError(ResponseCodes responseCodesError) {
                DialogManager.showDialog(Splash.this,
                        responseCodesError.getDescription(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            }

            @Override
            protected void onSuccess(ServerResponse<FetchPreLoginResponse> fetchPreLoginInfoResponse) {
                // The same payload goes to both ServiceLocator and the cache manager. Later lines
                // read it back through ServiceLocator, so this store must come first.
                ServiceLocator.getInstance().savePreLoginResponse(fetchPreLoginInfoResponse.getResponsePayload());
                AppManager.getCacheManager().savePreLoginResponse(fetchPreLoginInfoResponse.getResponsePayload());
                AppManager.getCacheManager().setSecureActions(getSecuredActions(fetchPreLoginInfoResponse.getResponsePayload()));
                AppManager.getCacheManager().setUserAvailabiltyAllowed(fetchPreLoginInfoResponse.getResponsePayload().getCheckUserAvailabilityAllowed());
                SessionCache.getInstance2().setUseEmailAsUserId(fetchPreLoginInfoResponse.getResponsePayload().getUseEmailAsUserId());
                AppManager.getCacheManager().setCardOrderOptions(fetchPreLoginInfoResponse.getResponsePayload().getCardOrderOpts());
                AppManager.getCacheManager().setTouchIdEnabled(fetchPreLoginInfoResponse.getResponsePayload().isTouchIdEnabled());
                AppManager.getCacheManager().setCallAchPlaidApi(fetchPreLoginInfoResponse.getResponsePayload().isCallAchPlaidApi());
                // This flag comes from the application's app id, not from the server payload.
                AppManager.getCacheManager().setShowDisableTouchId(MCPMethods.getBioAuthRemovalFlag(((App) getApplication()).getAppId()));
                AppManager.getCacheManager().setAmountDisplayFormat(fetchPreLoginInfoResponse.getResponsePayload().getAmountDisplayFormat());
                AppManager.getCacheManager().setLoadCardByRefId(fetchPreLoginInfoResponse.getResponsePayload().getLoadCardByRefId());

                // Runs after the caches are filled so the cache state reflects this response.
                ServiceLocator.getInstance().initCacheState();

                // The contact widget is set only when branding exists and has a non-empty phone.
                // Otherwise any earlier widget value is left as it is.
                if (ServiceLocator.getInstance().getPreloginInfoResponse() != null && ServiceLocator.getInstance().getPreloginInfoResponse().getMblBrandingVO() != null && !AppUtils.isNullOrEmpty(ServiceLocator.getInstance().getPreloginInfoResponse().getMblBrandingVO().getPhone())) {
                    CacheManager.getInstance().addWidgetData("contact", ServiceLocator.getInstance().getPreloginInfoResponse().getMblBrandingVO().getPhone());
                }

                setCaptchaSecureActions(fetchPreLoginInfoResponse.getResponsePayload().getEncAppParams());
                saveTimeDifference(fetchPreLoginInfoResponse.getResponsePayload());
                // Hands this activity to the coroutine helper. The rest of startup continues in
                // asyncDoInBackGround and asyncOnPostExecute below.
                AsyncCoroutine.executeAsyncCoroutine(Splash.this);
            }
        });
    }

    /**
     * Keeps every item whose menu type is not "pt", ignoring case, and keeps the server's order.
     */
    private List<DashboardMenuItem> getFilteredMenuItems(List<DashboardMenuItem> responsePayload) {
        List<DashboardMenuItem> menuItemList = new ArrayList<>();

        for (DashboardMenuItem menuItem : responsePayload) {

            if (!"pt".equalsIgnoreCase(menuItem.getMenuType())) {
                menuItemList.add(menuItem);
            }
        }

        return menuItemList;

    }

    /**
     * Splits the comma list, trimming spaces around each comma. For example, "a , b,c" gives [a,
     * b, c]. Returns null when the payload or the list is missing or empty, and that null is
     * stored as is.
     */
    private List<String> getSecuredActions(FetchPreLoginResponse payload) {
        if (payload != null && !AppUtils.isNullOrEmpty(payload.getSra())) {

            return Arrays.asList(payload.getSra().split("\\s*,\\s*"));
        }
        return null;
    }

    /**
     * Does the disk work: it stores the configuration and the database count, then logs an
     * analytics event with no parameters.
     */
    @Override
    public void asyncDoInBackGround() {
        AppManager.getConfigManager().saveConfigurationLocally(this);
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        databaseHandler.saveDbCount();


        final Bundle bundle = null;
        mFirebaseAnalytics.logEvent("Splash_LoadDB", bundle);
    }

    /**
     * Runs after the background work. On an insecure device it only shows a message and finishes.
     * Otherwise it loads app properties and the framework version, then asks for one of two menu
     * formats.
     */
    @Override
    public void asyncOnPostExecute() {
        Methods.applyAppLocale(getApplicationContext());

        if (SecurityChecks.isDeviceInsecure()) {
            DialogManager.showDialog(this,
                    AppUtils.getMessage(Splash.this, "10369"),
                    view -> finish());
        } else {

            // App properties must be cached before getAppProperty2 reads menu_type and the action
            // bar style is applied.
            CacheManager.getInstance().setAppProperties(AppManager.getConfigManager().getAppProperties(getApplicationContext()));
            final PublicMenuService miscListService = AppManager.getServiceManager().getService(PublicMenuService.class);
            AppManager.getCacheManager().menuType = Methods.getAppProperty2("menu_type");
            Methods.applyActionBarStyle();


            appFrameworkVersion = Methods.getDatabaseAppProperty(Splash.this, "app_framework_version");
            // With no framework version the app restarts. The early return also skips
            // initializePlaceHolder at the end, which the insecure-device branch still reaches.
            if (AppUtils.isNullOrEmpty(appFrameworkVersion)) {
                Methods.restartApp(Splash.this);
                return;
            }else if(AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(appFrameworkVersion)){
                DashboardManager.getInstance().setAppVersion(4);
            }

            // Menu type "2" uses the grouped menus list. Any other value uses the flat item list.
            if ("2".equals(AppManager.getCacheManager().menuType)) {
                miscListService.getMenusList().enqueue(new RetrofitCallback<ServerResponse<MenusList>>(this) {
                    @Override
                    protected void onError(ResponseCodes responseCode) {
                        super.onError(responseCode);
                    }

                    @Override
                    public void showFailureError(ResponseCodes responseCodesError) {
                        DialogManager.showDialog(Splash.this,
                                responseCodesError.getDescription(),
                                view -> finish());
                    }

                    @Override
                    protected void onSuccess(ServerResponse<MenusList> menus) {
                        // Public menus and slider menus are both filled from the slider list.
                        AppManager.getCacheManager().setPublicMenus(menus.getResponsePayload().getSliderMenus());
                        AppManager.getCacheManager().setPublicSliderMenus(menus.getResponsePayload().getSliderMenus());
                        AppManager.getCacheManager().setPublicBottomBarMenus(menus.getResponsePayload().getBottomBarMenus());
                        AppManager.getCacheManager().setPublicLoginMenus(menus.getResponsePayload().getLoginMenus());
                        AppManager.getCacheManager().setPublicManageAccountMenus(menus.getResponsePayload().getManageAccountMenus());

                        DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();

                        // The task id is chosen in this order: 3DS verification first, then
                        // "m_login" for the face-lift version, then "m_LoginNew" when
                        // login_screen_opts is "2", and otherwise the task_Login string. Only this
                        // grouped path checks 3DS.
                        if (is3DSFlowRequired()) {//3ds flow
                            dashboardMenuItem.setTaskId("m_3DSVerification");
                        } else if (!AppUtils.isNullOrEmpty(appFrameworkVersion) && AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(appFrameworkVersion)) {
                            dashboardMenuItem.setTaskId("m_login");
                        } else {
                            String menuItem = getString(R.string.task_Login);
                            dashboardMenuItem.setTaskId("2".equals(Methods.getAppProperty2("login_screen_opts")) ? "m_LoginNew" : menuItem);
                        }
                        startMcpPublicActivity(dashboardMenuItem);

                    }
                });
            } else {
                miscListService.getMenuItems().enqueue(new RetrofitCallback<ServerResponse<ArrayList<DashboardMenuItem>>>(this) {

                    @Override
                    protected void onError(ResponseCodes responseCode) {
                        super.onError(responseCode);
                    }

                    @Override
                    public void showFailureError(ResponseCodes responseCodesError) {
                        DialogManager.showDialog(Splash.this,
                                responseCodesError.getDescription(),
                                view -> finish());
                    }

                    @Override
                    protected void onSuccess(ServerResponse<ArrayList<DashboardMenuItem>> responseMenuItems) {

                        // The flat list is filtered before caching. This path never routes to 3DS
                        // verification.
                        List<DashboardMenuItem> responsePayload = getFilteredMenuItems(responseMenuItems.getResponsePayload());
                        AppManager.getCacheManager().setPublicMenus(responsePayload);
                        DashboardMenuItem dashboardMenuItem = new DashboardMenuItem();
                        if (AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(appFrameworkVersion)) {
                            dashboardMenuItem.setTaskId("m_login");

                        } else {
                            String menuItem = getString(R.string.task_Login);
                            dashboardMenuItem.setTaskId("2".equals(Methods.getAppProperty2("login_screen_opts")) ? "m_LoginNew" : menuItem);
                        }
                        startMcpPublicActivity(dashboardMenuItem);

                    }
                });

            }
        }

        IConfigurationManager.initializePlaceHolder();
    }

    /**
     * Sets the layout direction and window flags, then shows the splash. With a valid
     * configuration it starts certificate checking or the pre-login call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The legacy Hebrew code "iw" gives a right-to-left layout direction, and it is applied
        // before setContentView so the layout uses it.
        if ("iw".equalsIgnoreCase(AppUtils.getLanguageCode2(getApplicationContext()))) {
            Configuration configuration = getResources().getConfiguration();
            configuration.setLayoutDirection(new Locale("iw"));
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // For v4 builds the window leaves full-screen mode and gets a translucent status bar
        // instead.
        if(getResources().getBoolean(R.bool.is_app_v4)){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mFirebaseAnalytics.setCurrentScreen(this, Splash.class.getSimpleName(), null);
        setContentView(R.layout.activity_splash);

        // With invalid configs, service is never assigned and no network call starts. Only the
        // dialog remains, and it finishes the activity.
        if (!BaseApplication.isValidConfigs()) {
            DialogManager.showDialog(Splash.this,
                    ResponseCodes.SYSTEM_MALFUNCTION.getDescription(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        } else {
            service = AppManager.getServiceManager().getService(MiscListService.class);
            // The non-public certificate is checked first. If it is expiring, checkSecondCert
            // later decides on the public one. If only the public one is expiring, it is requested
            // directly.
            if (MCPMethods.isCertificateExpiring(false, this)) {
                checkAppCertificates(false);
            } else if (MCPMethods.isCertificateExpiring(true, this)) {
                checkAppCertificates(true);
            } else {
                fetchPreLoginInfo();
            }
        }
        // Logged on both branches, even when the configuration is invalid.
        final Bundle bundle = null;
        mFirebaseAnalytics.logEvent("Splash_OnCreate", bundle);
    }

    /**
     * Decides whether to open 3DS verification. It has side effects: when true, it caches the
     * token and clears the stored preferences.
     */
    private boolean is3DSFlowRequired() {
        String acsTokenId = null;
        boolean isRequired = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isRequired = bundle.getBoolean("is3DSFlowRequired", false);
            acsTokenId = bundle.getString("acsTokenId");
        }
        // True when either the intent extras or the stored preferences have the flag set together
        // with a non-empty token.
        if ((isRequired && !AppUtils.isNullOrEmpty(acsTokenId))
                || (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is3DSFlowRequired", false)
                && !AppUtils.isNullOrEmpty(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("acsTokenId", null)))) {

            // A non-empty extras token wins even if only the preferences set the flag. For
            // example, extras with flag=false and token=X, plus preferences with flag=true, cache
            // X.
            if (!AppUtils.isNullOrEmpty(acsTokenId)) {
                cacheData(acsTokenId);
            } else {
                cacheData(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("acsTokenId", null));
            }
            return true;
        }

        return false;
    }

    /**
     * Stores the server timestamp minus the device clock. For example, server 1000500 and device
     * 1000000 give 500, which is positive when the server is ahead. A non-numeric timestamp makes
     * parseLong throw NumberFormatException.
     */
    private void saveTimeDifference(FetchPreLoginResponse payload) {
        if (payload != null && !AppUtils.isNullOrEmpty(payload.getTimeStamp())) {
            long systemTime = System.currentTimeMillis();
            long timeDifference = Long.parseLong(payload.getTimeStamp()) - systemTime;
            AppManager.getCacheManager().setTimeDifference(timeDifference);
        }
    }

    /**
     * Builds a key from the app_id string and installs it as the CipherUtil singleton's secondary
     * key. It then decrypts the parameters and parses them as JSON with Gson. Captcha actions are
     * cached only when the parsed list is non-empty, so an empty or missing list leaves the
     * earlier value.
     */
    private void setCaptchaSecureActions(String encAppParams) {
        String appId = getString(R.string.app_id);
        if (!AppUtils.isNullOrEmpty(encAppParams)) {
            CipherUtil cipherUtil = CipherUtil.getInstance();
            cipherUtil.setSecondaryKey(AppUtils.buildEncodedKey(appId));

            String decryptedParamsFlow = cipherUtil.decryptWithKey(encAppParams, AppUtils.buildEncodedKey(appId));
            AppActionParamsFlowResp actionParamsResponse = new com.google.gson.Gson().fromJson(decryptedParamsFlow, AppActionParamsFlowResp.class);
            if (actionParamsResponse != null && actionParamsResponse.getCaptchaActions() != null && !actionParamsResponse.getCaptchaActions().isEmpty()) {
                CacheManager.getInstance().setCaptchaSecuredActions(actionParamsResponse.getCaptchaActions());
            }
        }
    }

    /**
     * Back is ignored while startup is running.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key press is sent to the empty onBackPressed and consumed. Held-key
        // repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the public screen with the chosen task. SHOW_DASHBOARD and KEY_SHOW_TITLE are passed
     * as the strings "true" or "false", not as booleans.
     */
    private void startMcpPublicActivity(DashboardMenuItem dashboardMenuItem) {

        Intent intent = new Intent(Splash.this, MCPPublicActivity.class);
        intent.putExtra("KEY_DASHBOARD_MENU", dashboardMenuItem);
        if (Methods.isHamburgerShownBeforeLogin(Splash.this)) {
            intent.putExtra("SHOW_DASHBOARD", "true");
        } else {
            intent.putExtra("SHOW_DASHBOARD", "false");
        }
        dashboardMenuItem.setMenuType("p");
        intent.putExtra("KEY_SHOW_TITLE", "false");
        // The no-animation flag removes the default transition, and the fade pair set below is
        // used instead.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(com.i2c.mobile.R.anim.fade_in_splash, com.i2c.mobile.R.anim.fade_out_splash);

        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
