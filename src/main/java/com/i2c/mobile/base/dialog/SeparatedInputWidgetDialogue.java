package com.i2c.mobile.base.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mobile.R;
import com.i2c.mobile.base.widget.SeparatedInputWidget;

/**
 * The information dialog of a separated input (PIN/OTP), built from the dialog view controller the
 * widget names (info_btn_vcid). Any button closes it, which also removes the blur behind it.
 */
public class SeparatedInputWidgetDialogue extends DynamicDialog implements DialogCallback {

    public SeparatedInputWidgetDialogue(@NonNull Context context, SeparatedInputWidget widget) {
        super(context, widget.getDialogueBoxVCid());
        this.dialogListener = widget::onBlurredDialogueDismissed;
    }

    @Override
    protected String getVcId() {
        return null;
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
