/*
 * Builds the dispute details screen from data that earlier screens put in the module container's
 * shared data. When the fragment becomes visible and the user is not coming back from
 * DisputeAdditionalInfo, setMenuVisibility reads the dispute payload and the transaction. It fills
 * the attachment fields and calls inflateCells. inflateCells stacks an optional card-usage
 * questionnaire, an additional-note cell and an attachment cell into mainView. Continue writes the
 * answers, note and attachments back to shared data and jumps to DisputeAdditionalInfo; Cancel and
 * the left button return to DisputeTransactionsDetail.
 */
package com.i2c.mcpcc.logdispute.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.DisputeAttachmentView
import com.i2c.mcpcc.logdispute.callback.CellClickListener
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo
import com.i2c.mcpcc.logdispute.model.Configuration
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.view.questionanswers.DynamicQuestionAnswerView
import com.i2c.mcpcc.view.questionanswers.model.QuestionBean
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.LabelWidget
import net.cachapa.expandablelayout.ExpandableLayout

class LogDisputeDetails : MCPBaseFragment(), CellClickListener {

    /**
     * Assigned in initViews, which runs from onActivityCreated; inflateCells touches it first, so
     * reaching inflateCells before initViews throws UninitializedPropertyAccessException.
     */
    private lateinit var mainView: LinearLayout

    /**
     * Stays null when the selected dispute type has no questions, so every call on it goes through
     * ?. and does nothing then.
     */
    private var cardUsageExpandableLayout: ExpandableLayout? = null

    /**
     * Collapses the card-usage, attachment and note sections; only the card-usage section is also
     * set to GONE, so its title click handler must make it VISIBLE again.
     */
    private fun collapseALlViews() {
        cardUsageExpandableLayout?.setExpanded(false)
        cardUsageExpandableLayout?.setVisibility(View.GONE)
        disputeAttachment?.setExpanded(false)
        expandableAdditionalInfo?.setExpanded(false)
    }

    private var expandableAdditionalInfo: ExpandableLayout? = null
    private var edtAdditionalNote: DefaultInputWidget? = null
    /**
     * Overwritten only when the payload has a non-empty value, so an earlier value survives a
     * payload without extensions.
     */
    private var allowedExtensions: String? = null
    /**
     * Recreated by initAttachmentUI on every rebuild, so attachments chosen in an earlier build
     * are not carried over.
     */
    private var disputeAttachment: DisputeAttachmentView? = null
    /**
     * Supplies the shared-data keys this fragment reads and writes.
     */
    private val logDisputeHelper: DisputeFragmentHelper by lazy {
        DisputeFragmentHelper()
    }

