/*
 * Shows the screen reached when the user ID request is refused, and any dialog button click sends
 * the module container back to the screen named by the vc_forgot_user string. The class name is
 * stored as vc_id before base creation. The same name is reported to parent navigation each time
 * the fragment becomes visible.
 */
package com.i2c.mcpcc.forgotuserid.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicDialogFragment
import com.i2c.mobile.base.dialog.DialogCallback

class ForgotUserFailure : DynamicDialogFragment(), DialogCallback {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setManualDataFL(R.id.ForgotUserIDView)
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        moduleContainerCallback.jumpTo(getString(R.string.vc_forgot_user))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned ahead of super.onCreate so the value is already in place while the base
        // creation step runs.
        vc_id = this::class.java.simpleName
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_forgot_user_id_failure, container, false)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(
                context,
                this::class.java.simpleName
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onTextChange(tag: String?) {

    }

    /**
     * Returns true for every left-button press and takes no other action here.
     */
    override fun onLeftButtonClicked(): Boolean {
        return true
    }

}
