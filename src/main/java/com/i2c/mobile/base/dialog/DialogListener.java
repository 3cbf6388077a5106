package com.i2c.mobile.base.dialog;

/**
 * Told when a dialog shown over a screen has been dismissed (e.g. to remove the blur behind it).
 */
public interface DialogListener {
    void onDialogDismissed();
}
