/*
 * Callback with no arguments, invoked to signal that data changed.
 */
package com.i2c.mcpcc.callbacks;

public interface DataChangeListener {
    void onDataChanges();
}
