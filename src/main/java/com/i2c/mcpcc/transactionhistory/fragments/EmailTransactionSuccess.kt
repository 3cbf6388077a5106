/*
 * Shows the success dialog after a transaction email, built as a dynamic form on the shared dialog
 * layout. After the base class builds the form, updateUI walks its children by tag. The child
 * tagged as the done button gets the email address as its text, and the child tagged as the close
 * button is enabled. A click whose tag is the close tag dismisses the dialog, and every other tag,
 * text change and dismissal is ignored.
 */
package com.i2c.mcpcc.transactionhistory.fragments

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

/**
 * The Dialog Email Transaction Success
 *
 * @property dialogListener  is dialog call back helps to communicate activity callback

 */
class EmailTransactionSuccess(
    context: Context,
    dialogCallback: DialogListener?,
    private var email: String?
) :
    DynamicDialog(context), DialogCallback, DialogListener {

    /**
     * Method Using to initialize variables
     *
     * @param dialogCallback
     */
    init {
        // Hands the caller's listener, which may be null, to the base dialog's listener field.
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
                childView?.tag == TAG_DONE_BUTTON -> {

                    val doneBtn: BaseWidgetView? = childView.findViewWithTag(TAG_DONE_BUTTON)
                    val tempButton = (doneBtn?.widgetView as? ButtonWidget)
                    tempButton?.apply {
                        // A null or empty email gives an empty label; otherwise each asterisk
                        // becomes a middle dot, so "j***@mail.com" shows as "j···@mail.com".
                        text =
                            if (email.isNullOrEmpty()) "" else email?.replace(
                                "*",
                                "\u00B7"
                            )
                    }
                }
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
        return EmailTransactionSuccess::class.java.simpleName
    }

    override fun onTextChange(tag: String?) {
        //leave blank intentionally
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        when (tag) {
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
        /**
         * These tags are matched against the form children in updateUI and against click tags in
         * onButtonClick; only the close tag has a click action.
         */
        private const val TAG_DONE_BUTTON = "5"
        private const val TAG_CLOSE_BUTTON = "7"
    }
}
