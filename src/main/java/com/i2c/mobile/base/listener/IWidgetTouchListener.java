package com.i2c.mobile.base.listener;

import android.view.View;

/**
 * Click of a configured widget (button, image, label) handed to the screen that owns it.
 */
public interface IWidgetTouchListener {
    void onClick(View view);
}
