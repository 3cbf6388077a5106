package com.i2c.mcpcc.block_reissue.dialogs

import com.i2c.mcpcc.block_reissue.model.ActionDAO

/**
 * Opens the info dialog of a block or reissue cell (its info icon), or hears that the request failed.
 */
interface BlockReissueDialogListener {
    fun displayDialog(blockReissueItem: ActionDAO, vcid: String?)

    fun onFailure() {}
}