    /**
     * Replaced from the payload on each fresh entry; becomes null when the payload list is absent
     * or not a MutableList.
     */
    private var chDocTypesVoList: MutableList<ChDocTypesVo>? = ArrayList()
    /**
     * Reset to an empty list on each fresh entry and replaced by the transaction's list only in
     * edit mode, before initAttachmentUI hands it to the attachment view.
     */
    private var tempChDocTypes: List<ChDocTypesVo>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate runs, so the id is already set during the base class's
        // creation work.
        vc_id = LogDisputeDetails::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        // Kept in the base class's contentView, from which initViews and inflateCells look up
        // their widgets.
        contentView = inflater.inflate(R.layout.fragment_case_level_disputes, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only wires the buttons; the cells are built later from setMenuVisibility.
        initViews()

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViews() {
        // The as? casts leave a listener unattached when a view is missing or of another type,
        // instead of throwing.
        val btnContinue: BaseWidgetView? = contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView
        val buttonWidget: ButtonWidget? = btnContinue?.widgetView as? ButtonWidget
        val btnCancel: BaseWidgetView? = contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView
        val buttonCancel: ButtonWidget? = btnCancel?.widgetView as? ButtonWidget
        mainView = contentView.findViewById(R.id.mainView) as LinearLayout
        buttonWidget?.setTouchListener {
            // Null when no questionnaire cell was built, and that null is still stored under the
            // card-usage key.
            val map = questionsView?.parameters
            moduleContainerCallback?.addSharedDataObj(logDisputeHelper.disputeCardUsageInfoKey, map)
            var selectedAttachments: List<ChDocTypesVo>?
            run {
                val persistedData = disputeAttachment?.selectedAttachments
                selectedAttachments = if (persistedData?.isNotEmpty() == true) disputeAttachment?.selectedAttachments else null
               }
            val additionalNoteString = edtAdditionalNote?.text
            moduleContainerCallback?.addSharedDataObj(logDisputeHelper.additionalNoteTextKey, additionalNoteString)
            moduleContainerCallback?.addSharedDataObj(logDisputeHelper.caseLevelAttachmentsKey, selectedAttachments)
            // All three shared values are written before jumpTo, so the next screen can read them.
            moduleContainerCallback?.jumpTo(DisputeAdditionalInfo::class.java.simpleName)
        }
        buttonCancel?.setTouchListener {
            moduleContainerCallback?.jumpTo(DisputeTransactionsDetail::class.java.simpleName)
        }

    }

    /**
     * The expanded flag is ignored; every call collapses the other sections and opens the
     * attachment cell.
     */
    override fun onCellClicked(expanded: Boolean) {
        expandAttachmentVIew()
    }

    private fun expandAttachmentVIew() {
        collapseALlViews()
        disputeAttachment?.setExpanded(true)
    }
     /**
      * Clears the old cells and questionsView first, so a questionnaire from an earlier dispute
      * type is not left behind.
      */
     private fun inflateCells() {
        mainView.removeAllViews()
        questionsView = null
        val item = layoutInflater.inflate(R.layout.view_dispute_additional_note_cell, null)
        val map = RoomDataBaseUtil.getVcPropertiesMapAwait("DisputeAdditionalNoteCell")
        AppUtils.setWidgetPropertiesRecursive(item as? ViewGroup, map)
         /**Add the dispute questionnaire when the selected dispute type has questions**/
        val disputePayload = moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputePayloadKey)
        // A payload that is not LogDisputeData becomes null, which skips the questionnaire cell.
        val mDisputeOptionsVo = if (disputePayload == null) {
            null
        } else {
            (disputePayload as? LogDisputeData)
        }
        val selectedDisputeType = moduleContainerCallback?.getSharedObjData(logDisputeHelper.selectedDisputeTypeKey) as? String
        // The card-usage questionnaire cell is added only when the selected dispute type has a
        // non-empty question map. Otherwise questionsView stays null.
        if (mDisputeOptionsVo?.disputeTypesMap?.get(selectedDisputeType)?.disputeCategoriesQuestionControlMap != null
                && !mDisputeOptionsVo.disputeTypesMap?.get(selectedDisputeType)?.disputeCategoriesQuestionControlMap.isNullOrEmpty()) {
            val cardUsage = LayoutInflater.from(activity).inflate(R.layout.layout_dispute_card_usage_info, null)
            val cardUsageProperties = RoomDataBaseUtil.getVcPropertiesMapAwait("DisputeCardUsageView")

            AppUtils.setWidgetPropertiesRecursive(cardUsage as? ViewGroup, cardUsageProperties)
            val btnCardUsageInfo: BaseWidgetView? = cardUsage.findViewById<View>(R.id.lblTitle) as? BaseWidgetView
            val labelWidget: LabelWidget? = btnCardUsageInfo?.widgetView as? LabelWidget
            cardUsageExpandableLayout = cardUsage.findViewById(R.id.llExpandableLayout)
            questionsView = cardUsage.findViewById(R.id.questionsView)
            val config = DynamicQuestionAnswerView.QuestionAnswerConfig()
            val questionResp = mDisputeOptionsVo.disputeTypesMap?.get(selectedDisputeType)?.disputeCategoriesQuestionControlMap
            val childQuestionResp = mDisputeOptionsVo.disputeTypesMap?.get(selectedDisputeType)?.disputeCategoriesChildQuestionMap
            val selectedTransactions = moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeSelectedTransKey) as? MutableList<TransactionHistory?>
            // With pinBasedQuestions "q1,q2" and one selected transaction whose isPinBased is "Y",
            // the form gets a copy without q1 and q2; with none PIN based, it gets questionResp
            // unchanged.
            config.questionBeans = if (mDisputeOptionsVo.pinBasedQuestions.isNullOrEmpty()) questionResp else filterQuestions(questionResp, mDisputeOptionsVo.pinBasedQuestions, selectedTransactions)
            config.childQuestionMap = childQuestionResp
            config.context = activity
            config.fragment = this
            config.isHeaderEnabled = true
            config.isFooterEnabled = false
            config.setName("QuestionsFormView")
            questionsView?.setQuestionAnswerConfig(config)
            // Tapping the title collapses the other sections, then reopens and shows this one,
            // undoing the GONE set by collapseALlViews.
            labelWidget?.setOnClickListener {
                collapseALlViews()
                cardUsageExpandableLayout?.isExpanded = true
                cardUsageExpandableLayout?.setVisibility(View.VISIBLE)
            }
            mainView.addView(cardUsage)
        }
        // The final order in mainView is the questionnaire if present, then the note cell, then
        // the attachment cell.
        mainView.addView(item)
        mainView.addView(initAttachmentUI())
        val tvAdditionalNote: BaseWidgetView? = item.findViewById<View>(R.id.tvAdditionalNote) as? BaseWidgetView
        val additionNoteText: LabelWidget? = tvAdditionalNote?.widgetView as? LabelWidget
        val edtAdditionalNotes: BaseWidgetView? = item.findViewById<View>(R.id.edtAdditionalNote) as? BaseWidgetView
        // Reassigned on each rebuild, so Continue reads the note field of the current cells.
        edtAdditionalNote = edtAdditionalNotes?.widgetView as? DefaultInputWidget
        val fakeInputNoteView: BaseWidgetView? = item.findViewById<View>(R.id.fakeInputNoteView) as? BaseWidgetView
        val fakeInputWidget: ContainerWidget? = fakeInputNoteView?.widgetView as? ContainerWidget
        val additionalNoteView: BaseWidgetView? = item.findViewById<View>(R.id.additionalNoteView) as? BaseWidgetView
        val additionalNoteCellView: ContainerWidget? = additionalNoteView?.widgetView as? ContainerWidget
        val expandableLayout: ExpandableLayout? = item.findViewById(R.id.expandableAdditionalInfo)
        expandableAdditionalInfo = expandableLayout
        // The note section starts open while the other sections start in their layout defaults.
        expandableAdditionalInfo?.isExpanded = true
        additionNoteText?.setOnClickListener {
            collapseALlViews()
            expandableAdditionalInfo?.isExpanded = true
            expandableAdditionalInfo?.setVisibility(View.VISIBLE)
        }

