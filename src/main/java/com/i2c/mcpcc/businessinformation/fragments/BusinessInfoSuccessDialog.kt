/*
 * Shows a success dialog built on the generic error layout, sets its title label from a stored
 * message, and on OK refreshes the business fragment that opened it. The constructor keeps the
 * fragment only when it is an EditBusinessInfo or EditBusinessAddress, so at most one of the two
 * references is set. Pressing the button tagged OK calls updateData on that fragment and then
 * dismisses the dialog.
 */
package com.i2c.mcpcc.businessinformation.fragments

import android.content.Context
import android.view.View

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.LabelWidget

class BusinessInfoSuccessDialog(context: Context, fragment: MCPBaseFragment?, dialogCallback: DialogListener?) : DynamicDialog(context), DialogCallback, DialogListener {

    private var editBusinessInfo: EditBusinessInfo? = null
    private var editBusinessAddress: EditBusinessAddress? = null

    companion object {
        private const val OK_BUTTON_TAG = "4"
        private const val TITLE_TAG = "3"
    }

    init {
        // Any other fragment type, or null, leaves both references null, so OK only dismisses.
        when (fragment) {
            is EditBusinessInfo -> {
                editBusinessInfo = fragment
            }
            is EditBusinessAddress -> {
                editBusinessAddress = fragment
            }
        }
        // The caller's listener is stored on the base dialog's dialogListener field.
        dialogListener = dialogCallback
    }

    override fun getViewResId(): Int {
        return R.layout.generic_error_dialog
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        // Clicks on any other tag are ignored and leave the dialog open.
        if (OK_BUTTON_TAG == tag) {
            if (editBusinessInfo != null) {
                editBusinessInfo?.updateData()
            } else if (editBusinessAddress != null) {
                editBusinessAddress?.updateData()
            }
            dismiss()
        }
    }

    override fun onDialogDismissed() {

    }

    override fun getVcId(): String {
        return "GenericSuccessDialog"
    }

    override fun updateUI() {
        super.updateUI()

        // Each child of the form is searched for a view tagged TITLE_TAG, and every match has its
        // label text replaced.
        val count = dynamicFormLayout.childCount
        for (index in 0..count) {
            val view: View? = dynamicFormLayout.getChildAt(index)
            view?.findViewWithTag<BaseWidgetView>(TITLE_TAG)?.run {
                val widget = widgetView as LabelWidget
                // Message 10928 is fetched, passed through replacePlaceHolder with null values and
                // set as the title; the cast assumes the tagged widget holds a LabelWidget.
                widget.text = Methods.replacePlaceHolder(AppUtils.getMessage(this@BusinessInfoSuccessDialog.context, "10928"), null)

            }
        }

    }

    override fun onTextChange(tag: String?) {

    }
}
