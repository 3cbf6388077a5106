/*
 * Shows the enrollment terms in a web widget. onActivityCreated finds the widget, and each time
 * the fragment becomes visible, setMenuVisibility loads the "Screen_info" enrollment response and
 * setUI loads its terms. The left button jumps to the CardEnrConfirmation screen.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.WebKitWidget

class CardEnrTerms : MCPBaseFragment() {
    private var wvTerms: WebKitWidget? = null
    private var enrollmentFlowResp: EnrollmentResponse? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    private fun initUI() {
        // Null when the view is not a BaseWidgetView wrapping a WebKitWidget; setUI then loads
        // nothing.
        wvTerms = (contentView.findViewById<View>(R.id.wvTerms) as? BaseWidgetView)?.widgetView as? WebKitWidget
    }

    private fun setUI() {
        // A non-empty termsURL wins over termsData. If both are empty or the response is missing,
        // nothing is loaded and the widget keeps its previous content.
        if (!enrollmentFlowResp?.termsURL.isNullOrEmpty()) {
            wvTerms?.setURL(enrollmentFlowResp?.termsURL)
            // setView is called after the URL or HTML is set, in both branches.
            wvTerms?.setView()
        } else if (!enrollmentFlowResp?.termsData.isNullOrEmpty()) {
            wvTerms?.setHtml(enrollmentFlowResp?.termsData)
            wvTerms?.setView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate runs, so it is already in place during the base
        // class's onCreate.
        vc_id = CardEnrTerms::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_enroll_terms, container, false)
        return contentView
    }

    override fun onLeftButtonClicked(): Boolean {
        // Back goes to the confirmation screen by name instead of popping to whichever screen
        // opened the terms.
        moduleContainerCallback?.jumpTo(CardEnrConfirmation::class.java.simpleName)
        return true
    }

    override fun onRefreshUI() {
        super.onRefreshUI()
        moduleContainerCallback?.handleModuleTitle(false)
        moduleContainerCallback?.handlePreviousVCTitle(false)
        moduleContainerCallback?.updateNavigation(context, CardEnrTerms::class.java.simpleName)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Reloading on each visible switch picks up any newer "Screen_info" stored since the last
        // visit.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, CardEnrTerms::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)

            moduleContainerCallback?.handleModuleTitle(false)
            enrollmentFlowResp = moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
            setUI()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val FROM_TERMS_AND_CONDS = "fromTermsConditions"
    }
}
