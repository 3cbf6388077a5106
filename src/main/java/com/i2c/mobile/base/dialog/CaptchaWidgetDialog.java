package com.i2c.mobile.base.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mobile.R;
import com.i2c.mobile.base.widget.CaptchaWidget;

/**
 * Explains the image captcha (its dialog view controller is this class's name). Any button closes
 * it, which also removes the blur behind it.
 */
public class CaptchaWidgetDialog extends DynamicDialog implements DialogCallback {

    public CaptchaWidgetDialog(@NonNull Context context, CaptchaWidget captchaWidget) {
        super(context);
        this.dialogListener = captchaWidget::onBlurredDialogueDismissed;
    }

    @Override
    protected String getVcId() {
        return CaptchaWidgetDialog.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.generic_info_dialog;
    }

    @Override
    public void onButtonClick(String tag, String dialogVCId) {
        dismiss();
    }

    @Override
    public void onTextChange(String tag) {
        // No text to react to.
    }
}
