/*
 * A dialog fragment shown after a password change. It inflates change_password_success and has
 * setManualDataFL fill changePwdSuccessContainer. The back-to-home button, tag "3", and the left
 * toolbar button both pop the fragment back stack, and becoming visible refreshes the parent
 * navigation with this screen's vc_id.
 */
package com.i2c.mcpcc.changepassword.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicDialogFragment
import com.i2c.mobile.base.dialog.DialogCallback

class ChangePwdSuccess : DynamicDialogFragment(), DialogCallback {
    companion object {
        // Button Tags
        private const val BACK_TO_HOME_BTN_IDENTIFIER: String = "3"
    }

    private fun initialize() {
        setManualDataFL(R.id.changePwdSuccessContainer)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initialize()
    }

    /**
     * Only tag "3" is handled; clicks with any other tag are ignored.
     */
    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if (BACK_TO_HOME_BTN_IDENTIFIER == tag) {
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    override fun onTextChange(tag: String?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate, and setMenuVisibility later passes it to
        // updateParentNavigation.
        vc_id = getString(R.string.ChangePasswordSuccess)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView =
            inflater.inflate(R.layout.change_password_success, container, false)
        return contentView
    }

    override fun onLeftButtonClicked(): Boolean {

        requireActivity().supportFragmentManager.popBackStack()
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) moduleContainerCallback.updateParentNavigation(activity, vc_id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
