/*
 * Error dialog that loads a plain-text message into a WebKitWidget tagged "3" in the shared
 * generic_error_dialog layout; an empty message becomes "Error", and button "4" dismisses it.
 */
package com.i2c.mobile.base.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mobile.R;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.WebKitWidget;

public class GenericWebViewErrorDialog extends DynamicDialog implements DialogCallback {

    private final String message;

    public GenericWebViewErrorDialog(@NonNull Context context, String message) {
        super(context);
        if (!AppUtils.isNullOrEmpty(message)) {
            this.message = message;
        } else {
            this.message = "Error";
        }
    }

    @Override
    protected String getVcId() {
        // The VC id is the class's simple name rather than a string resource, so properties are
        // looked up under that name.
        return GenericWebViewErrorDialog.class.getSimpleName();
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

        // There is no null check here: if no view is tagged "3", or that view's widget is not a
        // WebKitWidget, this line throws. The text is passed before setView is called.
        WebKitWidget webviewWidget = (WebKitWidget) ((BaseWidgetView) dynamicFormLayout.findViewWithTag("3")).getWidgetView();
        webviewWidget.setPlainString(message);
        webviewWidget.setView();
    }
}
