/*
 * Shows an info dialog whose layout and VC id come from resources, with the listener handed in at
 * construction kept as its dialogListener; button tags "4" and "5" both dismiss it and other tags
 * are ignored.
 */
package com.i2c.mcpcc.block_reissue.dialogs

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog

class BlockReIssueInfoDialog(context: Context, dialogCallback: DialogListener?) :
    DynamicDialog(context), DialogCallback, DialogListener {

    init {
        // The listener is set in init, so it is in place before any button click can reach
        // onButtonClick.
        this.dialogListener = dialogCallback
    }
    override fun onDialogDismissed() {
    }
    override fun onTextChange(tag: String?) {
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        when (tag) {
            "4" -> dismiss()
            "5" -> dismiss()
        }
    }

    override fun getViewResId(): Int {
        return R.layout.layout_bioauth_dialog
    }

    override fun getVcId(): String {
        return context.resources.getString(R.string.block_reissue_info_dialog_vc)
    }

    override fun updateUI() {
        super.updateUI()
    }


}
