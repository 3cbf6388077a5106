/*
 * Adds a back-button press callback to the data selection listener.
 */
package com.i2c.mcpcc.dialog.listener;

import com.i2c.mcpcc.callbacks.DataSelectionListener2;

public interface DialogCallback2 extends DataSelectionListener2 {

    void onBackBtnPress();

}
