/*
 * Adds app-wide behaviour on top of BaseActivity: cache and database health checks, a
 * rooted-device block, fragment lookup and back-stack jumps, analytics events and bottom-sheet
 * menu setup. onCreate prepares analytics and the security utilities. Each onResume checks the
 * database, device rooting and a pending 3DS request left in shared preferences. onStop starts a
 * 58-minute timer that sets isHourComplete, and every time the window regains focus the
 * overridable checkForCountDown hook runs. Back presses go to the drawer first, then the passcode
 * lock, then the visible fragment, and only then to the system or an exit dialog.
 */
package com.i2c.mcpcc.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.i2c.mcpcc.application.App;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.dashboard.DashboardManager;
import com.i2c.mobile.base.dashboard.DashboardConfig;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.passcode.fragments.PasscodeLock;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mcpcc.utils.AppFrameworkVersion;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.DatabaseHandler;
import com.i2c.mobile.base.dialog.DialogManager;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.SecurityUtils;
import com.nex3z.notificationbadge.NotificationBadge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MCPBaseActivity extends BaseActivity implements View.OnClickListener {


    public static final String KEY_DASHBOARD_MENU = "KEY_DASHBOARD_MENU";
    public static final String KEY_FINISH_ACTIVITY = "KEY_FINISH_ACTIVITY";
    public static final String KEY_SHOW_DASHBOARD = "SHOW_DASHBOARD";
    public static final String KEY_SHOW_BIOMETRIC_DIALOG = "SHOW_BIOMETRIC_DIALOG";
    public static final String KEY_SHOW_TITLE = "KEY_SHOW_TITLE";
    public static final String KEY_SHOW_BIOMETRIC_BEFORE = "KEY_SHOW_BIOMETRIC_BEFORE";

    /**
     * Set true by the timer 58 minutes after the latest onStop, and reset to false when onStop
     * restarts the timer.
     */
    boolean isHourComplete = false;
    /**
     * Holds fragments registered through addFragmentToList, keyed by simple class name, so a later
     * instance of the same class replaces the earlier one.
     */
    private final Map<String, Fragment> fragments = new ConcurrentHashMap<>();
    CountDownTimer countDownTimer = null;
    private NotificationBadge badge;
    protected FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Reads and consumes a 3DS request stored in the default shared preferences. It returns true
     * only when the flag is set and a token is present; in that case it copies the token into the
     * cache manager and clears both entries, so the request is acted on once.
     */
    private boolean is3DSFlowRequired(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(!preferences.getBoolean("is3DSFlowRequired", false)
                || AppUtils.isNullOrEmpty(preferences.getString("acsTokenId", null)))
            return false;

        AppManager.getCacheManager().setIs3DSFlowRequired(true);
        AppManager.getCacheManager().setEncryptedTransToken(preferences.getString("acsTokenId", null));

        preferences.edit().putBoolean("is3DSFlowRequired", false).apply();
        preferences.edit().putString("acsTokenId", null).apply();
        return true;
    }

    private void startCountDown() {
        // 3,480,000 ms is 58 minutes. The 1,800,000 ms (30-minute) ticks drive an empty onTick, so
        // only onFinish has any effect.
        countDownTimer = new CountDownTimer(3480000L, 1800000L)
        {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                isHourComplete = true;
            }
        };
        countDownTimer.start();
    }

    /**
     * Chooses the first fragment in this order: a menu URL, then a sub-menu fragment, then a
     * fragment built from the menu item itself, which is also the path taken when menuItem is
     * null. Under the face-lift framework, a ModuleContainer is told to drop PassCodeSettings and
     * the intent is given ForcePasscode set to true.
     */
    @Override
    protected void addDefaultFragment(DashboardMenuItem menuItem) {
        Fragment fragment = null;
        if (menuItem != null && !AppUtils.isNullOrEmpty(menuItem.getMenuUrl()))
            fragment = AppUtils.createFragmentFor(this, menuItem);
        else if (menuItem != null && menuItem.getSubMenus() != null && menuItem.getSubMenus().size() > 0)
            fragment = getSubMenuFragment(menuItem);
        else {
            fragment = AppUtils.createFragmentForMenu(this, menuItem);

            if (AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(Methods.getAppProperty2("app_framework_version")) &&
                    (fragment instanceof ModuleContainer)){
                List<String> removableVcIds = new ArrayList<>();
                removableVcIds.add("PassCodeSettings");
                ((ModuleContainer)fragment).setToRemoveVcIdList(removableVcIds);
                getIntent().putExtra("ForcePasscode", true);

            }
        }
        if (fragment != null) {
            // The intent extras become the fragment's arguments here, so ForcePasscode has to be
            // put on the intent above for it to reach the fragment.
            fragment.setArguments(getIntent().getExtras());
            addFragment(fragment);
        }

    }

    public void addFragmentToList(Fragment fragment) {
        fragments.put(fragment.getClass().getSimpleName(), fragment);
    }

    /**
     * Restarts the app when the pre-login response is missing or the app properties are missing or
     * empty. Nothing is returned, so callers cannot tell whether a restart happened.
     */
    public void checkPublicCacheHealth(Activity activity){
        if(AppManager.getCacheManager().getPreloginInfoResponse() == null
                || CacheManager.getInstance().getAppProperties() == null
                || CacheManager.getInstance().getAppProperties().isEmpty())
            Methods.restartApp(activity);
    }

    /**
     * Returns false after starting a restart when no user is cached, so the caller can stop its
     * own work.
     */
    public boolean checkSecureCacheHealth(Activity activity){
        if(SessionCache.getInstance().getUser() == null){
            Methods.restartApp(activity);
            return false;
        }
        return true;
    }

    /**
     * Scans every fragment the manager holds, not only back-stack entries, and compares task ids
     * without regard to case.
     */
    public boolean doesModuleExistInBackStack(String taskId) {
        boolean moduleExist = false;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof ModuleContainer) {
                if (taskId.equalsIgnoreCase(((ModuleContainer) fragment).getTaskId())) {
                    moduleExist = true;
                }
            }
        }
        return moduleExist;
    }

    public Fragment getFragmentFromList(String key) {
        return fragments.get(key);
    }

    public NotificationBadge getRightBadgeNotification() {
        return badge;
    }

    public int getToolbarHeight(){
        return findViewById(R.id.toolbar).getMeasuredHeight();
    }


    /**
     * Uses the fragment in container_body when it is visible. Otherwise it walks the manager's
     * fragments from last added to first, returns the first one that is added and visible, and
     * falls back to the last fragment in the list.
     */
    @Override
    public Fragment getVisibleFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (fragment != null && fragment.isVisible()) {
            return fragment;
        }
        FragmentManager fragManager = getSupportFragmentManager();
        int count = getSupportFragmentManager().getFragments().size();
        for (int i = count - 1; i >= 0; i--) {
            fragment = fragManager.getFragments().get(i);
            if (fragment != null && fragment.isAdded() && fragment.isVisible())
                return fragment;
        }
        return fragManager.getFragments().get(count - 1);
    }

    /**
     * Walking newest first, pops one back-stack entry for each ModuleContainer it passes until it
     * reaches one whose task id matches or is empty. Example: containers a, b and c with target a
     * pops for c and b, then stops at a. Fragments that are not module containers are skipped
     * without popping.
     */
    public void jumpToBackStackModule(String taskIdToJump) {
        if (AppUtils.isNullOrEmpty(taskIdToJump))
            return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        int fragmentSize = fragments.size();
        if (fragmentSize <= 0)
            return;
        for (int i = fragmentSize; i > 0; i--) {

            Fragment fragment = fragments.get(i - 1);
            if (fragment instanceof ModuleContainer) {
                String taskId = ((ModuleContainer) fragment).getTaskId();
                if (AppUtils.isNullOrEmpty(taskId) || taskId.equalsIgnoreCase(taskIdToJump))
                    break;
                fragmentManager.popBackStack();

            }
        }
    }

    /**
     * The event name is the tag and action joined by an underscore, so Login and submit give
     * Login_submit. Nothing is logged until onCreate has set the analytics instance.
     */
    public void logFireBaseEvent(String tag, String action, Bundle bundle) {
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(tag + "_" + action, bundle);
    }

    /**
     * The side menu buttons are hidden on every press, and an open drawer is simply closed.
     * Otherwise the press is swallowed while the passcode lock is up. If the visible fragment
     * declines it, a secure activity at its last back-stack entry shows the exit dialog unless a
     * MenuContainer fragment is present, in which case the system handles it.
     */
    @Override
    public void onBackPressed() {

        try {
            hideLeftMenuBtn();
            hideRightMenuBtn();
            if (isDrawerOpen()) {
                closeDrawers();
            } else {
                closeDefaultMenu(this);
                if(PasscodeLock.isLocked())
                    return;
                // If anything here throws, including this cast, the catch applies the same
                // exit-dialog rule without asking the fragment.
                BaseFragment currentFragment = (BaseFragment) getVisibleFragment();
                if (currentFragment == null || !currentFragment.onBackPressed()) {
                    if (this instanceof MCPSecureActivity && getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                        boolean isFirstFragmentMenuContainer = getSupportFragmentManager().findFragmentByTag("MenuContainer") != null;
                        if (!isFirstFragmentMenuContainer) {
                            Methods.showExitDialog(this);
                        } else {
                            super.onBackPressed();
                        }
                    } else {
                        super.onBackPressed();
                    }

                }
            }
        } catch (Exception ex) {
            AppUtils.logError(MCPBaseActivity.class.getSimpleName(), Log.getStackTraceString(ex));
            if (this instanceof MCPSecureActivity && getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                Methods.showExitDialog(this);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        hideKeyborad();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        disableRightDrawer();
        SecurityUtils.init(this);
        // Only v4 layouts look up the badge. Elsewhere getRightBadgeNotification returns null.
        if (BaseApplication.getContext().getResources().getBoolean(R.bool.is_app_v4)) {
            findViewById(R.id.viewFadingEdge);
            badge = findViewById(R.id.badge);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A failed database health check restarts the app and skips the remaining checks.
        if(!new DatabaseHandler(this).verifyDbHealth()) {
            Methods.restartApp(this);
            return;
        }
        if (SecurityUtils.isDeviceRooted()) {
            // The dialog's button finishes the activity.
            DialogManager.showDialog(this, "Device is rooted, for security reasons, app can not run on rooted devices.", v -> finish());
        }
        // A pending 3DS request opens the m_3DSVerification module in whichever activity is
        // current, which may not be this one.
        if(is3DSFlowRequired()){
            Activity currentActivity = App.getCurrentActivity();
            if(currentActivity instanceof BaseActivity){
                DashboardMenuItem menuItem = new DashboardMenuItem();
                menuItem.setTaskId("m_3DSVerification");
                if(menuItem != null)
                    ((BaseActivity) currentActivity).openFragment(menuItem);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null){
            countDownTimer.cancel();
            isHourComplete = false;
        }
        startCountDown();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onFinish from firing after the activity is destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            checkForCountDown();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.default_activity_layout;
    }

    /**
     * Empty hook that runs each time the window regains focus; subclasses can override it.
     */
    protected void checkForCountDown() { }

    /**
     * Sets the host's dashboard up as the bottom-sheet menu, with its FAB buttons, when the menu
     * type is the bottom sheet and the menu display style is the default one.
     */
    protected void initializeBottomSheetMenu(DashboardConfig dashboardConfig) {
        if (DashboardManager.getInstance().getMenuType() == DashboardManager.MenuType.BOTTOM_SHEET) {
            dashboardConfig.setBottomSheetMenu(true);

            // An unset menu_display_style counts as default_menu. Any other style keeps the
            // bottom-sheet flag but skips the default menu and the FAB wiring.
            if (AppUtils.isNullOrEmpty(AppUtils.getAppProperty2("menu_display_style")) || "default_menu".equalsIgnoreCase(AppUtils.getAppProperty2("menu_display_style"))) {
                initializeDefaultMenu(dashboardConfig, this);
                setFadingEdgeView(findViewById(R.id.viewFadingEdge));
                setFABLayout(findViewById(R.id.subMenusLinear));
                initializeFAB(
                        findViewById(R.id.lft_menu_btn),
                        findViewById(R.id.ryt_menu_btn),
                        findViewById(R.id.ryt_subMenu_btn1),
                        findViewById(R.id.ryt_subMenu_btn2),
                        findViewById(R.id.ryt_subMenu_btn3),
                        findViewById(R.id.ryt_subMenu_btn4),
                        findViewById(R.id.ryt_subMenu_btn5)
                );
            }
        }
    }
}
