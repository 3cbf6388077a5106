/*
 * Shows a confirmation dialog for deleting a message and, when the user confirms, hands the delete
 * back to the fragment that opened it. The constructor keeps the fragment, the listener and the
 * text to show. updateUI puts that text into the layout's widget tagged "4". onButtonClick
 * dismisses the dialog on tag "5" or "6", and only "5" calls onMessageDelete on the fragment.
 */
package com.i2c.mcpcc.message_center.dialogs

import android.content.Context
import android.view.View
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.message_center.fragments.MessageCenterDetail
import com.i2c.mcpcc.message_center.fragments.MessageCenterMessages
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.LabelWidget

class MessageDeleteConfirmationDialog(context: Context, fragment: MCPBaseFragment, dialogListener: DialogListener?, msg: String) : DynamicDialog(context), DialogCallback {

    private val messageCenterMessages: MCPBaseFragment
    private var successMsg: String = msg

    override fun getViewResId(): Int {
        return R.layout.message_center_dialog
    }

    override fun getVcId(): String {
        return context.resources.getString(R.string.vc_message_center_dialog)
    }

    init {
        messageCenterMessages = fragment
        this.dialogListener = dialogListener
    }

    override fun updateUI() {
        super.updateUI()
        // The cast assumes the widget tagged "4" is a BaseWidgetView wrapping a LabelWidget; a
        // null or empty message leaves the layout's own label text.
        val view = dynamicFormLayout.findViewWithTag<View>("4") as BaseWidgetView
        if (!AppUtils.isNullOrEmpty(successMsg)) {
            (view.widgetView as LabelWidget).text = successMsg
        }
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if ("5" == tag) {
            dismiss()
            // The dialog is dismissed before the callback runs; a fragment that is neither of
            // these two types gets no call, so the dialog only closes.
            if (messageCenterMessages is MessageCenterMessages) {
                (messageCenterMessages as MessageCenterMessages).onMessageDelete()
            } else if (messageCenterMessages is MessageCenterDetail) {
                (messageCenterMessages as MessageCenterDetail).onMessageDelete()
            }
        } else if ("6" == tag) {
            dismiss()
        }
    }

    override fun onTextChange(tag: String?) {
    }

}
