/*
 * Confirmation screen shown after a bank account is verified. Its dynamic rows and title are
 * refreshed each time the page becomes visible, and also in onActivityCreated if the page is
 * already visible. setDynamicView returns early until the layout is bound. The title's $BankName$
 * and $last4OfAcct$ placeholders are filled from shared widget data before the label reapplies its
 * properties. The manage button and the left button both flag the account list for refresh and
 * return to MyBankAccounts.
 */
package com.i2c.mcpcc.manage_bank_account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

class VerifySuccessBankAccount: MCPBaseFragment() {

    private lateinit var verifySuccessDynamic: LinearLayout
    private lateinit var verifySuccessScrollView: ScrollView
    private var verifySuccessTitle: LabelWidget? = null

    /**
     * Routes through onLeftButtonClicked so the refresh flag is set on this path too.
     */
    private val manageBankBtnListener = IWidgetTouchListener { onLeftButtonClicked() }

    private val transferBtnListener = IWidgetTouchListener {

        // The transfer button has no action
    }

    private fun initView() {

        verifySuccessScrollView = contentView.findViewById(R.id.verifySuccessScrollView)
        verifySuccessDynamic = contentView.findViewById(R.id.verifySuccessDynamic)
        verifySuccessTitle = (contentView.findViewById<View>(R.id.verifySuccessTitle) as? BaseWidgetView)?.widgetView as? LabelWidget
        val verifyManageBankBtn =
            (contentView.findViewById<View>(R.id.verifyManageBankBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val verifyTransferBtn =
            (contentView.findViewById<View>(R.id.verifyTransferBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget

        verifyManageBankBtn?.setTouchListener(manageBankBtnListener)
        verifyTransferBtn?.setTouchListener(transferBtnListener)
    }

    private fun setDynamicView() {
        // setMenuVisibility can fire before onActivityCreated; this early return skips the rebuild
        // until the views exist.
        if (!this::verifySuccessDynamic.isInitialized) {
            return
        }
        val userInputFields = Methods.sortVcPropertiesMap(RoomDataBaseUtil.getVcPropertiesMapAwait(VerifySuccessBankAccount::class.java.simpleName))
        Methods.populateDynamicItems(
            this,
            verifySuccessDynamic,
            userInputFields,
            baseModuleCallBack,
            true,
            1
        )
    }

    private fun setVerifySuccessTitle() {
        // The placeholders are copied from the verify-account bank name and account number entries
        // in shared widget data.
        baseModuleCallBack?.addWidgetSharedData("\$BankName\$",baseModuleCallBack?.getWidgetSharedData(
            WidgetSource.ACH_VERIFY_ACCOUNT_BANK_NAME.value
        ))
        baseModuleCallBack?.addWidgetSharedData("\$last4OfAcct\$",baseModuleCallBack?.getWidgetSharedData(
            WidgetSource.ACH_VERIFY_ACCOUNT_NUM.value
        ))
        // Reapplying properties lets the title pick up the placeholder values just stored.
        verifySuccessTitle?.applyProperties()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        contentView = inflater.inflate(R.layout.fragment_bank_verify_success, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        // Covers the case where the page is already visible when its views are created, since the
        // earlier setMenuVisibility call found them unbound.
        if (isMenuVisible) {
            setDynamicView()
            setVerifySuccessTitle()
        }
    }

    override fun onLeftButtonClicked(): Boolean {
        // "Y" tells MyBankAccounts to reload its account list after the successful verification.
        moduleContainerCallback.addData("achListRefreshAfterSuccess", "Y")
        moduleContainerCallback.jumpTo(MyBankAccounts::class.java.simpleName)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate so the base class has it during creation.
        vc_id = VerifySuccessBankAccount::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {

            // Guarded because this can run before initView has bound the scroll view.
            if (this::verifySuccessScrollView.isInitialized) {
                verifySuccessScrollView.fullScroll(ScrollView.FOCUS_UP)
            }
            moduleContainerCallback.updateParentNavigation(
                context,
                VerifySuccessBankAccount::class.java.simpleName
            )
            setDynamicView()
            setVerifySuccessTitle()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
