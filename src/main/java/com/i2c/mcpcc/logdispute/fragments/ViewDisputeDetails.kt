/*
 * Shows a read-only summary of a logged dispute: its amount, its reason, optional additional text,
 * and the answered questions, with each answer formatted by its question type. Data arrives
 * through the module container's shared-object store and is read in initView whenever the fragment
 * becomes menu-visible, using the widgets bound in onActivityCreated. A shared edit flag decides
 * whether the Edit button shows and which screen Back jumps to. Edit sets that flag to true, while
 * Back resets it to false. Question rows are inflated one per question into llQuestionsView.
 */
package com.i2c.mcpcc.logdispute.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest
import com.i2c.mcpcc.view.questionanswers.model.QuestionDataType
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.SeparatorWidget

class ViewDisputeDetails : MCPBaseFragment() {
    private val logDisputeHelper: DisputeFragmentHelper by lazy { DisputeFragmentHelper() }
    private var tvAmount: LabelWidget? = null
    private var tvReason: LabelWidget? = null
    private lateinit var llQuestionsView: LinearLayout
    private var tvAdditionalInfo: LabelWidget? = null
    private var tvAdditionalInfoLbl: LabelWidget? = null
    private var btnBack: ButtonWidget? = null
    private var btnEdit: ButtonWidget? = null
    private var disputeDetailObj: TransactionHistory? = null
    private var selectedCard: CardDao? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onCreateView has assigned contentView, so these lookups
        // find the inflated layout. Each widget is unwrapped from its BaseWidgetView. A missing
        // view or a different widget type leaves the field null, which makes later calls on it
        // no-ops. llQuestionsView is lateinit, so it must be bound here before addQuestionsList
        // uses it.
        llQuestionsView = contentView.findViewById(R.id.vw_questions)
        tvAmount = (contentView.findViewById<View?>(R.id.tv_dispute_amount) as? BaseWidgetView)?.widgetView as? LabelWidget
        tvReason = (contentView.findViewById<View?>(R.id.tv_dispute_reason) as? BaseWidgetView)?.widgetView as? LabelWidget
        tvAdditionalInfo = (contentView.findViewById<View?>(R.id.tv_additional_info) as? BaseWidgetView)?.widgetView as? LabelWidget
        tvAdditionalInfoLbl = (contentView.findViewById<View?>(R.id.tv_additional_info_lbl) as? BaseWidgetView)?.widgetView as? LabelWidget
        btnBack = (contentView.findViewById<View?>(R.id.btn_close) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnEdit = (contentView.findViewById<View?>(R.id.btn_edit) as? BaseWidgetView)?.widgetView as? ButtonWidget
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate, so the value is already in place when the base
        // implementation runs.
        vc_id = ViewDisputeDetails::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View { // Inflate the layout for this fragment
        contentView = inflater.inflate(R.layout.fragment_view_dispute_case_details, container, false)
        return contentView
    }

    override fun onLeftButtonClicked(): Boolean {
        var changeScreen = false
        // The target screen comes from the stored edit flag. If the flag is true or absent,
        // changeScreen stays false and Back goes to DisputeTransactionsDetail. If the flag is
        // stored as false, Back goes to DisputeReviewAndSubmit. A non-Boolean value under this key
        // would throw on the cast.
        if (moduleContainerCallback.getSharedObjData(logDisputeHelper.isTransactionToEditKey) != null) {
            changeScreen = !(moduleContainerCallback?.getSharedObjData(logDisputeHelper.isTransactionToEditKey) as Boolean)
        }
        // The flag is cleared after being read, so screens reached from here see the not-editing
        // state.
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isTransactionToEditKey, false)
        moduleContainerCallback?.jumpTo((if (changeScreen) DisputeReviewAndSubmit::class.java else DisputeTransactionsDetail::class.java).simpleName)
        return true
    }

