package com.i2c.mobile.base.selector.callback;

import com.i2c.mobile.base.model.KeyValuePair;

/**
 * Told each time a picker's value changes while it is being turned, before it is confirmed.
 */
public interface DataChangedCallback {
    void onDataChanged(KeyValuePair data);
}
