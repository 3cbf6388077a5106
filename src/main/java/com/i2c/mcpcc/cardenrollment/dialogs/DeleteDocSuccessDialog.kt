/*
 * Declares a dynamic dialog named after its class. It inflates the shared password-success layout
 * and adds no behavior beyond its base dialog.
 */
package com.i2c.mcpcc.cardenrollment.dialogs

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.dialog.DynamicDialog

class DeleteDocSuccessDialog(context: Context) : DynamicDialog(context) {
    override fun getVcId(): String {
        return DeleteDocSuccessDialog::class.java.simpleName
    }

    override fun getViewResId(): Int {
        return R.layout.fragment_enforce_pwd_success_dialog
    }
}
