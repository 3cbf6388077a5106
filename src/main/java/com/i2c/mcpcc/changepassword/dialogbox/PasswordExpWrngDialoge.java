/*
 * A DynamicDialog that names its own view id and layout and handles its own button taps as a
 * DialogCallback. The host Activity is kept apart from the dialog's Context because the
 * change-password task is opened through the activity.
 */
package com.i2c.mcpcc.changepassword.dialogbox;

import android.app.Activity;
import android.content.Context;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;

/**
 * Warns that the password expires soon (its text uses $pwdExpireDays$). Button "4" opens the
 * change-password task in the host activity, any other button closes the warning.
 */
public class PasswordExpWrngDialoge extends DynamicDialog implements DialogCallback {

    private static final String TAG_CHANGE_NOW = "4";
    private final Activity host;

    public PasswordExpWrngDialoge(Context context, DialogListener dialogListener, Activity host) {
        super(context);
        // dialogListener belongs to DynamicDialog and is set only after super(context) returns, so
        // it is still unset while the parent constructor runs.
        this.dialogListener = dialogListener;
        this.host = host;
    }

    @Override
    protected String getVcId() {
        return PasswordExpWrngDialoge.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_enforce_pwd_success_dialog;
    }

    @Override
    public void onButtonClick(String tag, String dialogVCId) {
        // The dialog is dismissed before any task opens, so it does not stay on top of the
        // change-password screen.
        dismiss();
        if (TAG_CHANGE_NOW.equals(tag)) {
            Methods.openMenuByTaskId(host, host.getString(R.string.task_change_password), null);
        }
    }

    /**
     * Text changes are ignored; only button taps do anything.
     */
    @Override
    public void onTextChange(String tag) {
    }
}
