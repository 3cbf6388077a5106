/*
 * Closes the wrapped GenericInfoDialog when a button reports tag "5", ignoring case. Other tags
 * and all text changes do nothing.
 */
package com.i2c.mcpcc.transactionhistory.fragments

import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericInfoDialog

class DialogDismissCallback(private val dialog: GenericInfoDialog) : DialogCallback {
    override fun onButtonClick(tag: String?, response: String?) {
        if ("5".equals(tag, ignoreCase = true)) {
            dialog.dismiss()
        }
    }

    override fun onTextChange(text: String?) {}
}
