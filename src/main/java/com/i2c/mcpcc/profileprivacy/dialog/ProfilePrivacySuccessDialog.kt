/*
 * Shows a dialog built from the generic error dialog layout after privacy settings are saved. It
 * ignores every button tag except "4". For that tag it closes itself and, if its host fragment is
 * a ManageProfilePrivacy, refreshes that fragment's list adapter so rows updated from the server
 * response are redrawn.
 */
package com.i2c.mcpcc.profileprivacy.dialog

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.profileprivacy.fragments.ManageProfilePrivacy
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.dialog.DynamicDialog

class ProfilePrivacySuccessDialog(context: Context?, private val fragment: MCPBaseFragment?, dialogCallback: DialogListener) : DynamicDialog(context!!), DialogCallback, DialogListener {
    private val nextButtonTag = "4"

    init {
        // The listener passed in is stored in the base dialog's dialogListener, so the caller
        // receives the dialog's callbacks.
        this.dialogListener = dialogCallback
    }

    override fun getVcId(): String {
        return ProfilePrivacySuccessDialog::class.java.simpleName
    }

    override fun getViewResId() = R.layout.generic_error_dialog

    override fun onDialogDismissed() {

    }

    override fun onTextChange(tag: String?) {

    }

    /**
     * Any tag other than nextButtonTag does nothing. The cast is safe-typed, so a host of any
     * other fragment type just dismisses the dialog.
     */
    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if (nextButtonTag == tag) {
            dismiss()
            val fragment = fragment as? ManageProfilePrivacy
            fragment?.adapter?.notifyDataSetChanged()
        }
    }
}
