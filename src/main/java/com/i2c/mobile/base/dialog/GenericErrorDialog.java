/*
 * Error dialog that shows a message in the label tagged "3" of the generic_error_dialog layout.
 * Every constructor replaces an empty message with "Error". The ResponseCodes constructor also
 * keeps the code and the context, so that buttons "4" and "5" can raise a logout event on a
 * BaseActivity for selected response codes. Button "4" is also forwarded to an optional click
 * callback, and any button click dismisses the dialog.
 */
package com.i2c.mobile.base.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

public class GenericErrorDialog extends DynamicDialog implements DialogCallback {

    private static final String MSG_ERROR = "Error";
    private static final String message_ERROR_DIALOG = "13036";
    private static final String TAG_FOUR_BUTTON = "4";
    private static final String TAG_FIVE_BUTTON = "5";
    /**
     * Optional extra receiver for button "4", set through setClickCallBack.
     */
    DialogCallback clickCallBack;
    /**
     * Set only by the ResponseCodes constructor; with the other constructors it and respCodes stay
     * null, so the logout branch is skipped.
     */
    private Context ctx;
    private String message;
    private ResponseCodes respCodes;

    public GenericErrorDialog(@NonNull Context context, String message) {
        super(context);
        if (!AppUtils.isNullOrEmpty(message)) {
            this.message = message;
        } else {
            this.message = MSG_ERROR;
        }
    }

    public GenericErrorDialog(@NonNull Context context, String message, DialogListener dialogListener) {
        super(context);
        if (!AppUtils.isNullOrEmpty(message)) {
            this.message = message;
        } else {
            this.message = MSG_ERROR;
        }
        this.dialogListener = dialogListener;
    }

    public GenericErrorDialog(@NonNull Context context, String message, String VC_ID) {
        super(context, VC_ID);
        if (!AppUtils.isNullOrEmpty(message)) {
            this.message = message;
        } else {
            this.message = MSG_ERROR;
        }
    }

    public GenericErrorDialog(@NonNull Context context, ResponseCodes errorDescription) {
        super(context);
        // With a null argument the constructor returns early, leaving message, respCodes and ctx
        // all null.
        if (errorDescription == null) {
            return;
        }
        if (!AppUtils.isNullOrEmpty(errorDescription.getDescription())) {
            this.message = errorDescription.getDescription();
        } else {
            this.message = MSG_ERROR;
        }
        respCodes = errorDescription;
        ctx = context;
    }

    @Override
    protected String getVcId() {
        return getContext().getResources().getString(R.string.generic_error_dialog);
    }

    @Override
    protected int getViewResId() {
        return R.layout.generic_error_dialog;
    }

    @Override
    public void onButtonClick(String tag, String VC_ID) {
        if (TAG_FIVE_BUTTON.equals(tag) || TAG_FOUR_BUTTON.equals(tag)) {
            if (respCodes != null) {
                // Codes are compared without regard to case. For example, a response whose code
                // equals RAUTHENTICATE's sends LOGOUT when the context is a BaseActivity, and the
                // dialog is still dismissed afterwards.
                if (ResponseCodes.RAUTHENTICATE.getCode().equalsIgnoreCase(respCodes.getCode()) ||
                        ResponseCodes.CS.getCode().equalsIgnoreCase(respCodes.getCode()) ||
                        ResponseCodes.ST.getCode().equalsIgnoreCase(respCodes.getCode()) ||
                        ResponseCodes.USE.getCode().equalsIgnoreCase(respCodes.getCode())) {
                    if (ctx instanceof BaseActivity) {
                        ((BaseActivity) ctx).onAppEventReceived(BaseActivity.AppEvent.LOGOUT);
                    }
                }
            }
        }
        if (TAG_FOUR_BUTTON.equals(tag)) {
            if (clickCallBack != null) {
                clickCallBack.onButtonClick(tag, VC_ID);
            }
        }
        // Every tag, listed or not, closes the dialog.
        dismiss();
    }

    @Override
    public void onTextChange(String VC_ID) {

    }

    public void setClickCallBack(DialogCallback clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    protected void updateUI() {
        super.updateUI();

        // "3" is the data key of the message widget, and the cast assumes that widget is a
        // LabelWidget.
        BaseWidgetView baseWidgetView = dynamicFormLayout.findViewWithTag("3");
        if (baseWidgetView != null) {
            LabelWidget labelWidget = (LabelWidget) baseWidgetView.getWidgetView();
            labelWidget.setText(message);
        }

        // The title comes from a localized message id, but the base class sets its database title
        // right after updateUI returns.
        setTitle(AppUtils.getMessage(getContext(), message_ERROR_DIALOG));
    }
}
