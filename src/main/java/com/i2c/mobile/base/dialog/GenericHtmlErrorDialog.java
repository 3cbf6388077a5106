/*
 * Error dialog that reuses the generic_error_dialog layout but expects widget "3" to be an
 * HTMLWidget, and renders the message as HTML. Each constructor turns an empty message into
 * "Error". Only button "4" closes the dialog; other tags are ignored.
 */
package com.i2c.mobile.base.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mobile.R;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.HTMLWidget;

public class GenericHtmlErrorDialog extends DynamicDialog implements DialogCallback {

    private String message;


    public GenericHtmlErrorDialog(@NonNull Context context, String message) {
        super(context);
        if (!AppUtils.isNullOrEmpty(message)) {
            this.message = message;
        } else {
            this.message = "Error";
        }
    }

    public GenericHtmlErrorDialog(@NonNull Context context, String message, DialogListener dialogListener) {
        super(context);
        if (!AppUtils.isNullOrEmpty(message)) {
            this.message = message;
        } else {
            this.message = "Error";
        }
        this.dialogListener = dialogListener;
    }

    public GenericHtmlErrorDialog(@NonNull Context context, String message, String VC_ID) {
        super(context, VC_ID);
        if (!AppUtils.isNullOrEmpty(message)) {
            this.message = message;
        } else {
            this.message = "Error";
        }
    }

    @Override
    protected String getVcId() {
        // This VC id differs from GenericErrorDialog's, so the shared layout is filled with its
        // own widget properties and data.
        return getContext().getResources().getString(R.string.generic_html_error_dialog);
    }

    @Override
    protected int getViewResId() {
        return R.layout.generic_error_dialog;
    }

    @Override
    public void onButtonClick(String tag, String VC_ID) {
        if ("4".equals(tag)) {
            dismiss();
        }
    }

    @Override
    public void onTextChange(String VC_ID) {

    }

    @Override
    protected void updateUI() {
        super.updateUI();

        BaseWidgetView baseWidgetView = dynamicFormLayout.findViewWithTag("3");
        if (baseWidgetView != null) {
            // The cast assumes that the widget tagged "3" in this VC's data is an HTMLWidget, and
            // it throws otherwise.
            HTMLWidget htmlWidget = (HTMLWidget) baseWidgetView.getWidgetView();
            if (!AppUtils.isNullOrEmpty(message)) {
                htmlWidget.setHTML(message);
            }
        }
    }
}
