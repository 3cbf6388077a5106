/*
 * Lets the user add details to one disputed transaction. It reads the transaction, the dispute
 * payload, the selected dispute type and the transaction reasons from shared module data, then
 * fills the labels and the amount input and sets up the reason selector and the attachments. When
 * the reason selector changes, setDynamicData rebuilds the reason-template and question views and
 * decides whether the amount can be edited. Save copies the entered values back onto the
 * transaction, publishes it again under the transaction-detail key and jumps back to the detail
 * screen. populateData writes into the widget fields that initUI finds, so if it runs before
 * initUI its null-safe calls leave the screen unfilled.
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
import com.i2c.mcpcc.disputetransactions.models.LogDisputeCategoryDetailBean
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.DisputeAttachmentView
import com.i2c.mcpcc.logdispute.callback.CellClickListener
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo
import com.i2c.mcpcc.logdispute.model.Configuration
import com.i2c.mcpcc.logdispute.model.TransactionReasonsResponse
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.view.questionanswers.DynamicQuestionAnswerView
import com.i2c.mcpcc.view.questionanswers.model.ReasonsPlaceHolders
import com.i2c.mcpcc.view.reasonsview.ReasonView
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.SelectorInputWidget

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

import net.cachapa.expandablelayout.ExpandableLayout

class AddDisputeDetails : MCPBaseFragment(), CellClickListener {

    /**
     * Created on first access by LogDisputeHelperInitializer. It supplies every shared-data and
     * selector key used in this fragment.
     */
    private val logDisputeHelper: DisputeFragmentHelper by lazy(LogDisputeHelperInitializer)

    private var transaction: TransactionHistory? = null
    private var logDisputeData: LogDisputeData? = null
    private var txtTransactionName: LabelWidget? = null
    private var txtMerchantName: LabelWidget? = null
    private var txtTransactionDate: LabelWidget? = null
    private var lblTransId: LabelWidget? = null
    private var txtAmount: LabelWidget? = null
    private var txtDisputedAmount: LabelWidget? = null
    private var lblReasonTitle: LabelWidget? = null
    private var edtDisputeAmount: BaseWidgetView? = null

    private var selectorReasons: SelectorInputWidget? = null
    private var btnSave: ButtonWidget? = null

    private var reasonsView: ReasonView? = null
    private var questionsView: DynamicQuestionAnswerView? = null
    private var attachmentView: DisputeAttachmentView? = null
    private var transReasons: TransactionReasonsResponse? = null
    private var placeHolderDataList: List<ReasonsPlaceHolders?>? = null
    private var disputeType: String? = null
    /**
     * An empty string means the selected reason has no reason detail. setDynamicData resets it on
     * each reason change, and proceedClaim copies it onto the transaction.
     */
    private var reasonDetailCode: String = ""
    /**
     * Holds a list, not a map. It is filled only when the dispute type allows the reason to
     * change, and it feeds the reason selector's data set.
     */
    private var disputeReasonsMap: List<LogDisputeCategoryDetailBean?>? = null
    private var expDisputeDetailsView: ExpandableLayout? = null

    /**
     * Switches between the details panel and the attachments. True collapses and hides the details
     * layout and expands the attachments. False or null does the reverse, so only one of the two
     * is expanded after each call.
     */
    private fun expandAttachmentVIew(expandAttahcments: Boolean?) {
        if (expandAttahcments == true) {
            expDisputeDetailsView?.isExpanded = false
            expDisputeDetailsView?.visibility = View.GONE
            attachmentView?.setExpanded(true)
        } else {
            attachmentView?.setExpanded(false)
            expDisputeDetailsView?.isExpanded = true
            expDisputeDetailsView?.visibility = View.VISIBLE
        }
    }

    /**
     * Init UI for current Fragment
     */
    private fun initUI() {
        // Each label is looked up as a BaseWidgetView wrapper and then unwrapped with
        // getWidgetView. The safe casts leave a field null if the id is missing or has another
        // type, and later calls then skip it.
        lblTransId = (contentView.findViewById<View>(R.id.tvTransId) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
        txtAmount = (contentView.findViewById<View>(R.id.txtAmount) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
        txtDisputedAmount = (contentView.findViewById<View>(R.id.lblDisputedAmount) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
        lblReasonTitle = (contentView.findViewById<View>(R.id.lblReasonTitle) as? BaseWidgetView)?.getWidgetView() as? LabelWidget

        txtMerchantName = (contentView.findViewById<View>(R.id.txtMerchantName) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
        txtTransactionName = (contentView.findViewById<View>(R.id.txtTransactionName) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
        txtTransactionDate = (contentView.findViewById<View>(R.id.txtTransactionDate) as? BaseWidgetView)?.getWidgetView() as? LabelWidget

        // Kept as the wrapper rather than the inner input, because populateData updates its
        // properties and redraws it. The DefaultInputWidget is taken from it wherever text or
        // focus is needed.
        edtDisputeAmount = contentView.findViewById(R.id.edtDisputeAmount)

        val disputeDetailsView: LinearLayout? = contentView.findViewById<View>(R.id.disputeDetailsView) as? LinearLayout
        expDisputeDetailsView = contentView.findViewById(R.id.expDisputeDetailsView)
        selectorReasons = (contentView.findViewById<View>(R.id.selectorReasons) as? BaseWidgetView)?.getWidgetView() as? SelectorInputWidget
        reasonsView = contentView.findViewById(R.id.reasonsView)
        questionsView = contentView.findViewById(R.id.questionsView)
        attachmentView = contentView.findViewById(R.id.attachmentView)
        // Tapping the details area brings the details panel back and collapses the attachments.
        disputeDetailsView?.setOnClickListener {
            expandAttachmentVIew(false)
        }
        btnSave = (contentView.findViewById<View>(R.id.btnSave) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        // This id comes from the base library's R class, not the module's.
        val btnCancel: ButtonWidget? = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget

        btnSave?.setTouchListener {
            proceedClaim()
        }
        btnCancel?.setTouchListener {
            onLeftButtonClicked()
        }
    }

    /**
     * Populate data on UI
     */
    private fun populateData() {
        // All inputs come from shared data under the helper's keys. A missing entry, or one of the
        // wrong type, becomes null through the safe casts.
        transaction = moduleContainerCallback?.getSharedObjData(logDisputeHelper.transactionDetailObjKey) as? TransactionHistory
        logDisputeData = moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputePayloadKey) as? LogDisputeData
        disputeType = moduleContainerCallback?.getSharedObjData(logDisputeHelper.selectedDisputeTypeKey) as? String
        placeHolderDataList = logDisputeData?.getPlaceHolderDataList()
        transReasons = moduleContainerCallback?.getSharedObjData(logDisputeHelper.transactionReasonsKey) as? TransactionReasonsResponse

        val selectorKey = KeyValuePair()

        // The when stops at its first match, so hiding the selector wins. If the type's
        // hideReasonSelector is "Y", no reason list is built. Otherwise, the reason list is stored
        // and registered as the selector's data source only when this transaction id has filtered
        // reasons and the type's category has alwDispRsnChange "Y".
        when {
            selectorReasons != null && !logDisputeData?.getDisputeTypesMap().isNullOrEmpty()
                    && "Y".equals(logDisputeData?.getDisputeTypesMap()?.get(disputeType)?.hideReasonSelector, ignoreCase = true) -> {
                selectorReasons?.visibility = View.GONE
            }
            transaction != null && !transReasons?.filteredReasonsMap.isNullOrEmpty()
                    && transReasons?.filteredReasonsMap?.containsKey(transaction?.transId) == true -> {
                logDisputeData?.getDisputeTypesMap()?.let {
                    val alwDispRsnChange = it[disputeType]?.getDisputeCategoryDetailBean()?.alwDispRsnChange
                    if ("Y".equals(alwDispRsnChange, ignoreCase = true)) {
                        disputeReasonsMap = transReasons?.filteredReasonsMap?.get(transaction?.transId)
                        setReasonsDataSource()
                    }
                }
            }
        }

        when {
            // Attachments show only when the selected type exists in the map and its
            // isTransLevelAttachmentAlwd is "Y", ignoring case. A missing type hides them.
            logDisputeData?.getDisputeTypesMap()?.get(disputeType) == null || !"Y".equals(logDisputeData?.getDisputeTypesMap()?.get(disputeType)?.isTransLevelAttachmentAlwd, ignoreCase = true) -> {
                attachmentView?.visibility = View.GONE
            }
            else -> {
                attachmentView?.visibility = View.VISIBLE
            }
        }

        transaction?.apply {

            // The amount string is parsed and made positive, so "-25.50" gives 25.5. A missing
            // amount counts as 0.00, and a non-numeric one throws NumberFormatException.
            val amount = Math.abs((this.amount ?: "0.00").toDouble())
            val currencySymbol = this.currencySymbol ?: ""

            // The positive amount becomes the dispute input's upper bound, both as "$MaxValue$"
            // shared widget data and as its MAX_VALUE property, with 0 as the lower bound.
            // redrawWidget applies the changed properties.
            baseModuleCallBack?.addWidgetSharedData("\$MaxValue\$", amount.toString())
            edtDisputeAmount?.updateWidgetProperties(PropertyId.MAX_VALUE.propertyId, amount.toString())
            edtDisputeAmount?.updateWidgetProperties(PropertyId.MIN_VALUE.propertyId, "0")
            edtDisputeAmount?.redrawWidget()
            CacheManager.getInstance().addWidgetData("currency_symbol", currencySymbol)

            val edtAmount = edtDisputeAmount?.getWidgetView() as? DefaultInputWidget
            // Prefills the input with the symbol followed by any saved dispute amount, so "$" and
            // "10.00" give "$10.00". With no saved amount, only the symbol is shown.
            edtAmount?.setText(currencySymbol + (disputeAmount ?: ""))

            lblTransId?.text = transId

            // The currency code falls back to USD and both amounts fall back to "0.00" for the
            // amount labels.
            val cCode = currencyCode ?: "USD"
            val cSymbol = this.currencySymbol
            var amountValue = this.amount ?: "0.00"

            txtAmount?.setAmountText(cCode, cSymbol, amountValue)

            amountValue = disputeAmount ?: "0.00"

            txtDisputedAmount?.setAmountText(cCode, cSymbol, amountValue)

            var tDesc = this.transDesc ?: ""

            // If there is a merchant name, it becomes the main title and the transaction
            // description moves to the secondary label. If not, the secondary label is hidden and
            // the description becomes the title.
            if (!this.merchantName.isNullOrEmpty()) {
                txtMerchantName?.visibility = View.VISIBLE
                txtMerchantName?.text = tDesc
                txtTransactionName?.text = this.merchantName
            } else {
                txtMerchantName?.visibility = View.GONE
                txtTransactionName?.text = tDesc
            }
            txtTransactionDate?.text = Methods.formatDateLocalized(transDate ?: "", activity)

            var alwdExtensions = logDisputeData?.allowedExtns ?: ""
            val disputeDocTypes = logDisputeData?.chDocTypesList ?: ArrayList()

            // Only an editable transaction gets the attachment configuration and a visible Save
            // button. Otherwise Save is hidden and the attachment view keeps whatever
            // configuration it already has.
            if (editAble == true) {
                val tempDocTypes: List<ChDocTypesVo> = chDocTypesVoList ?: ArrayList()

                attachmentView?.setDisputeAttachmentConfig(Configuration().apply {
                    allowedExtensions = alwdExtensions
                    chDocTypesVoList = disputeDocTypes
                    context = this@AddDisputeDetails
                    expandable = true
                    // only a mutable list is handed over as temporary attachments
                    tempChDocTypes = tempDocTypes as? MutableList<ChDocTypesVo>
                    attachmentCallback = this@AddDisputeDetails
                })
                btnSave?.visibility = View.VISIBLE
            } else {
                btnSave?.visibility = View.GONE
            }
        }

        // Picks the starting reason in this order: the selection saved on the transaction, then
        // selectorKey, then the transaction's disputeReasonCode. That code is mapped through the
        // type's reasons map to its category code and description, and a code that is not in the
        // map selects nothing.
        val defaultReason = KeyValuePair()
        if (transaction?.selectedReasonCode != null) {
            defaultReason.key = transaction?.selectedReasonCode
            defaultReason.value = transaction?.selectedReasonValue
            selectorReasons?.onDataSelected(defaultReason)
        } else if (!selectorKey.key.isNullOrEmpty()) {
            selectorReasons?.onDataSelected(selectorKey)
        } else if (transaction?.disputeReasonCode != null) {
            val categoryDetail = logDisputeData?.getDisputeTypesMap()?.get(disputeType)?.disputeReasonsMap?.get(transaction?.disputeReasonCode)

            if (categoryDetail != null) {
                defaultReason.key = categoryDetail.disputeCategoryDetailBean?.categoryCode
                defaultReason.value = categoryDetail.disputeCategoryDetailBean?.categoryDesc
                selectorReasons?.onDataSelected(defaultReason)
            }
        }
    }

    /**
     * Copies what the user entered onto the shared transaction and marks it as coming from the
     * transaction detail screen. Attachments are replaced only when the selection is non-empty,
     * and the reason only when one is selected, so earlier values survive otherwise. The
     * transaction is then published again before going back.
     */
    private fun proceedClaim() {
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.fromTransactionDetailKey, true)

        val edtAmount = edtDisputeAmount?.getWidgetView() as? DefaultInputWidget
        transaction?.disputeAmount = edtAmount?.text
        transaction?.questions = questionsView?.parameters
        transaction?.reasons = reasonsView?.parameters
        transaction?.reasonStr = reasonsView?.reasonString
        transaction?.detailsAdded = true
        attachmentView?.selectedAttachments?.let {
            if (!it.isEmpty()) {
                transaction?.imageObjectVoList = attachmentView?.selectedImagesVOs
                transaction?.chDocTypesVoList = it
                transaction?.attachmentsAdded = true
            }
        }
        val selectedReason = selectorReasons?.selectedData
        if (selectedReason != null) {
            transaction?.selectedReasonCode = selectedReason.key
            transaction?.selectedReasonValue = selectedReason.value
        }
        transaction?.let {
            it.reasonDetailCode = reasonDetailCode
        }

        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.transactionDetailObjKey, transaction)
        onLeftButtonClicked()
    }

    /**
     * The reason and question views and reasonDetailCode are cleared first, so nothing from the
     * previous reason stays. If the type or the selected reason is not in the map, the method
     * returns with the views empty and the amount state unchanged.
     */
    private fun setDynamicData(selectorKey: String?) {
        reasonsView?.removeAllViews()
        questionsView?.removeAllViews()
        reasonDetailCode = ""

        if (logDisputeData?.getDisputeTypesMap() == null) {
            return
        }
        val disputeReasonType = logDisputeData?.getDisputeTypesMap()?.get(disputeType) ?: return
        val disputeReason = disputeReasonType.disputeReasonsMap[selectorKey] ?: return

        var alwdForTrans = false
        if (disputeReasonType.disputeCategoryDetailBean != null) {

            // Only the first reason-detail entry supplies reasonDetailCode.
            if (disputeReasonType.disputeReasonsMap != null && !disputeReason.disputeCategoryDetailBean.reasonDetailVO.isNullOrEmpty())
                reasonDetailCode = disputeReason.disputeCategoryDetailBean.reasonDetailVO[0].reasonDetailCode

            val helpText = disputeReason.disputeCategoryDetailBean.helpText
            val edtAmount = edtDisputeAmount?.getWidgetView() as? DefaultInputWidget
            // The reason's help text becomes the amount input's bottom hint. Empty or null help
            // text hides the hint.
            if (helpText.isNullOrEmpty())
                edtAmount?.setBottomHintVisibility(false)
            else
                edtAmount?.setBottomHintMessage(disputeReason.disputeCategoryDetailBean.helpText)

            // Amount editing needs the type's alwDispAmtChange to be "Y" and a filtered reason for
            // this transaction whose categoryCode matches selectorKey with its own
            // alwDispAmtChange "Y". For example, a type set to "Y" with the list [{A,N},{B,Y}] and
            // the key "b" gives true. Any missing or empty part gives false.
            if (disputeReasonType.disputeCategoryDetailBean.alwDispAmtChange.isNullOrEmpty()) {
                alwdForTrans = false
            } else if ("Y".equals(disputeReasonType.disputeCategoryDetailBean.alwDispAmtChange, ignoreCase = true)) {
                val reasonMap = transReasons?.filteredReasonsMap
                if (reasonMap.isNullOrEmpty() || reasonMap[transaction?.transId].isNullOrEmpty()) {
                    alwdForTrans = false
                } else {
                    val reasonBeans = reasonMap[transaction?.transId]
                    for (reasonBean in reasonBeans!!) {
                        if (reasonBean?.categoryCode.equals(selectorKey, ignoreCase = true) && "Y".equals(reasonBean?.alwDispAmtChange, ignoreCase = true))
                            alwdForTrans = true
                    }
                }
            }
        }

        // Refreshes the disputed-amount label from the dispute amount saved on the transaction,
        // not from the current input text.
        val cCode = transaction?.currencyCode ?: "USD"
        val cSymbol = transaction?.currencySymbol
        val amountValue = transaction?.disputeAmount ?: "0.00"
        txtDisputedAmount?.setAmountText(cCode, cSymbol, amountValue)

        // Placeholder answers are prefilled only when the amount, the dispute amount and the
        // currency symbol are all non-empty. For example, amount "-100.00" and disputeAmount "30"
        // give an actual amount of 70.0 and a transaction amount of 100.0. The values are stored
        // as strings.
        val answers = ConcurrentHashMap<String, String>()
        transaction?.let {
            if (it.amount != null && !it.amount.isNullOrEmpty()
                    && it.disputeAmount != null && !it.disputeAmount.isNullOrEmpty()
                    && (it.currencySymbol != null && !it.currencySymbol.isNullOrEmpty())) {

                answers[logDisputeHelper.actualAmountKey] = (Math.abs(it.amount!!.toDouble()) - Math.abs(it.disputeAmount?.toDouble() ?: 0.0)).toString()
                answers[logDisputeHelper.disputeAmountKey] = it.disputeAmount ?: "0.00"
                answers[logDisputeHelper.transactionAmountKey] = Math.abs(it.amount?.toDouble() ?: 0.0).toString()
                answers[logDisputeHelper.currencySymbolKey] = it.currencySymbol ?: ""
            }
        }
        val placeHolderConfig = ReasonView.ReasonViewConfig().apply {
            fragment = this@AddDisputeDetails
            currencyPrefix = transaction?.currencySymbol
            this.answers = answers
            context = activity
        }

        // Only the first reason template is used. Its processing fields come from the first
        // placeholder group whose procGroupName matches disputeType, ignoring case. The reason
        // title is shown only when a template exists.
        val reasonTemplate = disputeReason.disputeCategoryDetailBean.reasonDetails;
        if (!reasonTemplate.isNullOrEmpty()) {
            placeHolderConfig.reasonTemplate = disputeReason.disputeCategoryDetailBean.reasonDetails[0]
            if (!placeHolderDataList.isNullOrEmpty()) {
                for (placeHolder in placeHolderDataList!!) {
                    if (placeHolder?.procGroupName.equals(disputeType, ignoreCase = true)) {
                        placeHolderConfig.procFields = placeHolder?.procOptFieldList
                        break
                    }
                }
            }
            placeHolderConfig.loadPropertyMaps("ReasonsDetailFormView")
            reasonsView?.setConfig(placeHolderConfig)
            lblReasonTitle?.visibility = View.VISIBLE
        } else {
            lblReasonTitle?.visibility = View.GONE
        }

        // Questions are rendered only when the reason has a question control map. The
        // transaction's saved questions are passed as requests, and without a map the view stays
        // cleared.
        if (disputeReason.disputeCategoriesQuestionControlMap != null) {

            val questionConfig = DynamicQuestionAnswerView.QuestionAnswerConfig().apply {
                questionBeans = disputeReason.disputeCategoriesQuestionControlMap
                childQuestionMap = disputeReason.disputeCategoriesChildQuestionMap
                context = activity
                fragment = this@AddDisputeDetails
                isHeaderEnabled = false
                isFooterEnabled = false
                setName("QuestionsFormView")
                requests = transaction?.questions

            }

            questionsView?.setQuestionAnswerConfig(questionConfig)
            if (questionsView != null)
                questionsView?.renderQuestions()
            else
                questionsView?.removeAllViews()
        } else
            questionsView?.removeAllViews()

        // The value is copied into a val so that the delayed lambda captures a fixed result.
        val finalAlwdForTrans = alwdForTrans
        // Runs on the main thread 300 ms later, after the reason and question views above were
        // configured. It sets the amount input's focus and enabled state, then clears and rescans
        // the content view for mandatory widgets, so widgets from the new reason are counted, and
        // refreshes the button states.
        Handler(Looper.getMainLooper()).postDelayed({
            val edtAmount = edtDisputeAmount?.getWidgetView() as? DefaultInputWidget
            edtAmount?.setInputFocus(finalAlwdForTrans)
            val edtAmountFrame = edtDisputeAmount?.getWidgetView()
            edtAmountFrame?.isEnabled = finalAlwdForTrans

            clearMandatoryWidgets()
            initMandatoryWidgets(contentView as? ViewGroup)
            chkButtonWidgetsState()
        }, 300)
    }

    /**
     * Turns each reason into a key-value pair of category code and description, registered under
     * disputeReasonsKey. If the transaction has no selected reason, the first entry becomes its
     * default. An empty or null list registers an empty data set.
     */
    private fun setReasonsDataSource() {
        val pairs = mutableListOf<KeyValuePair>()

        if (!disputeReasonsMap.isNullOrEmpty()) {
            val transaction = transaction
            if (transaction?.selectedReasonCode.isNullOrEmpty()) {
                if (disputeReasonsMap?.firstOrNull() != null) {
                    transaction?.selectedReasonCode = disputeReasonsMap?.firstOrNull()?.categoryCode
                    transaction?.selectedReasonValue = disputeReasonsMap?.firstOrNull()?.categoryDesc
                }
            }
            for (disputeReasonMap in disputeReasonsMap!!) {
                val pair = KeyValuePair()
                pair.key = disputeReasonMap?.categoryCode
                pair.value = disputeReasonMap?.categoryDesc
                pairs.add(pair)
            }
        }
        AppManager.getCacheManager().addSelectorDataSets(logDisputeHelper.disputeReasonsKey, pairs)
    }

    /**
     * initUI needs contentView, which onCreateView inflated earlier.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initUI()
    }

    /**
     * The argument is inverted. An expanded cell collapses the attachments and shows the details,
     * while a collapsed cell expands the attachments and hides the details.
     */
    override fun onCellClicked(expanded: Boolean) {
        expandAttachmentVIew(!expanded)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // vc_id is set before super.onCreate runs.
        vc_id = AddDisputeDetails::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_add_dispute_details, container,
                false)
        return contentView
    }

    override fun onDataSelectorSelected(newSelectedValue: KeyValuePair?, selectorWidgetIdentifier: SelectorInputWidget?) {
        super.onDataSelectorSelected(newSelectedValue, selectorWidgetIdentifier)

        // Reacts only to the selector with widget id "14" that belongs to this fragment's VC id. A
        // null or empty selected key does not rebuild the views.
        if ("14".equals(selectorWidgetIdentifier?.getWidgetId(), ignoreCase = true) && getVCid() == selectorWidgetIdentifier?.getVCId()) {
            val selectedKey = newSelectedValue?.key
            if (!selectedKey.isNullOrEmpty())
                setDynamicData(selectedKey)
        }
    }

    /**
     * Going back, or saving, jumps to DisputeTransactionsDetail by its simple class name and
     * reports the event as handled.
     */
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.jumpTo(DisputeTransactionsDetail::class.java.simpleName)
        return true
    }

    /**
     * Data is reloaded each time the fragment becomes visible, so the screen follows the current
     * shared data.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            populateData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
