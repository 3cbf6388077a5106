/*
 * The closing dialog of the delete flow, using the same layout as DeleteBankAccount. Pressing the
 * button tagged closeTag first calls deleteSuccessfully on the owning MyBankAccounts fragment and
 * then closes the dialog. Any other tag does nothing, and the caller's listener is stored in
 * dialogListener when the dialog is built.
 */
package com.i2c.mcpcc.manage_bank_account.fragments

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog

class DeleteBankAccountSuccess(context: Context?, private val fragment: MyBankAccounts, dialogCallback: DialogListener?) :
    DynamicDialog(context!!), DialogCallback, DialogListener
{
    private val closeTag = "4"
    init {
        dialogListener = dialogCallback
    }

    override fun getVcId(): String {
        return DeleteBankAccountSuccess::class.java.simpleName
    }

    override fun onDialogDismissed() {

    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if(closeTag.equals(tag)){
            fragment.deleteSuccessfully()
            dismiss()
        }
    }

    override fun getViewResId(): Int {
        return R.layout.layout_account_dialog
    }

    override fun onTextChange(tag: String?) {}
}
