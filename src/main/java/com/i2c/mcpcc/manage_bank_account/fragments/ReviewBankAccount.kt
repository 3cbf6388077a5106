/*
 * Shows the review step for a bank account being added, driven by page visibility rather than only
 * by creation. On each visibility gain, setDynamicView reads values from the module container's
 * data by dotted key paths and stores them as shared widget data under WidgetSource keys, then
 * builds extra rows from stored VC properties. onCreateView inflates the layout, and
 * onActivityCreated binds widgets and fills them if the page is already visible. Save advances the
 * container, and back jumps to the AddBankAccount step.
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

class ReviewBankAccount : MCPBaseFragment() {

    private lateinit var reviewScroll: ScrollView
    private var reviewBankFeeLbl: LabelWidget? = null
    private lateinit var reviewBankAccountDynamic: LinearLayout
    /**
     * VC name whose property map, loaded from the Room utility, supplies the dynamic rows added to
     * reviewBankAccountDynamic.
     */
    private val reviewBankAccountDynamicVc = "ReviewBankAccountDynamic"

    private fun initView() {
        reviewScroll = contentView.findViewById(R.id.reviewScroll)
        reviewBankAccountDynamic = contentView.findViewById(R.id.reviewBankAccountDynamic)
        // Each widget is reached through its BaseWidgetView wrapper, and the as? casts give null
        // instead of throwing when a view is missing or of another type, so later calls on it do
        // nothing.
        reviewBankFeeLbl = (contentView.findViewById<View>(R.id.reviewBankFeeLbl) as? BaseWidgetView)?.widgetView as? LabelWidget
        val reviewBankSaveBtn = (contentView.findViewById<View>(R.id.reviewBankSaveBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val reviewBankBackBtn = (contentView.findViewById<View>(R.id.reviewBankBackBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget

        reviewBankSaveBtn?.setTouchListener(saveBtnListener)
        reviewBankBackBtn?.setTouchListener(backBtnListener)
    }

    /**
     * Save only asks the container for the next step; no input is checked here.
     */
    private val saveBtnListener = IWidgetTouchListener {
        moduleContainerCallback?.goNext()
    }
    private val backBtnListener = IWidgetTouchListener {
        onLeftButtonClicked()
    }

    /**
     * Runs on every visibility gain, so the shared values are rewritten with whatever the
     * container holds at that moment.
     */
    private fun setDynamicView() {
        reviewBankFeeLbl?.text =
            moduleContainerCallback?.getData("addBankFeeDesc")
        baseModuleCallBack?.addWidgetSharedData(
            WidgetSource.ACH_REVIEW_ACCOUNT_TYPE.value,
            moduleContainerCallback?.getData("achAccount.accountType.value")
        )
        baseModuleCallBack?.addWidgetSharedData(
            WidgetSource.ACH_REVIEW_ACCOUNT_NICK_NAME.value,
            moduleContainerCallback?.getData("achAccount.accountNickName")
        )
        baseModuleCallBack?.addWidgetSharedData(
            WidgetSource.ACH_REVIEW_ACCOUNT_LEGAL_NAME.value,
            moduleContainerCallback?.getData("achAccount.accountTitle")
        )
        baseModuleCallBack?.addWidgetSharedData(
            WidgetSource.ACH_REVIEW_ACCOUNT_BANK_NAME.value,
            moduleContainerCallback?.getData("achAccount.bankName")
        )
        baseModuleCallBack?.addWidgetSharedData(
            WidgetSource.ACH_REVIEW_ACCOUNT_NUM.value,
            moduleContainerCallback?.getData("achAccount.accountNo")
        )
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_REVIEW_ACCOUNT_COMMENTS.value,
            moduleContainerCallback?.getData("achAccount.comments"))
        // The comparison ignores case, and a missing flag also shows the routing number:
        // "N".equals(null, true) is false, so the negated test is true.
        if (!"N".equals(
                moduleContainerCallback?.getData("showRoutingNo"),
                true
            )
        ) {
            baseModuleCallBack?.addWidgetSharedData(
                WidgetSource.ACH_REVIEW_ACCOUNT_ROUTING_NUM.value,
                moduleContainerCallback?.getData("achAccount.routingNo")
            )
        } else {
            // An empty value is stored rather than skipping the key, so a routing number set on an
            // earlier visit is cleared.
            baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_REVIEW_ACCOUNT_ROUTING_NUM.value, "")
        }
        // setMenuVisibility can call this before initView has bound the layout, so the lateinit
        // check avoids an access error.
        if (::reviewBankAccountDynamic.isInitialized) {
            val data =
                Methods.getSortedDynamicData(RoomDataBaseUtil.getVcPropertiesMapAwait(reviewBankAccountDynamicVc))
            Methods.populateDynamicItems(this, reviewBankAccountDynamic, data, baseModuleCallBack, false, 1)
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, ReviewBankAccount::class.java.simpleName)
            // Same guard, since setMenuVisibility may fire before onActivityCreated; the page is
            // scrolled back to the top on each return.
            if (::reviewScroll.isInitialized) {
                reviewScroll.fullScroll(View.FOCUS_UP)
            }
            setDynamicView()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_review_bank_account, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        // Covers the case where visibility was set before the widgets existed, so the fee label
        // can now be filled.
        if (isMenuVisible) {
            setDynamicView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Uses the class's simple name, the same string passed to updateParentNavigation.
        vc_id = ReviewBankAccount::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    /**
     * Returns true after asking the container to jump to the AddBankAccount step by its simple
     * name.
     */
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback
            ?.jumpTo(AddBankAccount::class.java.simpleName)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
