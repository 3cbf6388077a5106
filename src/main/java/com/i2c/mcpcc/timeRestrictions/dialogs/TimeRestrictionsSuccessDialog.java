/*
 * Dialog on the generic_error_dialog layout that shows a success text and, on any button, closes
 * itself and then calls onLeftButtonClicked on the fragment it was given. The constructor sorts
 * that fragment into one of two typed fields, and navigateToVC uses whichever one is set.
 */
package com.i2c.mcpcc.timeRestrictions.dialogs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.timeRestrictions.fragments.AddTimeRestrictions;
import com.i2c.mcpcc.timeRestrictions.fragments.EditTimeRestrictions;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

public class TimeRestrictionsSuccessDialog extends DynamicDialog implements DialogCallback , DialogListener {
    private static final String VC = "TimeRestrictionsSuccessDialog";
    private final String successMsg;
    private AddTimeRestrictions addTimeRestrictions;
    private EditTimeRestrictions editTimeRestrictions;

    public TimeRestrictionsSuccessDialog(@NonNull Context context, DialogListener listener, MCPBaseFragment timeRestrictions, String successMsg) {
        super(context);
        this.dialogListener = listener;
        this.successMsg = successMsg;

        // At most one field is set; a fragment of neither type leaves both null, so button presses
        // only dismiss the dialog.
        if (timeRestrictions instanceof AddTimeRestrictions) {
            addTimeRestrictions = (AddTimeRestrictions) timeRestrictions;
        } else if (timeRestrictions instanceof EditTimeRestrictions) {
            editTimeRestrictions = (EditTimeRestrictions) timeRestrictions;
        }
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // Tag "3" marks the text widget; if it is missing, or successMsg is null or empty, the
        // layout's own text stays and no cast to LabelWidget happens.
        BaseWidgetView widget = dynamicFormLayout.findViewWithTag("3");
        if (widget != null && !AppUtils.isNullOrEmpty(successMsg))
            ((LabelWidget) (widget).getWidgetView()).setText(successMsg);
    }

    private void navigateToVC() {
        if (addTimeRestrictions != null)
            addTimeRestrictions.onLeftButtonClicked();
        else if (editTimeRestrictions != null) {
            editTimeRestrictions.onLeftButtonClicked();
        }
    }

    @Override
    public void onButtonClick(String tag, String btnText) {
        // Dismissal comes first for every tag, so the dialog is already closed before the fragment
        // reacts.
        dismiss();
        navigateToVC();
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
