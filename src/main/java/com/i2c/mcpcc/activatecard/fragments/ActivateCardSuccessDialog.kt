/*
 * Shows a dialog with the generic error layout. When the button tagged "5" is pressed, the dialog
 * dismisses itself and passes taskId and the user-creation response to the fragment that opened
 * it. The init block keeps that fragment only if it is an ActivateCardAccountVerification or an
 * ActivateCardPinSet, and stores the given listener as dialogListener.
 */
package com.i2c.mcpcc.activatecard.fragments

import android.content.Context

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.ActivateRegisterUserCreationGenericResponse
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog

/**
 * A null context throws at construction because of the !! applied to it.
 */
class ActivateCardSuccessDialog(context: Context?, fragment: MCPBaseFragment?, private val taskId: String, private val response: ActivateRegisterUserCreationGenericResponse?, dialogCallback: DialogListener) :
    DynamicDialog(context!!), DialogCallback, DialogListener {

    private val nextButtonTag = "5"
    private var accountVerificationFragment: ActivateCardAccountVerification? = null
    private var pinSetFragment: ActivateCardPinSet? = null

    /**
     * Any other fragment type leaves both fields null, so the button then only dismisses the
     * dialog.
     */
    init {
        if (fragment is ActivateCardAccountVerification)
            accountVerificationFragment = fragment
        else if (fragment is ActivateCardPinSet)
            pinSetFragment = fragment
        dialogListener = dialogCallback
    }

    override fun getViewResId(): Int {
        return R.layout.generic_error_dialog
    }

    override fun onTextChange(tag: String?) {

    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if (nextButtonTag == tag) {
            dismiss()
            // Account verification takes precedence; the pin-set fragment is called only when no
            // verification fragment was given.
            if(accountVerificationFragment!=null) {
                accountVerificationFragment?.moduleCall(taskId, response)
            }else {
                pinSetFragment?.moduleCall(taskId, response)
            }
        }
    }


    override fun onDialogDismissed() {
    }

    override fun getVcId(): String {
        return ActivateCardSuccessDialog::class.java.simpleName
    }
}
