package com.i2c.mobile.base.listener;

/**
 * Told when a countdown reaches its warning time.
 */
public interface TimerCallback {
    void warningTimeAlert(long millisUntilFinished);
}
