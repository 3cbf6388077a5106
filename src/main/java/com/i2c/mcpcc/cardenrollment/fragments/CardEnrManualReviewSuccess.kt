/*
 * Shows the screen at the end of enrollment that goes to manual review, and closes the module from
 * it. The Back to Home button and the left navigation button both call closeModule, which clears
 * the back stack inclusively. While the page is visible it updates the parent navigation, turns
 * the background image on and hides the module title. When it is hidden, the background image is
 * turned off again.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class CardEnrManualReviewSuccess : MCPBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = CardEnrManualReviewSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_card_enroll_mr_success,
                container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast to BaseWidgetView? accepts a missing view but throws if the view is another
        // type. The widget cast after it is safe, so a non-button leaves the listener unset.
        val btnBackToHome = (contentView.findViewById<View>(R.id.btnBackToHome) as BaseWidgetView?)?.widgetView as? ButtonWidget
        btnBackToHome?.setTouchListener { closeModule() }
    }

    override fun onLeftButtonClicked(): Boolean {
        closeModule()
        return true
    }

    override fun onRefreshUI() {
        super.onRefreshUI()
        // Refreshing re-applies this screen's navigation state and keeps the module title hidden.
        moduleContainerCallback?.updateNavigation(context, this::class.java.simpleName)
        moduleContainerCallback?.handleModuleTitle(false)
    }

    /**
     * The on and off calls to updateBackGroundImage are paired, so the background image shows only
     * while this page is visible.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, this::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            moduleContainerCallback?.handleModuleTitle(false)
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    /**
     * Shared by the home button and the left navigation button so that both exits behave the same.
     */
    fun closeModule() {
        clearBackStackInclusive(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
