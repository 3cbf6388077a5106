package com.i2c.mcpcc.activity;

import android.content.Intent;
import android.os.Bundle;

import com.i2c.mcpcc.application.App;
import com.i2c.mcpcc.biometricauthentication.dialogbox.BiometricRegFailureDialog;
import com.i2c.mcpcc.biometricauthentication.dialogbox.BiometricRegSuccessDialog;
import com.i2c.mcpcc.biometricauthentication.dialogbox.BiometricReminderDialog;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.core.ServiceLocator;
import com.i2c.mcpcc.dashboard.DashboardManager;
import com.i2c.mcpcc.passcode.fragments.PasscodeLock;
import com.i2c.mcpcc.utils.MCPMethods;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.dashboard.DashboardConfig;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.networking.cookie.NetworkCookieHandler;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.BiometryMessages;
import com.i2c.mobile.modules.dashboard.BottomSheetFragmentNew;

/**
 * Host of the signed-in area. It opens the task the login chose (intent extra KEY_DASHBOARD_MENU),
 * shows the secure menus, returns to the home task (the session's default screen), asks for the
 * passcode when the app comes back (PasscodeLock) and, once home is reached, tells the user about
 * biometric sign-in.
 */
public class MCPSecureActivity extends MCPBaseActivity {

    private static final String TASK_BIOMETRIC_SETTINGS = "m_TouchID";
    private static final String BUTTON_SET_UP = "4";

    private DashboardConfig dashboardConfig = null;
    /**
     * Whether logging out from here asks the login screen to show the session timeout dialog.
     */
    public boolean showSessionTimeOutDlg;
    /**
     * Set when the biometric dialogs may be shown; showBiometricDialogues shows them once.
     */
    private boolean showBiometricDialogues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setHomeButtonVisibility(extras.getBoolean(KEY_SHOW_DASHBOARD, false));
            showSessionTimeOutDlg = extras.getBoolean("requestCodeSessionDialog", false);
            // A pending setup task (password, passcode, ...) comes first; the flow shows the
            // dialogs when it reaches home (MCPMethods.openHomeFromFlow).
            showBiometricDialogues = extras.getBoolean(KEY_SHOW_BIOMETRIC_BEFORE, true);
        }
        dashboardConfig = DashboardManager.getInstance().buildSecureSlidingConfig(this);
        dashboardConfig.setListener((menuItem, parentItem, view, position, id) -> {
            closeMenu();
            openMenu(menuItem);
        });
        initializeBottomSheetMenu(dashboardConfig);
        logFireBaseEvent("SecureActivity", "OnCreate", null);
        showBiometricDialogues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setCurrentActivity(this);
        if (!isFinishing() && checkSecureCacheHealth(this)) {
            checkSessionTimeout();
            PasscodeLock.onHostResumed(this);
        }
        MCPMethods.applyLayoutDirection(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The passcode screen ends with RESULT_OK when it logged the user out: back to sign-in.
        if (requestCode == PassCodeSecureActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            Methods.openLoginAfterLogout(this, false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PasscodeLock.onHostStopped(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        checkSessionTimeout();
    }

    @Override
    protected void checkForCountDown() {
        if (countDownTimer != null && isHourComplete) {
            Methods.showSessionExpiredDialog(this);
        }
    }

    /**
     * Signs out when the app has been idle (no server call) longer than the user's inactivity
     * timeout, which the session holds in milliseconds; 0 means no timeout.
     */
    private void checkSessionTimeout() {
        long timeOut = ServiceLocator.getSessionCache().getTimestamp();
        if (timeOut > 0 && NetworkCookieHandler.lastCallTime > 0
                && System.currentTimeMillis() - NetworkCookieHandler.lastCallTime > timeOut) {
            showSessionTimeOutDlg = true;
            Methods.logout(this, true);
        }
    }

    public DashboardConfig getDashboardConfig() {
        return dashboardConfig;
    }

    /**
     * Puts the secure menus the session holds now into the menu.
     */
    public void setMenuConfigProperties() {
        dashboardConfig.setMenus(DashboardManager.getInstance().buildSecureSlidingConfig(this).getMenus());
    }

    /**
     * Back to the home task, the session's default screen (else the task the activity opened
     * with), closing everything above it.
     */
    public void goToHome() {
        DashboardMenuItem home = new DashboardMenuItem();
        String homeTaskId = ServiceLocator.getSessionCache().getDefaultScreen();
        if (AppUtils.isNullOrEmpty(homeTaskId) && getDashboardMenuItem() != null) {
            homeTaskId = getDashboardMenuItem().getTaskId();
        }
        home.setTaskId(homeTaskId);
        home.setMenuName(Methods.getMenuNameByTaskId(homeTaskId));
        removeAllOtherFragments(AppUtils.createFragmentForMenu(this, home));
        dashboardConfig.setSelectedMenu(null);
    }

    /**
     * Opens a secure menu item over home.
     */
    public void openMenu(DashboardMenuItem menuItem) {
        // The menu's logout item asks before signing out.
        if (BottomSheetFragmentNew.LOGOUT_MENU_TASKID.equalsIgnoreCase(menuItem.getTaskId())) {
            Methods.showLogoutDialog(this);
            return;
        }
        final BaseFragment fragment = !AppUtils.isNullOrEmpty(menuItem.getMenuUrl())
                ? AppUtils.createFragmentFor(this, menuItem) : AppUtils.createFragmentForMenu(this, menuItem);
        if (fragment == null) {
            return;
        }
        goToHome();
        dashboardConfig.setSelectedMenu(menuItem);
        addFragmentOnTopWithFadeAnimation(fragment);
    }

    public void setShowBiometricDialogues(boolean showBiometricDialogues) {
        this.showBiometricDialogues = showBiometricDialogues;
    }

    /**
     * Shown once, when allowed: the result of a biometric registration made at sign-in, else the
     * reminder to set up biometric sign-in on a device that can but does not use it yet.
     */
    public void showBiometricDialogues() {
        if (!showBiometricDialogues || isFinishing()) {
            return;
        }
        showBiometricDialogues = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("fromTouchIdRegistration", false)) {
            if (ResponseCodes.SUCCESS.getCode().equals(extras.getString("touchIdRegistrationResponseCode"))) {
                showBlurredDialog(new BiometricRegSuccessDialog(this, this));
            } else {
                showBlurredDialog(new BiometricRegFailureDialog(this, this));
            }
        } else if ((extras != null && extras.getBoolean("showEnableTouchIdDialog", false))
                || (AppManager.getCacheManager().isTouchIdEnabled() && !Methods.isTouchIdEnabled(this)
                && Methods.isTouchIdReminderEnabled(this) && BiometryMessages.isFingerprintHardwareAvailable(this))) {
            showBlurredDialog(new BiometricReminderDialog(this, this, new DialogCallback() {
                @Override
                public void onTextChange(String text) {
                }

                @Override
                public void onButtonClick(String buttonId, String vcId) {
                    if (BUTTON_SET_UP.equals(buttonId)) {
                        DashboardMenuItem biometricSettings = new DashboardMenuItem();
                        biometricSettings.setTaskId(TASK_BIOMETRIC_SETTINGS);
                        biometricSettings.setMenuName(Methods.getMenuNameByTaskId(TASK_BIOMETRIC_SETTINGS));
                        openMenu(biometricSettings);
                    }
                }
            }));
        }
    }
}
