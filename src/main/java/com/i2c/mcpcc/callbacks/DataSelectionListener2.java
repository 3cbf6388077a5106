/*
 * Callback that receives selected data as a concurrent map keyed by string.
 */
package com.i2c.mcpcc.callbacks;

import java.util.concurrent.ConcurrentHashMap;

public interface DataSelectionListener2 {
    void onDataSelected(ConcurrentHashMap<String, Object> outSideSelectedData);
}
