/*
 * Fragment shown once a dispute has been filed: it inflates its layout, sets offsets on two arrow
 * widgets and wires two buttons, one adding the manage-cases screen on top and one jumping back to
 * dispute type selection. The dynamic area is filled only when the fragment becomes menu-visible,
 * and the left button clears the back stack.
 */
package com.i2c.mcpcc.logdispute.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class FileDisputeSuccess : MCPBaseFragment() {
    private val logDisputeHelper by lazy { DisputeFragmentHelper() }
    private lateinit var llDynamicView: LinearLayout

    private fun initUI() {
        //arrow 1
        val arrow1 = contentView.findViewById<View>(R.id.arrow1) as? BaseWidgetView

        //arrow 2
        val arrow2 = contentView.findViewById<View>(R.id.arrow2) as? BaseWidgetView

        // Each lookup uses a safe cast, so a missing or differently typed view yields null and its
        // setup below is skipped silently.
        val btnViewCases = contentView.findViewById<View>(R.id.btnViewDisputeCases) as? BaseWidgetView

        val btnFileAnotherDispute = contentView.findViewById<View>(R.id.btnFileAnotherDispute) as? BaseWidgetView

        llDynamicView = contentView.findViewById(R.id.llDynamicView)

        val viewCasesButton = btnViewCases?.widgetView as? ButtonWidget
        val fileAnotherDisputeButton = btnFileAnotherDispute?.widgetView as? ButtonWidget
        val arrow1Widget = arrow1?.widgetView
        val arrow2Widget = arrow2?.widgetView

        arrow1Widget?.applyMargins("20,20,0,0")
        arrow2Widget?.applyMargins("20,15,0,0")

        viewCasesButton?.setTouchListener {
            addFragmentOnTop("m_ManageDisputeCases")
        }


        // The shared flag is stored under the helper's key before the jump, so it is already
        // present when DisputeTypeSelection takes over.
        fileAnotherDisputeButton?.setTouchListener {
            moduleContainerCallback?.addSharedDataObj(
                logDisputeHelper.fromDisputeTypeScreenKey, true
            )
            moduleContainerCallback?.jumpTo(DisputeTypeSelection::class.java.simpleName)
        }
    }

    private fun setUI() {
        // Relies on initUI having assigned llDynamicView first; reading the lateinit field before
        // that throws.
        initializeFLVerifyScreen(llDynamicView, true, 1, false)
    }

    fun closeModule() {
        clearBackStackInclusive(null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the id is already set while the base class runs its
        // own creation step.
        vc_id = FileDisputeSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_file_dispute_success, container, false)
        return contentView
    }


    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Runs on each visible transition, so the dynamic view is rebuilt every time this page is
        // shown.
        if (menuVisible) {
            setUI()

        }
    }

    override fun onLeftButtonClicked(): Boolean {
        closeModule()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
