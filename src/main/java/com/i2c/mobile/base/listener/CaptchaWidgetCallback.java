package com.i2c.mobile.base.listener;

/**
 * Told when the captcha widget has (or has not) loaded its images.
 */
public interface CaptchaWidgetCallback {
    void onCaptchaLoaded(boolean isLoaded);
}
