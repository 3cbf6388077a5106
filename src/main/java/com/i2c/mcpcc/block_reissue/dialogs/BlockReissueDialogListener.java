package com.i2c.mcpcc.block_reissue.dialogs;

import com.i2c.mcpcc.block_reissue.model.ActionDAO;

/**
 * Told by the block/reissue dialogs which action the user picked, or that the request failed.
 */
public interface BlockReissueDialogListener {

    void displayDialog(ActionDAO action, String vcId);

    void onFailure();
}
