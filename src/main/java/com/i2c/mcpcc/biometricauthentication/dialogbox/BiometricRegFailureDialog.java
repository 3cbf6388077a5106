/*
 * Shows the biometric registration failure dialog from the layout shared with the other biometric
 * dialogs, identified by the bioRegFailureVC view-context id. Button "4" opens the device settings
 * on Android M and above, and button "5" dismisses the dialog. Any other button id is ignored.
 */
package com.i2c.mcpcc.biometricauthentication.dialogbox;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;

public class BiometricRegFailureDialog extends DynamicDialog implements DialogCallback, DialogListener {
    public BiometricRegFailureDialog(@NonNull Context context, DialogListener dialogListener) {
        super(context);
        this.dialogListener = dialogListener;
    }

    @Override
    protected String getVcId() {
        return getContext().getResources().getString(R.string.bioRegFailureVC);
    }

    @Override
    public void onTextChange(String controlId) {

    }

    @Override
    public void onButtonClick(String buttonId, String viewContextId) {

        // "4" opens the device settings, "5" cancels
        if ("4".equals(buttonId)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Started through the dialog's own context with startActivity, so no result comes
                // back, and the dialog is not dismissed and remains underneath.
                getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
            }

        } else if ("5".equals(buttonId)) {
            dismiss();
        }
    }

    @Override
    protected void updateUI() {
        super.updateUI();
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    protected int getViewResId() {
        return R.layout.layout_bioauth_dialog;
    }
}
