/*
 * Sets up the screen shown after a backup card is linked, as a dynamic form built from the
 * fragment_link_backup_success layout. After the activity is created, initView finds two widgets
 * in dynamicFormLayout by tag. It gives the widget tagged "18" wrap-content LinearLayout params
 * and wires the button tagged "6" to newBackupLinkClickListener. initView runs only after
 * super.onActivityCreated and setManualDataFL, because it reads dynamicFormLayout. When the button
 * is tapped, the listener returns home, pops this screen and opens the backup-card linking module
 * on top.
 */
package com.i2c.mcpcc.linkCards.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.i2c.mcpcc.activity.MCPSecureActivity
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

/**
 * Success screen shown after linking a backup card
 */
class LinkBackupCardsSuccess : DynamicFormFragment() {

    /**
     * Tag values matched with findViewWithTag; if no view carries a tag, the lookup yields null
     * and the related setup step is skipped.
     */
    private val linkAnotherCard = "6"
    private val mergedBalance = "18"

    override fun getVCID(): String {
        return LinkBackupCardsSuccess::class.java.simpleName
    }

    //region --Post Actions
    /**
     * Code to be executed immediately after Activity Load
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setManualDataFL(R.id.llMain)
        initView()
        initMandatoryWidgets()
    }
    //endregion

    //region --Life Cycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate runs, so it is already set during the
        // superclass's creation step.
        vc_id = LinkBackupCardsSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates getViewResId without attaching to the container and keeps it in contentView for
        // the base class.
        contentView = inflater.inflate(viewResId, container, false)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Parent navigation is updated with this class's simple name only when the fragment
        // becomes visible, not when it is hidden.
        if (menuVisible)
            moduleContainerCallback.updateParentNavigation(context, LinkBackupCardsSuccess::class.java.simpleName)
    }

    override fun getViewResId(): Int {
        return R.layout.fragment_link_backup_success
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    //endregion

    //region
    /**
     * Sets the layout params and the touch listener of the link-another-card button
     */
    private fun initView() {
        // These locals shadow the tag fields, but inside each initializer the name still resolves
        // to the field, so the lookups use "6" and "18".
        val linkAnotherCard: BaseWidgetView? = dynamicFormLayout.findViewWithTag(linkAnotherCard)
        val mergedBalance: FrameLayout? = dynamicFormLayout.findViewWithTag<BaseWidgetView>(mergedBalance)
        val lnParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams = lnParams
        mergedBalance?.layoutParams = lnParams
        // Safe cast: if the tagged widget's inner view is not a ButtonWidget, no listener is
        // attached and the button does nothing here.
        val btnNewBackupLink = linkAnotherCard?.widgetView as? ButtonWidget
        btnNewBackupLink?.setTouchListener(newBackupLinkClickListener)
    }
    //endregion

    //region
    /**
     * Goes back to home and opens the module for linking a backup card.
     */
    private val newBackupLinkClickListener = IWidgetTouchListener {
        // Steps run in a fixed order: show progress, go home if an activity is attached, pop this
        // screen, then push the module for menu key m_LnkPriCrdAsBkupCrd. The hosting activity
        // must be an MCPSecureActivity and the created fragment a ModuleContainer, or the casts
        // throw.
        showProgressDialog()
        if (activity != null) {
            (activity as MCPSecureActivity).goToHome()
        }
        onBackPressed()
        val item = Methods.findSecureMenuItem("m_LnkPriCrdAsBkupCrd")
        addFragmentOnTopWithFadeAnimation(
            AppUtils.createFragmentForMenu(
                activity,
                item
            ) as ModuleContainer
        )
    }
    //endregion

    override fun onLeftButtonClicked(): Boolean {
        return true
    }

}
