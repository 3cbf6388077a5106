/*
 * Declares a dynamic dialog named after its class. It uses the same layout as the delete-success
 * dialog, adding no buttons or callbacks of its own.
 */
package com.i2c.mcpcc.cardenrollment.dialogs

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.dialog.DynamicDialog

class DeleteDocumentDialog(context: Context) : DynamicDialog(context) {
    override fun getVcId(): String {
        return DeleteDocumentDialog::class.java.simpleName
    }

    override fun getViewResId(): Int {
        return R.layout.fragment_enforce_pwd_success_dialog
    }

}
