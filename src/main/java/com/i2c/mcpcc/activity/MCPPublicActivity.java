/*
 * Hosts the public screens that are reachable before login. onCreate reads intent extras for the
 * menu item, full-screen mode, home-button visibility and session-timeout flags. It then builds
 * the dashboard config, whose menu listener sends taps into openMenu. openMenu turns a menu item
 * into a fragment by one of three routes, clears the screen back to home, and adds the new
 * fragment after a delay. Session age is checked on every resume and every user interaction, and
 * the app restarts to the splash screen once the prelogin timeout has passed.
 */
package com.i2c.mcpcc.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.i2c.mcpcc.application.App;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.dashboard.DashboardManager;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mcpcc.utils.AppFrameworkVersion;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dashboard.DashboardConfig;
import com.i2c.mobile.base.dialog.GenericErrorDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.SessionTimeoutCallback;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.networking.cookie.NetworkCookieHandler;
import com.i2c.mobile.base.repository.database.entity.ViewControllerProperties;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;

import java.util.List;

public class MCPPublicActivity extends MCPBaseActivity {
    private SessionTimeoutCallback sessionTimeoutCallback;
    /**
     * Stays null until onCreate runs; addFragmentOnTop, goToHome and openMenu all dereference it
     * without a check.
     */
    private DashboardConfig dashboardConfig = null;
    public boolean isFromLogout;
    public boolean showTimeOutDlg;

    private void checkJSessionId() {
        long timeOut = CacheManager.getInstance().getPreloginInfoResponse()
                .getSessionTimeOutInterval() * 1000L;
        // The interval is in seconds and the 1000L multiplier keeps the arithmetic in long. For
        // example, 300 gives 300000 ms, so a last network call more than five minutes ago triggers
        // a restart.
        if (System.currentTimeMillis() - NetworkCookieHandler.lastCallTime > timeOut) {
            MCPMethods.restartToSplash(this);
        }
    }
    private String getHomeTaskId() {
        // A login_screen_opts property of "2" selects the newer login task; any other value,
        // including a missing one, selects the older login task.
        return "2".equals(Methods.getAppProperty2("login_screen_opts")) ? getString(R.string.task_Login_New) : getString(R.string.task_Login);
    }

