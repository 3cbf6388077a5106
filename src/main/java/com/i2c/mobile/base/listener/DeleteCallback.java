package com.i2c.mobile.base.listener;

import android.widget.EditText;

/**
 * Told when the delete key of a custom keyboard is pressed for the given field.
 */
public interface DeleteCallback {
    void onDeleteKeyClicked(EditText editText, int index);
}
