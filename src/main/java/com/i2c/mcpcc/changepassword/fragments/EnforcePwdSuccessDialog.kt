/*
 * A dialog built from fragment_enforce_pwd_success_dialog, using its simple class name as the vc
 * id. The continue button, tag "4", dismisses it, which fires the dismiss listener that
 * ChangePassword attaches.
 */
package com.i2c.mcpcc.changepassword.fragments

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DynamicDialog

class EnforcePwdSuccessDialog(context: Context) : DynamicDialog(context), DialogCallback {
    companion object {
        private const val TAG_CONTINUE_BUTTON = "4"
    }
    override fun getVcId(): String {
        return EnforcePwdSuccessDialog::class.java.simpleName
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if (TAG_CONTINUE_BUTTON == tag) {
            dismiss()
        }
    }

    override fun onTextChange(tag: String?) {
    }

    override fun getViewResId(): Int {
        return R.layout.fragment_enforce_pwd_success_dialog
    }

}
