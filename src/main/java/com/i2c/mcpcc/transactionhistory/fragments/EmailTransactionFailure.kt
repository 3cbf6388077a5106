package com.i2c.mcpcc.transactionhistory.fragments

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

/**
 * The Dialog Email Transaction Failure
 * @property dialogListener  is dialog call back helps to communicate activity callback
 */
class EmailTransactionFailure(context: Context, dialogCallback: DialogListener?) :
    DynamicDialog(context), DialogCallback, DialogListener {

    /**
     * Method Using to initialize variables
     *
     * @param dialogCallback
     */
    init {
        // Hands the caller's listener to the base dialog field; a null callback is accepted.
        dialogListener = dialogCallback
    }


    override fun getViewResId(): Int {
        return R.layout.layout_bioauth_dialog
    }

    override fun updateUI() {
        super.updateUI()
        val count = dynamicFormLayout.childCount
        for (i in 0..count) {
            val childView = dynamicFormLayout.getChildAt(i)
            when {
                // The row tag and the close button tag are both "5". Only that row's close button
                // is enabled; other rows keep the state the layout gave them.
                childView?.tag == TAG_CLOSE_BUTTON -> {
                    val doneBtn: BaseWidgetView? = childView.findViewWithTag(TAG_CLOSE_BUTTON)
                    val tempButton = (doneBtn?.widgetView as? ButtonWidget)
                    tempButton?.setEnable(true)
                }

                else -> {
                    //leave blank intentionally
                }
            }
        }
    }

    override fun onDialogDismissed() {
        //leave blank intentionally
    }

    override fun getVcId(): String {
        // The simple class name serves as this dialog's id.
        return EmailTransactionFailure::class.java.simpleName
    }

    override fun onTextChange(tag: String?) {
        //leave blank intentionally
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        when (tag) {
            // Only the close button dismisses the dialog; clicks on any other tag are ignored.
            TAG_CLOSE_BUTTON -> {
                dismiss()
            }
            else -> {
                //leave blank intentionally
            }
        }
    }

    /**
     * Companion Object Use for Constants
     *
     */
    companion object {
        private const val TAG_CLOSE_BUTTON = "5"
    }
}
