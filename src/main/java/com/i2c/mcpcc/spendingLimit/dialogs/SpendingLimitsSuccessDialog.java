/*
 * Success dialog with no content of its own: everything shown comes from the base DynamicDialog,
 * which uses the generic error layout and the view-config id "SpendingLimitsSuccess". Any button
 * press dismisses it, and the listener passed in is stored for the base class.
 */
package com.i2c.mcpcc.spendingLimit.dialogs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;

public class SpendingLimitsSuccessDialog extends DynamicDialog implements DialogCallback, DialogListener {

    private static final String VC = "SpendingLimitsSuccess";

    public SpendingLimitsSuccessDialog(@NonNull Context context, DialogListener dialogListener) {
        super(context);
        this.dialogListener = dialogListener;
    }

    @Override
    public void onButtonClick(String componentId, String buttonText) {
        // Every button, whatever its id or text, just dismisses the dialog.
        dismiss();
    }

    @Override
    protected String getVcId() {
        // This id, not the layout, is what separates this dialog's content from the other
        // spending-limit dialogs that share the same layout.
        return VC;
    }

    @Override
    public void onTextChange(String textChange) {
        // Do nothing
    }

    @Override
    public void onDialogDismissed() {
        // Nothing to do.
    }

    @Override
    protected int getViewResId() {
        return R.layout.generic_error_dialog;
    }
}
