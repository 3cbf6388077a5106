package com.i2c.mobile.base.selector.callback;

import com.i2c.mobile.base.model.KeyValuePair;

import java.util.List;

/**
 * Told the options currently checked in a multi-choice selector.
 */
public interface MultiDataSelectorCallback {
    void onMultiDataSelected(List<KeyValuePair> selectedDataList);
}