    @Override
    public void addFragmentOnTop(Fragment fragment) {
        // With a bottom-sheet menu the base class handles the add. Otherwise the fragment goes
        // into container_body, tagged and back-stacked under its simple class name.
        if (dashboardConfig.isBottomSheetMenu()) {
            super.addFragmentOnTop(fragment);
        } else {
            if (fragment == null) {
                Toast.makeText(this, R.string.err_fragment_null, Toast.LENGTH_LONG).show();
                return;
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.container_body, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName());
            ft.commit();
            // Runs the commit at once, so the fragment is attached by the time this method
            // returns.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void checkForCountDown() {
        // If a timer exists, a completed hour forces a restart and otherwise the timer is just
        // cancelled. Without a timer, a restart happens only when the prelogin info is missing.
        if (countDownTimer != null) {
            if (isHourComplete) {
                MCPMethods.restartToSplash(this);
            } else {
                countDownTimer.cancel();
            }
        }else{
            if(ServiceLocator.getAppSessionHolder().getPreloginInfoResponse() == null) {
                MCPMethods.restartToSplash(this);
            }
        }
    }

    public DashboardConfig getDashboardConfig() {
        return dashboardConfig;
    }

    /**
     * Traverse to home
     */
    public void goToHome() {
        // Builds the home fragment from the resource name mapped to the login task id. It then
        // drops every other fragment and clears the menu highlight.
        final BaseFragment f = Methods.createFragment(this, AppUtils.getResourceString(this, getHomeTaskId()));
        removeAllOtherFragments(f);
        dashboardConfig.setSelectedMenu(null);
    }

    /////////////////////////
    /////Life Cycle
    /////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate because window features must be requested before
        // any content is added.
        Bundle privateBundle = getIntent().getExtras();
        if (privateBundle != null) {
            if (privateBundle.getSerializable("KEY_DASHBOARD_MENU") != null) {
                setDashboardMenuItem((DashboardMenuItem) privateBundle.getSerializable("KEY_DASHBOARD_MENU"));
            }
            if (privateBundle.getString("KEY_SHOW_TITLE") != null && "false".equalsIgnoreCase(privateBundle.getString("KEY_SHOW_TITLE"))) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        super.onCreate(savedInstanceState);

        if (privateBundle != null) {
            // The home button shows only when SHOW_DASHBOARD is "true" in any case; a missing
            // value defaults to hidden.
            setHomeButtonVisibility("true".equalsIgnoreCase(privateBundle.getString("SHOW_DASHBOARD", "false")));
        }
        dashboardConfig = DashboardManager.getInstance().createConfig(this);
        // A tapped dashboard entry closes the menu and opens the item without a fragment callback.
        dashboardConfig.setListener((menuItem, parentItem, view, position, id) -> {
            closeMenu();
            openMenu(menuItem, null);
        });
        initializeBottomSheetMenu(dashboardConfig);
        logFireBaseEvent("PublicActivity", "OnCreate", null);
        if (privateBundle != null) {
            // Both flags default to false, so the dialog call below does nothing unless the
            // launching intent set requestCodeSessionDialog.
            showTimeOutDlg = privateBundle.getBoolean("requestCodeSessionDialog", false);
            isFromLogout = privateBundle.getBoolean("isFromLogout",false);
            showSessionTimeOutDlg(); //Display TimeOut dialog
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume deletes the stored base cookie preference, registers this activity as
        // current, and then runs the cache-health and session-age checks.
        SharedPreferences.Editor editor =
                BaseApplication.getContext().getSharedPreferences("base_pref", Context.MODE_PRIVATE)
                        .edit();
        editor.remove("base_cookie_pref");
        editor.apply();
        App.setCurrentActivity(this);
        checkPublicCacheHealth(this);
        checkJSessionId();
        MCPMethods.applyLayoutDirection(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch revalidates the session age, so returning after a long idle period sends the
        // user back to the splash screen.
        checkJSessionId();
    }

    /**
     * Its used to open dashboard menu item
     *
     * @param menuItem Clicked dashboard menu item
     */
    public void openMenu(DashboardMenuItem menuItem, final BaseFragment.FragmentCallback fragmentCallback) {
        BaseFragment fragment = null;
        final BaseFragment tempFragment;
        // Tapping the home entry leaves fragment null, so nothing below runs and no navigation
        // happens.
        if (!getHomeTaskId().equalsIgnoreCase(menuItem.getTaskId())) { // Public screens opening happens only if menu is not home
            CacheManager.setPublicTaskId(menuItem.getTaskId());

            // A menu URL yields a container directly. Without one, face-lift builds load
            // view-controller rows from the database, and other builds map the task id to a
            // fragment name through resources.
            if (!AppUtils.isNullOrEmpty(menuItem.getMenuUrl())) {
                fragment = (ModuleContainer) AppUtils.createFragmentFor(this, menuItem);
            } else {
                if (AppFrameworkVersion.FACE_LIFT.getValue().equalsIgnoreCase(Methods.getDatabaseAppProperty(this, "app_framework_version"))) {
                    List<ViewControllerProperties> viewControllerProperties = RoomDataBaseUtil.Companion.getVcDetailsForTaskIdAwait(menuItem);
                    // When no view-controller rows are found, the user gets a toast and navigation
                    // stops before home is reset.
                    if (viewControllerProperties.isEmpty()) {
                        Toast.makeText(this, getString(com.i2c.mobile.R.string.menu_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    fragment = new ModuleContainer();
                    ((ModuleContainer) fragment).setVcList(viewControllerProperties);
                } else {
                    String fragmentName = AppUtils.getResourceString(this, menuItem.getTaskId());
                    if (!AppUtils.isNullOrEmpty(fragmentName)) {
                        fragment = (ModuleContainer) Methods.createFragment(this, fragmentName);
                    } else {
                        Toast.makeText(this, getString(com.i2c.mobile.R.string.menu_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Only the non-URL routes attach the menu item to the fragment.
                fragment.setDashboardMenuItem(menuItem);
            }
        }

        if (fragment != null) {
            // Home is restored first, which clears the stack. The selection and the faded-in
            // fragment are applied only after DELAY_SWITCH_FRAGMENT_MS, on the thread's own
            // looper.
            goToHome();
            if (fragmentCallback != null)
                fragment.setFragmentCallback(fragmentCallback);

            // A final copy is needed because the anonymous Runnable cannot capture the reassigned
            // local.
            tempFragment = fragment;
            new Handler()
                    .postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    dashboardConfig.setSelectedMenu(menuItem);
                                    addFragmentOnTopWithFadeAnimation(tempFragment);
                                }
                            },
                            DELAY_SWITCH_FRAGMENT_MS
                    );
        }
    }

    /**
     * Set by a screen that wants notice when the timeout dialog appears; it stays null otherwise.
     */
    public void setSessionTimeoutCallback(SessionTimeoutCallback sessionTimeoutCallback) {
        this.sessionTimeoutCallback = sessionTimeoutCallback;
    }

    protected void showSessionTimeOutDlg() {
        if (showTimeOutDlg) {
            // The flag is cleared first, so the dialog appears at most once per set flag even if
            // this method is called again.
            showTimeOutDlg = false;
            GenericErrorDialog genericErrorDialog = new GenericErrorDialog(
                    this,
                    AppUtils.getMessage(this, "11442")
            );
            // The dialog is not cancelable, so back presses and outside taps cannot dismiss it.
            genericErrorDialog.setCancelable(false);
            if (genericErrorDialog.getWindow() != null)
                genericErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Skipped when the activity is finishing. The callback fires only after the dialog is
            // actually shown.
            if (!isFinishing()) {
                genericErrorDialog.show();
                if (sessionTimeoutCallback != null) {
                    sessionTimeoutCallback.onSessionTimeOut();
                }
            }
        }
    }

}
