package com.i2c.mcpcc.mycard.dialog

import android.widget.TextView
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericInfoDialog

/**
 * Asks whether to order a plastic card to the shown address (dialog VC "OrderPlasticCardDialog":
 * its title and buttons). Any button closes it; the button's tag goes on to the callback.
 */
class OrderPlasticCardDialog(
    activity: BaseActivity,
    private val description: String,
    private val callback: DialogCallback
) : GenericInfoDialog(activity, "OrderPlasticCardDialog", { activity.onDialogDismissed() }) {

    override fun updateUI() {
        val text = TextView(context)
        text.text = description
        dynamicFormLayout?.addView(text, minOf(1, dynamicFormLayout.childCount))
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        dismiss()
        callback.onButtonClick(tag, dialogVCId)
    }
}
