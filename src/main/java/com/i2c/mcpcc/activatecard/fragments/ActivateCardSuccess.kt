/*
 * Shows the activate-card success screen as a dynamic form fragment using activate_card_success.
 * Creation sets vc_id from the class name. onActivityCreated wires the form widget tagged "5" to
 * back navigation. Each time the fragment becomes visible, setMenuVisibility refreshes the parent
 * navigation and hides widget "4" when the public registration menu check passes.
 */
package com.i2c.mcpcc.activatecard.fragments

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.widget.BaseWidgetView

class ActivateCardSuccess : DynamicFormFragment() {


    /**
     * Also writes the simple class name into vc_id, so calling it has a side effect.
     */
    override fun getVCID(): String {
        vc_id = ActivateCardSuccess::class.java.simpleName
        return vc_id
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = getVCID()
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setManualDataFL(R.id.llMain)
        contentView.findViewById<View>(R.id.llMain).isFocusable = true
        // If the form has no widget tagged "5", the lookup yields null and the safe call skips
        // adding the listener.
        val widget: FrameLayout? = dynamicFormLayout?.findViewWithTag<BaseWidgetView>("5")
        widget?.setOnClickListener { onBackPressed() }
    }

    override fun onLeftButtonClicked(): Boolean {
        removeContentFragment()
        return true
    }

    override fun getViewResId(): Int {
        return R.layout.activate_card_success
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        moduleContainerCallback?.handleModuleTitle(false)
        if (menuVisible) {
            // Restores the id if vc_id was cleared or never set, before it is passed to
            // updateParentNavigation.
            if (vc_id.isNullOrEmpty()) vc_id = "ActivateCardSuccess"
            moduleContainerCallback?.updateParentNavigation(activity, vc_id)
            // Hide widget "4" when the public registration menu is enabled
            if (Methods.checkPublicMenuForTaskID("m_SpUserRegistration")) {
                val widget: FrameLayout? = dynamicFormLayout?.findViewWithTag<BaseWidgetView>("4")
                widget?.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
