/*
 * Screen shown after a secure card activation succeeds. On activity creation it binds two button
 * widgets from the layout, then fills a linear layout with dynamic items built from the stored
 * properties for a fixed key. One button clears the back stack and reopens the secure activation
 * menu entry. The other clears the stack and opens the account statement entry. Resume and
 * visibility changes hide the module title, and visibility also pushes vc_id to the parent
 * navigation.
 */
package com.i2c.mcpcc.secure_activate_card.fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class SecureActivateCardSuccess : DynamicFormFragment() {

    private lateinit var dynamicSuccessSecureActivateLayout: LinearLayout
    private val dynamicSuccessSecureActivateVc = "DynamicSecureActivateCardSuccess"

    /**
     * Must run before setDynamicView, because it assigns the lateinit layout that setDynamicView
     * receives; reading that layout earlier throws.
     */
    private fun init() {
        dynamicSuccessSecureActivateLayout =
            contentView.findViewById(R.id.dynamicSuccessSecureActivateLayout)
        // Each cast is a safe cast, so a missing view or a wrapped widget that is not a
        // ButtonWidget yields null, and that button simply gets no listener.
        val successActivateAnotherCardBtn = (contentView.findViewById<View>(
            R.id.successActivateAnotherCardBtn
        ) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val gotoAccountSummaryBtn = (contentView.findViewById<View>(
            R.id.successAccountSummaryBtn
        ) as? BaseWidgetView)?.widgetView as? ButtonWidget

        successActivateAnotherCardBtn?.setTouchListener {
            clearBackStackInclusive(null)
            Methods.openMenuFragment(
                context,
                Methods.findSecureMenuItem("m_ActSecCard"),
                "m_ActSecCard",
                this
            )
        }
        gotoAccountSummaryBtn?.setTouchListener {
            addFragmentOnTopWithClearBackStack(null, "m_AcctStmt")
        }

    }



    private fun setDynamicView(vcID: String, dynamicView: LinearLayout) {

        // The stored property map for vcID is sorted before the items are added to dynamicView.
        Methods.populateDynamicItems(
            this,
            dynamicView,
            Methods.getSortedDynamicData(RoomDataBaseUtil.getVcPropertiesMapAwait(vcID)),
            baseModuleCallBack,
            false,
            1
        )
    }

    override fun getViewResId(): Int {
        return R.layout.secure_activate_card_success
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
        setManualDataFL(R.id.llMain)
        setDynamicView(dynamicSuccessSecureActivateVc, dynamicSuccessSecureActivateLayout)

        // Only a widget tagged "5" inside the dynamic form acts as a back button; if none exists,
        // nothing is attached.
        dynamicFormLayout.findViewWithTag<BaseWidgetView>("5")?.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onLeftButtonClicked(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        moduleContainerCallback?.handleModuleTitle(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        moduleContainerCallback?.handleModuleTitle(false)
        if (menuVisible) {
            if (vc_id.isNullOrEmpty()) {
                vc_id = "SecureActivateCardSuccess"
            }
            moduleContainerCallback?.updateParentNavigation(
                activity, vc_id
            )
        }
    }
    override fun getVCID(): String {
        // Overwrites vc_id with the class's simple name on every call, replacing any value set
        // earlier.
        vc_id = SecureActivateCardSuccess::class.java.simpleName
        return vc_id as String
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so vc_id is already set while the base creation runs.
        vc_id = getVCID()
        super.onCreate(savedInstanceState)
    }
}
