/*
 * Presents follow-up options for loading funds, showing each option only when its secure menu item
 * exists. onCreateView inflates the layout into contentView, then onActivityCreated calls
 * initView, which finds three button widgets, attaches listeners and sets their visibility from
 * two menu lookups. The load-funds and bank-transfer buttons open their menu destinations on top
 * of a cleared back stack, and OK clears the back stack. The left toolbar button jumps to
 * SecureActivateCard, and module title handling is turned off on refresh and whenever menu
 * visibility changes.
 */
package com.i2c.mcpcc.secure_activate_card.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class ActivateCardLoadFundsFailure : MCPBaseFragment() {

    /**
     * Margin spec passed as one string to applyMargins when load funds is the only visible option.
     */
    val loadFundsBtnOnlyVisibleNewMargin: String = "20,30,20,40"

    private fun initView() {
        // Each button is unwrapped from its BaseWidgetView container; a missing view or another
        // widget type yields null, and the safe calls below then skip that button.
        val loadFundsBtn =
            (contentView.findViewById<View>(R.id.loadFundsBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        loadFundsBtn?.setTouchListener(loadFundsBtnListener)

        val bankTransferBtn =
            (contentView.findViewById<View>(R.id.bankTransferBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        bankTransferBtn?.setTouchListener(bankTransferBtnListener)

        val okBtn =
            (contentView.findViewById<View>(R.id.okBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        okBtn?.setTouchListener(okBtnListener)

        // A null result means the menu item is unavailable, which hides the matching button.
        val loadFundsMenuItem = Methods.findSecureMenuItem("m_LoadBlncCard")
        val loadBankTransferMenuItem = Methods.findSecureMenuItem("m_LoadFunds")

        loadFundsBtn?.setVisibility(if (loadFundsMenuItem == null) View.GONE else View.VISIBLE)
        bankTransferBtn?.setVisibility(if (loadBankTransferMenuItem == null) View.GONE else View.VISIBLE)

        // Example: with load funds present and bank transfer absent, only loadFundsBtn shows and
        // it gets the new margins; with both present, the default margins remain.
        if (loadFundsMenuItem != null && loadBankTransferMenuItem == null) {
            loadFundsBtn?.applyMargins(loadFundsBtnOnlyVisibleNewMargin)
        }
        // The OK button is shown only when neither load option is available
        okBtn?.setVisibility(if (loadFundsMenuItem == null && loadBankTransferMenuItem == null) View.VISIBLE else View.GONE)
    }

    /**
     * Listener properties are initialized at construction, before initView runs from
     * onActivityCreated, so they are already set when attached.
     */
    var loadFundsBtnListener = IWidgetTouchListener {
        addFragmentOnTopWithClearBackStack(null, "m_LoadBlncCard")
    }

    var okBtnListener = IWidgetTouchListener {
        clearBackStackInclusive(null)
    }

    private var bankTransferBtnListener = IWidgetTouchListener {
        addFragmentOnTopWithClearBackStack(null, "m_LoadFunds")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate runs; setMenuVisibility later passes it to
        // updateParentNavigation.
        vc_id = ActivateCardLoadFundsFailure::class.java.simpleName

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // contentView must be set here because initView reads it in onActivityCreated, which runs
        // after onCreateView.
        contentView = inflater.inflate(R.layout.activate_card_funds_failure, container, false)
        return contentView
    }

    override fun onLeftButtonClicked(): Boolean {
        // Returning true reports the left-button press as handled.
        moduleContainerCallback?.jumpTo(SecureActivateCard::class.java.simpleName)
        return true
    }

    override fun onRefreshUI() {
        super.onRefreshUI()
        moduleContainerCallback?.handleModuleTitle(false)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        moduleContainerCallback?.handleModuleTitle(false)
        if (menuVisible) {
            // Parent navigation is updated only when the fragment becomes visible.
            moduleContainerCallback?.updateParentNavigation(activity, vc_id)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
