/*
 * A dialog that, when its button tagged "5" is clicked, closes and passes taskId and response to
 * the fragment it was given. Only RegisterCardMailingAddress and RegisterCardPersonalInformation
 * get that moduleCall; for any other fragment the click only dismisses the dialog.
 */
package com.i2c.mcpcc.registercard.fragments

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.ActivateRegisterUserCreationGenericResponse
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog

class RegisterCardSuccessDialog(context: Context, private val fragment: MCPBaseFragment, private val taskId: String?,
                                private val response: ActivateRegisterUserCreationGenericResponse?, dialogListener: DialogListener?
) : DynamicDialog(context), DialogCallback, DialogListener {

    private val nextButtonTag = "5"

    init {
        // The listener passed to the constructor is stored in the inherited dialogListener field.
        this.dialogListener = dialogListener
    }

    override fun getViewResId(): Int {
        return R.layout.generic_error_dialog
    }

    override fun getVcId(): String {
        return RegisterCardSuccessDialog::class.java.simpleName
    }

    override fun onButtonClick(tag: String?, vcid: String?) {
        if (nextButtonTag == tag) {
            // The dialog is dismissed before moduleCall, so it is already closed when the fragment
            // handles the response.
            dismiss()

            when (fragment) {
                is RegisterCardMailingAddress -> fragment.moduleCall(taskId, response)
                is RegisterCardPersonalInformation -> fragment.moduleCall(taskId, response)
            }
        }
    }

    /**
     * Both DialogListener callbacks are empty, so text changes and dismissal do nothing here.
     */
    override fun onTextChange(tag: String?) {

    }
    override fun onDialogDismissed() {
      
    }
}
