/*
 * Shows a single message in a dialog built on the generic error layout, using the text given to
 * the constructor. The dialog is also a DialogCallback, and its onButtonClick dismisses the dialog
 * whatever tag it receives.
 */
package com.i2c.mcpcc.socialmedia.fragments;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DynamicDialog;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

/**
 * Tells that a social account was linked or unlinked: the message in the label tagged "3"; the
 * button tagged "4" closes it.
 */
public class SocialMediaSuccessDialog extends DynamicDialog implements DialogCallback {

    private final String message;

    public SocialMediaSuccessDialog(@NonNull Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected String getVcId() {
        return SocialMediaSuccessDialog.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.generic_error_dialog;
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // The lookup runs after super.updateUI(). A layout without a view tagged "3" leaves the
        // message unshown instead of failing, but a view with that tag that does not wrap a
        // LabelWidget would fail the cast.
        BaseWidgetView label = dynamicFormLayout.findViewWithTag("3");
        if (label != null) {
            ((LabelWidget) label.getWidgetView()).setText(message);
        }
    }

    @Override
    public void onButtonClick(String tag, String dialogVCId) {
        dismiss();
    }

    @Override
    public void onTextChange(String tag) {
    }
}
