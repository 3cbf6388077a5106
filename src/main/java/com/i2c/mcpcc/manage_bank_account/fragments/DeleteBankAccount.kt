/*
 * A confirmation dialog built on DynamicDialog for deleting a bank account. Pressing the button
 * tagged delTag closes the dialog and then calls deleteAccount on the owning MyBankAccounts
 * fragment. The noBtnTag button only closes it, and any other tag, including null, is ignored.
 */
package com.i2c.mcpcc.manage_bank_account.fragments

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog

/**
 * The !! makes a null context throw at construction.
 */
class DeleteBankAccount(context: Context?, private val fragment: MyBankAccounts, dialogCallback: DialogListener?) :
    DynamicDialog(context!!), DialogCallback, DialogListener
{
    private val noBtnTag = "6"
    private val delTag = "5"
    init {
        dialogListener = dialogCallback
    }

    override fun getVcId(): String {
        return DeleteBankAccount::class.java.simpleName
    }

    override fun onDialogDismissed() {

    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if(delTag.equals(tag)){
            dismiss()
            fragment.deleteAccount()
        }else if(noBtnTag.equals(tag)){
          dismiss()
        }
    }

    override fun getViewResId(): Int {
        return R.layout.layout_account_dialog
    }

    override fun onTextChange(tag: String?) {}
}
