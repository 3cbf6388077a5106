package com.i2c.mcpcc.passcode.fragments;

import android.app.Activity;
import android.content.Intent;

import com.i2c.mcpcc.activity.MCPBaseActivity;
import com.i2c.mcpcc.activity.PassCodeSecureActivity;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.menu.DashboardMenuItem;

/**
 * The passcode lock of the signed-in area: once the app has left the foreground with a passcode
 * set, the passcode (PassCodeValidate, in PassCodeSecureActivity) must be entered before the app
 * can be used again. Sign-in clears the requirement.
 */
public final class PasscodeLock {

    /**
     * The module whose screens ask for the passcode.
     */
    private static final String TASK_ENTER_PASSCODE = "m_PasscodeInternal";

    private static boolean passcodeRequired;
    private static boolean locked;

    private PasscodeLock() {
    }

    /**
     * True while the passcode screen is shown.
     */
    public static boolean isLocked() {
        return locked;
    }

    public static void setLocked(boolean isLocked) {
        locked = isLocked;
    }

    public static boolean isPasscodeRequired() {
        return passcodeRequired;
    }

    public static void setPasscodeRequired(boolean required) {
        passcodeRequired = required;
    }

    /**
     * Called when the signed-in host leaves the foreground: a set passcode is asked for on return.
     * Leaving for the passcode screen itself does not count.
     */
    public static void onHostStopped(Activity host) {
        if (!locked && "Y".equalsIgnoreCase(Methods.getAppPreference(host, "passCodeStatus"))) {
            passcodeRequired = true;
        }
    }

    /**
     * Called when the signed-in host comes back: shows the passcode screen when it is required.
     */
    public static void onHostResumed(Activity host) {
        if (passcodeRequired && !locked) {
            passcodeRequired = false;
            locked = true;
            DashboardMenuItem menuItem = new DashboardMenuItem();
            menuItem.setTaskId(TASK_ENTER_PASSCODE);
            Intent intent = new Intent(host, PassCodeSecureActivity.class);
            intent.putExtra(MCPBaseActivity.KEY_DASHBOARD_MENU, menuItem);
            intent.putExtra("EnterPasscode", true);
            intent.putExtra(MCPBaseActivity.KEY_SHOW_DASHBOARD, false);
            host.startActivityForResult(intent, PassCodeSecureActivity.REQUEST_CODE);
        }
    }
}
