/*
 * Callback with no arguments, to be invoked when a time period finishes.
 */
package com.i2c.mcpcc.callbacks;

public interface TimeFinishListener {
    void onTimeFinish();
}
