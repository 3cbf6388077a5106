/*
 * Info dialog, drawn from the generic error layout under its own view-config id, that puts a
 * caller-given title and message into two labels. After the base DynamicDialog builds the form,
 * updateUI finds the labels by tags "2" and "3". A missing widget or an empty string leaves that
 * label's layout text unchanged. Any button closes the dialog.
 */
package com.i2c.mcpcc.spendingLimit.dialogs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.dialog.DynamicDialog;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

/**
 * This dialog displays a title and a message about spending limits.
 */
public class SpendingLimitInfoDialog extends DynamicDialog implements DialogCallback, DialogListener {

    private static final String VC = "SpendingLimitsInfoDialogue";
    private final String titleMsg;
    private final String labelMsg;

    /**
     * title and label may be null or empty; updateUI then skips the matching label.
     */
    public SpendingLimitInfoDialog(@NonNull Context context,
                                   String title, String label, DialogListener dialogListener) {
        super(context);
        titleMsg = title;
        labelMsg = label;
        this.dialogListener = dialogListener;
    }

    @Override
    public void onButtonClick(String componentId, String buttonText) {
        // Every button, whatever its id or text, just dismisses the dialog.
        dismiss();
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        BaseWidgetView tvErrorMessage = dynamicFormLayout.findViewWithTag("2");
        // The tag "3" widget gets the plain message text, not an amount.
        BaseWidgetView tvAmount = dynamicFormLayout.findViewWithTag("3");

        if (tvErrorMessage != null && !AppUtils.isNullOrEmpty(titleMsg)) {
            LabelWidget labelWidget = (LabelWidget) tvErrorMessage.getWidgetView();
            labelWidget.setText(titleMsg);
        }

        if (tvAmount != null && !AppUtils.isNullOrEmpty(labelMsg)) {
            LabelWidget labelWidget = (LabelWidget) tvAmount.getWidgetView();
            labelWidget.setText(labelMsg);
        }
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
    protected String getVcId() {
        return VC;
    }

    @Override
    protected int getViewResId() {
        return R.layout.generic_error_dialog;
    }
}
