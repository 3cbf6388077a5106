/*
 * Builds the confirmation dialog that the statement delivery screen shows after a successful save;
 * it inflates its own layout and closes when a button is clicked.
 */
package com.i2c.mcpcc.statement_delivery.fragments

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DynamicDialog

class AccountStmtSubscriptionSuccess : DynamicDialog,
    DialogCallback {

    constructor(context: Context) : super(context) {}

    override fun getVcId(): String {
        return AccountStmtSubscriptionSuccess::class.java.simpleName
    }

    /**
     * The tag and vcid are ignored, so every button in the layout just dismisses the dialog.
     */
    override fun onButtonClick(tag: String?, vcid: String?) {
        dismiss()
    }

    override fun getViewResId(): Int {
        return R.layout.dialog_account_stmt_sub_success
    }

    override fun onTextChange(tag: String?) {

    }
}
