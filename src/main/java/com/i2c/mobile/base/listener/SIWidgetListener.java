package com.i2c.mobile.base.listener;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Editor actions and focus changes of one block of a separated input (PIN, OTP), with its index.
 */
public interface SIWidgetListener {
    boolean onEditorAction(TextView textView, int actionId, KeyEvent event, int index);

    void onFocusChangeListener(View view, boolean hasFocus, int index);
}
