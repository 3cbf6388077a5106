package com.i2c.mobile.base.listener;

import com.i2c.mobile.base.model.KeyValuePair;

/**
 * Told when a value is chosen in a selector input: the chosen pair and the custom data it carries.
 */
public interface DataSelectionListener {
    void onDataSelected(KeyValuePair selectedData, Object customData);
}
