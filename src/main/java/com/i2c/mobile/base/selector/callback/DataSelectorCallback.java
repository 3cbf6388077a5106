package com.i2c.mobile.base.selector.callback;

import com.i2c.mobile.base.model.KeyValuePair;

/**
 * Told which option of a selector was chosen; null means the selection was cleared.
 */
public interface DataSelectorCallback {
    void onDataSelected(KeyValuePair data);
}