    private fun addQuestionsList(dynamicQuestionRequests: List<DynamicQuestionRequest>?) {
        // Old rows are removed first, because this runs on every initView that finds questions,
        // and rows would otherwise pile up.
        llQuestionsView.removeAllViews()
        // The cell properties map is loaded once per rebuild and applied to every inflated row.
        val widgetPropertiesMap = RoomDataBaseUtil.getVcPropertiesMapAwait("DisputedCaseCardUsageCell")
        if (dynamicQuestionRequests != null && dynamicQuestionRequests.isNotEmpty()) {
            (0 until dynamicQuestionRequests.size).forEach {
                val question = dynamicQuestionRequests[it]
                // Rows are inflated without a parent and attached only if they pass the type
                // filter below.
                val inflatedView = LayoutInflater.from(context).inflate(R.layout.item_review_dispute_card_usage_view, null, false) as? ViewGroup
                AppUtils.setWidgetPropertiesWithFragment(inflatedView, widgetPropertiesMap, this)
                val lblQuestion = (inflatedView?.findViewById<View?>(R.id.lblUsageInfo) as BaseWidgetView?)?.widgetView as? LabelWidget
                val lblParentQuestion = (inflatedView?.findViewById<View?>(R.id.lblUsageParent) as BaseWidgetView?)?.widgetView as? LabelWidget
                val lblAnswer = (inflatedView?.findViewById<View?>(R.id.lblUsageInfoValue) as BaseWidgetView?)?.widgetView as? LabelWidget
                val tvAmount = (inflatedView?.findViewById<View?>(R.id.lblUsageInfoAmountValue) as BaseWidgetView?)?.widgetView as? LabelWidget
                val separator = (inflatedView?.findViewById<View?>(R.id.separator) as BaseWidgetView?)?.widgetView as? SeparatorWidget
                lblParentQuestion?.text = question.questionDesc
                // By default a row shows the question description and the plain answer label. The
                // question label and the amount label stay hidden unless the amount case below
                // applies.
                lblQuestion?.visibility = View.GONE
                tvAmount?.visibility = View.GONE
                lblAnswer?.visibility = View.VISIBLE
                // When displayAnswer is null, no branch runs, and the row keeps whatever answer
                // text its layout provides.
                if (question.displayAnswer != null) {
                    if (question.questionType?.equals(QuestionDataType.Date.value, true) == true) {
                        // The stored timestamp pattern is rewritten as an abbreviated month,
                        // two-digit day and four-digit year.
                        val date = Methods.reformatDate(question.displayAnswer, "yyyy-MM-dd'T'HH:mm:ss", "MMM dd, yyyy")
                        lblAnswer?.text = date
                    } else if (question.questionType?.equals(QuestionDataType.Time.value, true) == true) {
                        val time = logDisputeHelper.formatTime(question.displayAnswer)
                        lblAnswer?.text = time
                    } else if (question.questionType?.equals(QuestionDataType.AmountInout.value, true) == true) {
                        // An amount answer goes into the amount label instead of the answer label.
                        // With a selected card, "25.00" becomes "25.00 " followed by the card's
                        // currency code. Without a card it stays "25.00".
                        when (selectedCard) {
                            null -> tvAmount?.text = question.displayAnswer
                            else -> tvAmount?.text = (question.displayAnswer + ' ') + (selectedCard?.currencyCode)
                        }
                        tvAmount?.visibility = View.VISIBLE
                        lblAnswer?.visibility = View.GONE
                    } else {
                        lblAnswer?.text = question.displayAnswer
                    }
                }
                // Questions of type "l" are not listed
                if (question.questionType == null || !question.questionType.equals("l", true)) {
                    llQuestionsView.addView(inflatedView)
                }
                separator?.visibility = View.GONE
                separator?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Visibility to the menu is what triggers loading. Shared data is re-read each time the
     * fragment becomes visible, so changes made by other screens show up here.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            initView()
        }
    }

    private fun initView() {
        selectedCard = moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeSelectedCardKey) as? CardDao
        disputeDetailObj = moduleContainerCallback?.getSharedObjData("disputeDetailObject") as? TransactionHistory
        // The amount label formats the dispute amount together with the dispute's own currency
        // code and symbol.
        tvAmount?.setAmountText(disputeDetailObj?.currencyCode, disputeDetailObj?.currencySymbol, disputeDetailObj?.disputeAmount.toString())
        tvReason?.text = disputeDetailObj?.selectedReasonValue
        // The additional-info label and its value are shown together, and only when reasonStr has
        // text.
        if (disputeDetailObj?.reasonStr.isNullOrEmpty()) {
            tvAdditionalInfoLbl?.visibility = View.GONE
            tvAdditionalInfo?.visibility = View.GONE
        } else {
            tvAdditionalInfoLbl?.visibility = View.VISIBLE
            tvAdditionalInfo?.visibility = View.VISIBLE
            tvAdditionalInfo?.text = disputeDetailObj?.reasonStr
        }

        // Edit is hidden only when the flag is stored as false or editAble is false. Both missing
        // or null values count as editable. For example, an absent flag with a null editAble shows
        // the button, while a true flag with a false editAble hides it.
        if ((moduleContainerCallback.getSharedObjData(logDisputeHelper.isTransactionToEditKey) as? Boolean) != false && disputeDetailObj?.editAble != false) {
            btnEdit?.visibility = View.VISIBLE
        } else {
            btnEdit?.visibility = View.GONE
        }
        // Rows are rebuilt only for a non-empty list. With an empty or null list, rows added by an
        // earlier call stay in place.
        disputeDetailObj?.questions?.apply {
            if (isNotEmpty()) {
                addQuestionsList(disputeDetailObj?.questions)
            }
        }
        // Listeners are set again on each initView; the new ones replace the previous ones.
        btnBack?.setOnClickListener {
            onLeftButtonClicked()
        }
        btnEdit?.setOnClickListener {
            // The dispute object is stored again under the shared key before jumping, so it is
            // available in shared data after the switch to AddDisputeDetails.
            moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isTransactionToEditKey, true)
            moduleContainerCallback?.addSharedDataObj("disputeDetailObject", disputeDetailObj)
            moduleContainerCallback?.jumpTo(AddDisputeDetails::class.java.simpleName)
        }
        // This margin value is written only when both the Edit button and the additional-info text
        // are hidden. Nothing here restores the earlier margin if they become visible later.
        if (btnEdit?.visibility == View.GONE && tvAdditionalInfo?.visibility == View.GONE) {
            tvAdditionalInfo?.putPropertyValue(PropertyId.WIDGET_MARGIN.propertyId, "21,6,21,30")
            tvAdditionalInfo?.setWidgetMargin(PropertyId.WIDGET_MARGIN.propertyId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
