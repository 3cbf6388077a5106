/*
 * A dialog on the shared DynamicDialog base that inflates the generic error layout and uses its
 * class's simple name as its id; it acts as its own button callback and listener, and ignores text
 * changes and dismissal events.
 */
package com.i2c.mcpcc.directdeposit;

import android.content.Context;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;

public class DirectDepositInfoDialogue extends DynamicDialog implements DialogCallback, DialogListener {
    public DirectDepositInfoDialogue(Context context, DialogListener dialogListener) {
        super(context);
        this.context = context;
        this.dialogListener = dialogListener;
    }

    @Override
    protected String getVcId() {
        return DirectDepositInfoDialogue.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.generic_error_dialog;
    }

    @Override
    public void onTextChange(String id) {

    }

    @Override
    public void onButtonClick(String id, String data) {
        // Any button closes the dialog, whatever its id or data.
        dismiss();
    }

    @Override
    public void onDialogDismissed() {

    }
}
