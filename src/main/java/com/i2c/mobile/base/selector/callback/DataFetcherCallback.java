package com.i2c.mobile.base.selector.callback;

import com.i2c.mobile.base.model.KeyValuePair;

import java.util.List;

/**
 * Receives the options of a selector data source.
 */
public interface DataFetcherCallback {
    void onDataFetched(List<KeyValuePair> dataSet);
}