        // The placeholder is swapped for the real input, which then gets focus.
        fakeInputWidget?.setOnClickListener {
            additionalNoteCellView?.setVisibility(View.VISIBLE)
            fakeInputWidget?.setVisibility(View.GONE)
            edtAdditionalNote?.requestFieldFocus()
        }

        // Runs 300 ms later on the main thread, once the new cells are in contentView. It resets
        // the mandatory widget list, rescans contentView and then checks the button state.
        Handler(Looper.getMainLooper()).postDelayed({
            clearMandatoryWidgets()
            initMandatoryWidgets(contentView as? ViewGroup)
            chkButtonWidgetsState()
        }, 300) }

    override fun onLeftButtonClicked(): Boolean {
        // Sets the details flag before jumping, so it is already in shared data when the jump
        // happens.
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.logDisputeDetailsKey, true)
        moduleContainerCallback?.jumpTo(DisputeTransactionsDetail::class.java.simpleName)
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // True when returning from DisputeAdditionalInfo; the flag is then cleared and the
            // existing cells, with what the user entered, are kept.
            val isVisited = moduleContainerCallback?.getSharedObjData(logDisputeHelper.additionalInfoToDetailsKey)
            if (isVisited == true) {
                moduleContainerCallback?.addSharedDataObj(logDisputeHelper.additionalInfoToDetailsKey, false)
            } else {
                /**
                 * Clearing attachment object
                 */
                tempChDocTypes = ArrayList<ChDocTypesVo>()
                val txnData = moduleContainerCallback?.getSharedObjData(logDisputeHelper.transactionDetailObjKey)
                var mTransaction: TransactionHistory? = null
                if (txnData != null) mTransaction = txnData as? TransactionHistory
                val logDisputeData = moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputePayloadKey)
                val mDisputeOptionsVo = if (logDisputeData == null) {
                    null
                } else {
                    (logDisputeData as? LogDisputeData)
                }
                if (!mDisputeOptionsVo?.allowedExtns.isNullOrEmpty()) allowedExtensions = mDisputeOptionsVo?.allowedExtns.toString()
                chDocTypesVoList = mDisputeOptionsVo?.chDocTypesList as? MutableList<ChDocTypesVo>
                // Compared case-insensitively and reset to "N", so only the first entry after edit
                // mode is set loads the transaction's attachments.
                if ("Y".equals(moduleContainerCallback?.getWidgetSharedData("EditMode"), true)) {
                    moduleContainerCallback?.addWidgetSharedData("EditMode", "N")
                    tempChDocTypes = mTransaction?.chDocTypesVoList
                }
                // Called last because initAttachmentUI reads allowedExtensions, chDocTypesVoList
                // and tempChDocTypes set above.
                inflateCells()
            }
        }
    }

    /*
    * Init functions
    * */
    private fun initAttachmentUI(): DisputeAttachmentView? {
        // A new view is created on each call and stored in disputeAttachment, which Continue and
        // collapseALlViews use.
        disputeAttachment = DisputeAttachmentView(activity)
        val config = Configuration()
        config.allowedExtensions = allowedExtensions
        config.chDocTypesVoList = chDocTypesVoList
        config.context = this
        config.expandable = true
        config.tempChDocTypes = tempChDocTypes as MutableList<ChDocTypesVo>?
        config.attachmentCallback = this
        disputeAttachment?.setDisputeAttachmentConfig(config)
        return disputeAttachment
    }

    /**
     * Removes the keys in toRemovePinBasedQuestions only when at least one selected transaction is
     * PIN based. Keys are removed from a copy, so the shared dispute type keeps all its questions
     * for later selections; otherwise the passed map itself is returned.
     */
    private fun filterQuestions(questionResp: MutableMap<String, QuestionBean>?, toRemovePinBasedQuestions: String?, transactions: MutableList<TransactionHistory?>?): MutableMap<String, QuestionBean>? {
        // Keys are split on commas only and removed by exact match, so a key with surrounding
        // spaces in the list is not removed.
        var returnMap = questionResp
        if (returnMap != null && toRemovePinBasedQuestions != null) {
            if (!transactions.isNullOrEmpty() && isAnyPinBasedTransaction(transactions)) {
                returnMap = LinkedHashMap(returnMap)
                for (keyToremove in toRemovePinBasedQuestions.split(",")) {
                    returnMap!!.remove(keyToremove)
                }
            }
        }
        return returnMap
    }

    /**
     * Returns at the first match; for [null, "N", "y"] it skips the null and "N" entries and
     * returns true on "y"; a null list gives false.
     */
    private fun isAnyPinBasedTransaction(transactions: MutableList<TransactionHistory?>?): Boolean {
        if (transactions != null) {
            for (i in transactions.indices) {
                if (!transactions[i]?.isPinBased.isNullOrEmpty() && "Y".equals(transactions[i]?.isPinBased.toString(), ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }


    /**
     * Set only in inflateCells and read by the Continue handler.
     */
    private var questionsView: DynamicQuestionAnswerView? = null

}
