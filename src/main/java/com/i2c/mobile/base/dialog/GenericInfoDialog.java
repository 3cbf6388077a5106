package com.i2c.mobile.base.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.i2c.mobile.R;

import java.lang.ref.WeakReference;

/**
 * A dialog built entirely from the widget properties of the dialog view controller it is named
 * after (title, texts, buttons). Button taps and text changes go to the click callback; any button
 * closes the dialog. The listener is told when it has been dismissed.
 */
public class GenericInfoDialog extends DynamicDialog implements DialogCallback {

    /**
     * The info dialog on screen, so a screen can close it from its button callback.
     */
    private static WeakReference<GenericInfoDialog> showing = new WeakReference<>(null);

    private final String dialogName;
    private DialogCallback clickCallBack;

    public GenericInfoDialog(@NonNull Context context, String dialogName, DialogListener dialogListener) {
        super(context, dialogName);
        this.dialogName = dialogName;
        this.dialogListener = dialogListener;
    }

    public GenericInfoDialog(@NonNull Context context, String dialogName, DialogListener dialogListener,
                             DialogCallback clickCallBack) {
        this(context, dialogName, dialogListener);
        this.clickCallBack = clickCallBack;
    }

    public GenericInfoDialog(@NonNull Context context, String dialogName, DialogListener dialogListener,
                             DialogCallback clickCallBack, DialogTextEditorCallback textEditorCallback) {
        super(context, dialogName, textEditorCallback);
        this.dialogName = dialogName;
        this.dialogListener = dialogListener;
        this.clickCallBack = clickCallBack;
    }

    public void setClickCallBack(DialogCallback clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * Closes the info dialog currently on screen, if any.
     */
    public static void dismissShowing() {
        GenericInfoDialog dialog = showing.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected String getVcId() {
        return dialogName;
    }

    @Override
    protected int getViewResId() {
        return R.layout.generic_info_dialog;
    }

    @Override
    public void show() {
        super.show();
        showing = new WeakReference<>(this);
    }

    @Override
    public void dismiss() {
        if (showing.get() == this) {
            showing = new WeakReference<>(null);
        }
        super.dismiss();
    }

    @Override
    public void onButtonClick(String tag, String dialogVCId) {
        if (clickCallBack != null) {
            clickCallBack.onButtonClick(tag, dialogVCId);
        }
        dismiss();
    }

    @Override
    public void onTextChange(String tag) {
        if (clickCallBack != null) {
            clickCallBack.onTextChange(tag);
        }
    }
}
