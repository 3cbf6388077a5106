/*
 * Shows the confirmation screen after a bank account is added, filling its titles from data held
 * by the module container and wiring two buttons. initView runs from onActivityCreated and finds
 * the widgets by tag in the dynamic form. setSuccessTitle runs each time the fragment becomes
 * visible, right after menu is read from the "AddBank" data. That menu value drives both button
 * handlers and onLeftButtonClicked. When it equals the InstantCash class simple name, ignoring
 * case, the flow goes back toward that screen. Otherwise it moves to the first available menu or
 * to "m_ACHList".
 */
package com.i2c.mcpcc.manage_bank_account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.rewards_catalog.fragments.InstantCash as InstantCashVC
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.model.EventMessage
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

import org.greenrobot.eventbus.EventBus

class AddBankAccountSuccess: DynamicFormFragment(){
    private var subTitle: LabelWidget? = null
    private var successTitle: LabelWidget?= null
    /**
     * These tags are matched against widget tags in the dynamic form. A tag that finds no widget
     * leaves the related field or listener unset, and the safe calls below then do nothing.
     */
    private val successTitleTag = "3"
    private val successSubTitleTag = "4"
    private val successMngeAccBtnTag = "5"
    private val successTransBtnTag = "6"
    private var transferBtn: ButtonWidget? = null
    /**
     * Read again on every visible transition and checked at click time, so the handlers always use
     * the latest "AddBank" value.
     */
    private var menu: String? = null

    override fun getViewResId(): Int {
        return R.layout.fragment_add_bank_account_success
    }

    private fun initView(){
        val clickManageAccountBtn = dynamicFormLayout.findViewWithTag<View>(successMngeAccBtnTag) as? BaseWidgetView
        val widget = clickManageAccountBtn?.widgetView as? ButtonWidget

        val clickTransferBtn = dynamicFormLayout.findViewWithTag<View>(successTransBtnTag) as? BaseWidgetView
        transferBtn = clickTransferBtn?.widgetView as? ButtonWidget

        widget?.setTouchListener(manageAccountBtnClickListener)
        transferBtn?.setTouchListener(transferBtnClickListener)
        val successLabel = dynamicFormLayout.findViewWithTag<View>(successTitleTag) as? BaseWidgetView
        successTitle = successLabel?.widgetView as? LabelWidget

        val subTitleText = dynamicFormLayout.findViewWithTag<View>(successSubTitleTag) as? BaseWidgetView
        subTitle = subTitleText?.widgetView as? LabelWidget
        val firstmenu = Methods.findFirstAvailableMenu()
        // The transfer target is looked up here and again when the transfer button is clicked.
        if(firstmenu.isNullOrEmpty()){
            // No transfer target: hide the transfer button and reuse the top margin as bottom margin
            transferBtn?.visibility = View.GONE
            val margin = widget?.widgetMargins
            if (!margin.isNullOrEmpty()) {
                val originalMargin = widget?.widgetMargins
                if (!originalMargin.isNullOrEmpty()) {
                    // Margins are four comma-separated values, and the fourth is replaced by the
                    // second. For example, "10,20,10,0" becomes "10,20,10,20".
                    val margins = originalMargin!!.split(",").toTypedArray()
                    // Any other count leaves the stored margin unchanged, but applyProperties
                    // still runs below.
                    if (margins.size == 4) {
                        val newMargin = margins[0] + "," +
                                margins[1] + "," +
                                margins[2] + "," +
                                margins[1]
                        widget?.widgetProperties?.set(PropertyId.WIDGET_MARGIN_ANDROID.propertyId, newMargin)
                    }
                }
                widget?.applyProperties()
            }
        }
    }

    private fun setSuccessTitle(){
        // The account number is masked to its last four characters. "123456789" gives "*6789",
        // "12" gives "*12", and null gives "*".
        var data = moduleContainerCallback?.getData("achAccount.accountNo")
        val last4 = if(data != null) {
            if(data.length <= 4){
                "*$data"
            } else{
                data = data.substring(data.length-4)
                "*$data"
            }
        }else "*"
        // The masked value is stored as shared widget data before the title's properties are
        // reapplied.
        baseModuleCallBack.addWidgetSharedData("\$last4OfAcct\$",last4)
        successTitle?.applyProperties()
        subTitle?.text = moduleContainerCallback?.getData(WidgetSource.SUCCESS_MESSAGE_KEY.value)
        // Only in the InstantCash flow does the transfer button take its text from message
        // "13053".
        if(menu.isNullOrEmpty().not() && menu.equals(InstantCashVC::class.java.simpleName, ignoreCase = true)) {
            transferBtn?.text = RoomDataBaseUtil.getMessageText("13053")
        }
    }

    private val manageAccountBtnClickListener =
        IWidgetTouchListener {
            // In the InstantCash flow, the screen is removed from the module and "AddBank" is
            // recorded in the session cache. Then it navigates back and on to "m_ACHList".
            if(menu.isNullOrEmpty().not() && menu.equals(InstantCashVC::class.java.simpleName, ignoreCase = true)) {
                moduleContainerCallback?.removeVCFromModule(null)
                SessionCache.getInstance2().addMessage("AddBank", InstantCashVC::class.java.simpleName)
                onBackPressed()
                goToFragment("m_ACHList",null)
            } else{
                onLeftButtonClicked()
            }

        }

    /**
     * Outside the InstantCash flow, the current back-stack entry is popped and the first available
     * menu is added on top.
     */
    private val transferBtnClickListener = IWidgetTouchListener {
        if(menu.isNullOrEmpty().not() && menu.equals(InstantCashVC::class.java.simpleName, ignoreCase = true)) {
            onBackPressed()
            EventBus.getDefault().post(EventMessage(true))
        } else{
            getActivity()?.supportFragmentManager?.popBackStack()
            addFragmentOnTop(Methods.findFirstAvailableMenu())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so base-class initialization already sees this screen's
        // id.
        vc_id = AddBankAccountSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(viewResId, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Called before initView, which looks up widgets by tag in dynamicFormLayout.
        this.setManualDataFL(R.id.addBankSuccessView)
        initView()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Only the visible transition refreshes menu, navigation and titles. Hiding the fragment
        // changes nothing.
        if (menuVisible) {
            menu = moduleContainerCallback?.getData("AddBank")
            moduleContainerCallback?.updateParentNavigation(
                context,
                AddBankAccountSuccess::class.java.simpleName
            )
            setSuccessTitle()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getVCID(): String {
        return AddBankAccountSuccess::class.java.simpleName
    }

    /**
     * Returns true in both branches. The non-InstantCash path clears the back stack before going
     * to "m_ACHList".
     */
    override fun onLeftButtonClicked(): Boolean {
        if(menu.isNullOrEmpty().not() && menu.equals(InstantCashVC::class.java.simpleName, ignoreCase = true)) {
            onBackPressed()
            EventBus.getDefault().post(EventMessage(true))
        } else{
            clearBackStackInclusive(null)
            goToFragment("m_ACHList", null)
        }
        return true
    }
}
