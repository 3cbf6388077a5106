/*
 * A form screen whose one custom action is going back: both the widget tagged "5" and the left
 * button remove content fragments twice. On every visibility change it hides the module title.
 * When shown, it passes vc_id to updateParentNavigation; onCreate fills vc_id from getVCID before
 * the base class is created.
 */
package com.i2c.mcpcc.registercard.fragments

import android.os.Bundle
import android.widget.FrameLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mobile.base.widget.BaseWidgetView

class RegisterCardSuccess : DynamicFormFragment() {

    override fun getVCID(): String {
        vc_id = RegisterCardSuccess::class.java.simpleName
        return vc_id
    }

    override fun getViewResId(): Int {
        return R.layout.register_card_success
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setManualDataFL(R.id.llMain)
        // findViewWithTag returns null when no widget has tag "5", and the nullable cast then
        // leaves the screen without this listener.
        val btnSideMenu = dynamicFormLayout.findViewWithTag<BaseWidgetView>("5") as FrameLayout?
        btnSideMenu?.setOnClickListener {
            onLeftButtonClicked()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = getVCID()
        super.onCreate(savedInstanceState)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (moduleContainerCallback != null) {
            // This runs whether the fragment is being shown or hidden.
            moduleContainerCallback!!.handleModuleTitle(false)
        }
        if (menuVisible) {
            // If vc_id is still unset, the class name is used for navigation.
            if (vc_id.isNullOrEmpty())
                vc_id = "RegisterCardSuccess"
            moduleContainerCallback?.updateParentNavigation(activity, vc_id)
        }
    }

    override fun onLeftButtonClicked(): Boolean {

        // Two calls in a row. The listener on the "5" widget reaches this same path.
        removeContentFragment()
        removeContentFragment()
        return true
    }

}
