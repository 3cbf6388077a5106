/*
 * Confirmation dialog on the generic_error_dialog layout that routes its buttons by tag: "4"
 * closes the dialog and then calls prepareServiceData("DELETE") on the owning fragment, "5" only
 * closes it, and other tags are ignored.
 */
package com.i2c.mcpcc.timeRestrictions.dialogs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.timeRestrictions.fragments.EditTimeRestrictions;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;

public class TimeRestrictionsDeleteDialog extends DynamicDialog implements DialogCallback , DialogListener {
    private static final String VC = "TimeRestrictionsDeleteDialog";
    /**
     * Held as the base fragment type but cast to EditTimeRestrictions on use, so a fragment of
     * another type fails with a ClassCastException only when tag "4" is pressed.
     */
    private final MCPBaseFragment editTimeRestrictions;
    private static final String DELETE = "DELETE";

    public TimeRestrictionsDeleteDialog(@NonNull Context context, DialogListener listener, MCPBaseFragment editTimeRestrictions) {
        super(context);
        // dialogListener is an inherited field, assigned here rather than passed to the superclass
        // constructor.
        this.dialogListener = listener;
        this.editTimeRestrictions = editTimeRestrictions;
    }

    @Override
    public void onButtonClick(String tag, String btnText) {
        if ("4".equals(tag)) {
            dismiss();
            ((EditTimeRestrictions) editTimeRestrictions).prepareServiceData(DELETE);
        } else if("5".equals(tag)){
            dismiss();
        }
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    protected String getVcId() {
        return VC;
    }

    @Override
    protected int getViewResId() {
        return R.layout.generic_error_dialog;
    }

    @Override
    public void onTextChange(String s) {

    }
}
