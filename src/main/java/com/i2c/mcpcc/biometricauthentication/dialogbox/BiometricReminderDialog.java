/*
 * Shows a biometric reminder dialog and passes the user's choice on to the supplied
 * DialogCallback, using the same button id together with this dialog's view-context id. Button "4"
 * is always forwarded and then dismissed. Buttons "5" and "6" first store showTouchIdReminder as
 * "Y" or "N" through Methods.encryptAndSavePreference, then dismiss. They forward the click only
 * when the cached password-expiry day count is above zero.
 */
package com.i2c.mcpcc.biometricauthentication.dialogbox;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;

public class BiometricReminderDialog extends DynamicDialog implements DialogCallback, DialogListener {

    /**
     * Context used for the encrypted showTouchIdReminder preference writes.
     */
    private final Context mContext;

    /**
     * Called directly with no null check on button "4", and on "5" or "6" when expiry days are
     * positive.
     */
    private final DialogCallback dialogClickCallback;

    public BiometricReminderDialog(@NonNull Context context, DialogListener dialogListener, DialogCallback dialogCallback) {
        super(context);
        mContext = context;
        this.dialogListener = dialogListener;
        dialogClickCallback = dialogCallback;

    }

    @Override
    protected String getVcId() {
        return getContext().getResources().getString(R.string.biomtrcRemDgVC);
    }

    @Override
    public void onTextChange(String controlId) {

    }

    @Override
    public void onButtonClick(String buttonId, String viewContextId) {

        switch (buttonId) {
            case "4":
                dialogClickCallback.onButtonClick("4", getVcId());

                dismiss();
                break;

            case "5":
                Methods.encryptAndSavePreference(mContext, "showTouchIdReminder", "Y");
                dismiss();
                // A null or zero expiry count skips the callback, so the caller hears nothing for
                // this button. For example, 3 days forwards "5" and 0 days does not.
                if(CacheManager.getInstance().getPwdExpireDays() != null && CacheManager.getInstance().getPwdExpireDays() > 0){
                    dialogClickCallback.onButtonClick("5", getVcId());
                }
                break;

            case "6":
                Methods.encryptAndSavePreference(mContext, "showTouchIdReminder", "N");
                dismiss();
                if(CacheManager.getInstance().getPwdExpireDays() != null && CacheManager.getInstance().getPwdExpireDays() > 0){
                    dialogClickCallback.onButtonClick("6", getVcId());
                }
                break;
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
