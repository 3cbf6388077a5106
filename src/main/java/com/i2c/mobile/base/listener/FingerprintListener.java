package com.i2c.mobile.base.listener;

import android.os.CancellationSignal;

/**
 * Events of a fingerprint scan. A scan that has started hands over its cancellation signal, so
 * the screen can show its own prompt; a tap on a prompt button reaches onDialogButtonClick, which
 * does nothing unless overridden.
 */
public abstract class FingerprintListener {

    public abstract void onStartAuthSucceeded(CancellationSignal cancellationSignal);

    public abstract void onAuthenticationFailed();

    public abstract void onAuthenticationSucceeded();

    public abstract void onAuthenticationError(int errMsgId);

    public void onDialogButtonClick(int buttonIndex) {
        // No default action.
    }
}
