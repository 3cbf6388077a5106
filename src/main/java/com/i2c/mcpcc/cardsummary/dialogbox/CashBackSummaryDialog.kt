/*
 * A dialog that inflates the bio-auth dialog layout, reports its events to the activity that
 * created it, and closes itself only when the button tagged "6" is clicked; dismissal and
 * text-change events are ignored.
 */
package com.i2c.mcpcc.cardsummary.dialogbox

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog

class CashBackSummaryDialog(context: BaseActivity) : DynamicDialog(context), DialogCallback, DialogListener {
    override fun getVcId(): String = CashBackSummaryDialog::class.java.simpleName

    init {
        // The owning activity is set as the listener, so it receives this dialog's listener
        // callbacks.
        this.dialogListener = context
    }

    override fun onDialogDismissed() {

    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if ("6" == tag) this.dismiss()

    }

    override fun getViewResId(): Int {
        return R.layout.layout_bioauth_dialog
    }


    override fun onTextChange(tag: String?) {

    }
}
