package com.i2c.mobile.base.selector.callback;

/**
 * Result of a selection screen: the chosen object, or a failure.
 */
public interface SelectorCallback {
    void onSuccess(Object obj);

    void onFailure();
}
