/*
 * Keeps a LoadingWidget in step with its dialog window: show() opens the window and then shows the
 * widget, and dismiss() hides the widget before closing the window.
 */
package com.i2c.mobile.base.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.i2c.mobile.base.widget.LoadingWidget;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The full-screen, non-cancelable loading indicator shown while a screen waits for the server:
 * a LoadingWidget centred on a transparent window.
 */
public class ProgressVC extends Dialog {

    public LoadingWidget loadingWidget;

    public ProgressVC(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog, so only an explicit dismiss()
        // removes it.
        setCancelable(false);

        FrameLayout root = new FrameLayout(context);
        loadingWidget = new LoadingWidget(context, new ConcurrentHashMap<>(), null);
        root.addView(loadingWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Called once, after the widget has been added to its parent layout.
        loadingWidget.onParentAttached();
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background lets the screen behind stay visible around the
            // centred widget.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        super.show();
        loadingWidget.show();
    }

    @Override
    public void dismiss() {
        loadingWidget.hide();
        super.dismiss();
    }
}
