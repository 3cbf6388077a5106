/*
 * Builds the review-and-submit list of a dispute flow. Each ReviewModel becomes one card whose
 * content depends on its viewType section, and a model marked FOOTER_VIEW becomes the
 * submit/cancel row. onCreateViewHolder picks the footer or the generic layout from
 * getItemViewType. On every bind, onBindViewHolder clears the generic holder's llViewWithVcId
 * container and inflates that section's widget layout into it. Sections share accordion state
 * through each model's expanded flag, which handleExpandCollapse rewrites before rebinding the
 * whole list. The disputed-transactions total depends on currency checks across all models, which
 * write scratch fields that are read back during the same bind.
 */
package com.i2c.mcpcc.logdispute.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.fragments.DisputeFragmentHelper
import com.i2c.mcpcc.logdispute.fragments.DisputeReviewAndSubmit
import com.i2c.mcpcc.logdispute.model.ReviewModel
import com.i2c.mcpcc.logdispute.types.DisputeSection
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest
import com.i2c.mcpcc.view.questionanswers.model.QuestionDataType
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.WidgetInflater
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.SeparatorWidget
import net.cachapa.expandablelayout.ExpandableLayout
import java.util.Locale

/**
 * reviewModelList may be null, which gives zero rows, and updateAdapter can replace it.
 * selectedCard supplies the fallback currency code, symbol and card program name; when it is null
 * those labels get null.
 */
class ReviewSubmitAdapter(private val context: Activity, private var reviewModelList: List<ReviewModel>?, private val appWidgetsProperties: Map<String, Map<String, String>>, private val fragment: DisputeReviewAndSubmit, private val selectedCard: CardDao?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Created on first use. Its optionOne is the footer's view type, and it also supplies the
     * shared-data keys and time formatting used below.
     */
    private val logDisputeHelper: DisputeFragmentHelper by lazy { DisputeFragmentHelper() }
    /**
     * Scratch reference set by the currency checks and the exchange-rate total to the transactions
     * of the model they are visiting; it has no meaning outside those loops.
     */
    private var dispTransactions: List<TransactionHistory>? = null
    /**
     * Written by checkSameCurrencies for each model whose transaction list is non-null. After the
     * loop it holds the first transaction's code of the last such model, or null when that list is
     * empty. It is read only when checkSameCurrencies returned true.
     */
    private var sameCurrencyCode: String? = null
    private var sameCurrencySymbol: String? = null
    /**
     * Accumulator behind totalAmountWithExchangeRates; initDisputeView resets it to 0.0 after
     * reading the total.
     */
    private var totalAmount = 0.0
    /**
     * Swaps in a new list and rebinds every row; passing null empties the list.
     */
    fun updateAdapter(modelList: List<ReviewModel>?) {
        reviewModelList = modelList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (reviewModelList != null) reviewModelList!!.size else 0
    }

    /**
     * Only footer models get optionOne; every other section shares type 0 and therefore
     * MyViewHolder. A recycled holder can still hold another section's widgets, which is why
     * binding clears its container first.
     */
    override fun getItemViewType(position: Int): Int {
        return if (DisputeSection.FOOTER_VIEW == reviewModelList?.get(position)?.viewType) {
            logDisputeHelper.optionOne
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null model leaves a MyViewHolder untouched, because the clear and inflate steps below
        // are skipped.
        val model = reviewModelList?.get(position)
        when (holder) {
            is MyViewHolder -> {
                if (model != null) {
                    // Each init method appends a freshly inflated layout to this container.
                    // Without clearing it, recycled rows would stack layouts, and the findViewById
                    // lookups could return views from an older layout.
                    holder.llViewWithVcId?.removeAllViews()
                    when (model.viewType) {
                        DisputeSection.DISPUTE_VIEW -> initDisputeView(model, holder)
                        DisputeSection.CARD_USAGE_VIEW -> initCardUsageView(model, holder)
                        DisputeSection.REPLACEMENT_VIEW -> initReplacementView(model, holder)
                        DisputeSection.ADDITIONAL_VIEW -> initAdditionalView(model, holder)
                        DisputeSection.CORRESPONDENCE_VIEW -> initCorrespondenceView(model, holder)
                        // The info note takes no model data; unmatched section types leave the
                        // cleared container empty.
                        DisputeSection.INFO_NOTE_VIEW -> initNoteCellView(holder)
                        else -> {}
                    }
                }
            }
            is FooterViewHolder -> {
                // Button listeners are set once in the holder's init; binding only re-enables
                // submit.
                handleFooterView(holder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both holder classes share BaseRecycleViewHolder<Any?>, so either can be returned as the
        // RecyclerView holder.
        val vh: BaseRecycleViewHolder<Any?>
        vh = if (viewType == logDisputeHelper.optionOne) {
            val itemView = mLayoutInflater.inflate(R.layout.item_distribute_footer, parent, false)
            FooterViewHolder(itemView)
        } else {
            val itemView = mLayoutInflater.inflate(R.layout.item_review_submit, parent, false)
            MyViewHolder(itemView)
        }
        return vh
    }

    /**
     * containerWdgt is the tap target that setExpandView wires to expansion, and llViewWithVcId
     * hosts the section layout. Each is null when its id is missing or the wrapped widget has a
     * different type.
     */
    inner class MyViewHolder(itemView: View?) : BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties, fragment) {
        var containerWdgt: ContainerWidget? = null
        var llViewWithVcId: LinearLayout? = null

        init {
            containerWdgt = (itemView?.findViewById<View>(R.id.containerWdgt) as? BaseWidgetView)?.widgetView as? ContainerWidget
            llViewWithVcId = itemView?.findViewById<View>(R.id.llViewWithVcId) as? LinearLayout
        }
    }

    private inner class FooterViewHolder(itemView: View?) : BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties, fragment) {
        var btnSubmit: ButtonWidget? = null
        var btnCancel: ButtonWidget? = null

        init {
            btnSubmit = (itemView?.findViewById<View>(com.i2c.mobile.R.id.btnSubmit) as? BaseWidgetView)?.widgetView as? ButtonWidget
            btnCancel = (itemView?.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
            // Cancel is delegated entirely to the fragment.
            btnCancel?.setTouchListener { fragment.onLeftButtonClicked() }
            // Submit reads reviewModelList at tap time, so it sends the list from the latest
            // updateAdapter; nothing happens while the list is null.
            btnSubmit?.setTouchListener {
                reviewModelList?.let {
                    fragment.logDisputeData(fragment, it)
                }
            }
        }
    }

    /**
     * Inflates the disputed-transactions section, hides the add-another button and wires both the
     * drop-down and the header to expansion. It then picks the currency for the total label, shows
     * the transaction count and, when expanded, attaches a nested adapter listing the
     * transactions.
     */
    private fun initDisputeView(reviewModel: ReviewModel?, viewHolder: MyViewHolder?) {
        WidgetInflater.addPropertyWidget(viewHolder?.llViewWithVcId, R.layout.dispute_transactions_view, null, fragment, "DisputeTransactionsDetail")
        val rvTrans = viewHolder?.llViewWithVcId?.findViewById<View>(R.id.rvDisputedTransactions) as? RecyclerView
        val btnAdditionalTrans = (viewHolder?.llViewWithVcId?.findViewById<View>(R.id.btnAddAnotherTransaction) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val btnDropDown = viewHolder?.llViewWithVcId?.findViewById<BaseWidgetView>(R.id.btnDropDown)
        val lblTotalAmount = viewHolder?.llViewWithVcId?.findViewById<BaseWidgetView>(R.id.lblTotalAmount)
        val lblSelectedTransCount = viewHolder?.llViewWithVcId?.findViewById<BaseWidgetView>(R.id.lblSelectedTransCount)
        val expandableLayout = viewHolder?.llViewWithVcId?.findViewById<ExpandableLayout>(R.id.expandableLayout)
        val headerView = viewHolder?.llViewWithVcId?.findViewById<LinearLayout>(R.id.ll_header)
        btnAdditionalTrans?.visibility = View.GONE
        val dropBtnWidget = btnDropDown?.widgetView as? ButtonWidget
        dropBtnWidget?.setTouchListener { handleExpandCollapse(reviewModel) }
        headerView?.setOnClickListener { handleExpandCollapse(reviewModel) }
        btnDropDown?.widgetView?.applyMargins("0,20,16,0")
        lblSelectedTransCount?.widgetView?.applyMargins("0,0,16,0")
        lblTotalAmount?.widgetView?.applyMargins("0,22,16,0")
        val lblTransactionCount = lblSelectedTransCount?.widgetView as? LabelWidget
        lblTransactionCount?.setTextViewPadding(AppUtils.dpToPx(7), AppUtils.dpToPx(1), AppUtils.dpToPx(7), AppUtils.dpToPx(1))
        // Example: if every transaction in every model matches the card's code and symbol, the
        // card currency is shown with this model's DAO total. Otherwise, if each model's
        // transactions are uniform, the sameCurrency fields are used. Failing both, amounts are
        // converted and summed: transactions 10 at rate 1.5 and 4 at rate 0.5 give 15 + 2 = 17.0
        // in the card currency.
        if (checkMultiCurrencies()) {
            val lblAmount = lblTotalAmount?.widgetView as? LabelWidget
            lblAmount?.setAmountText(selectedCard?.currencyCode, selectedCard?.currencySymbol, reviewModel?.disputedTransactionsDAO?.getTotalAmount().toString())
        } else if (checkSameCurrencies()) {
            val lblAmount = lblTotalAmount?.widgetView as? LabelWidget
            lblAmount?.setAmountText(sameCurrencyCode, sameCurrencySymbol, reviewModel?.disputedTransactionsDAO?.getTotalAmount().toString())
        } else {
            val lblAmount = lblTotalAmount?.widgetView as? LabelWidget
            lblAmount?.setAmountText(selectedCard?.currencyCode, selectedCard?.currencySymbol, totalAmountWithExchangeRates.toString())
            // the running total is accumulated per call, so clear it for the next bind
            totalAmount = 0.0
        }
        val lblTransCount = lblSelectedTransCount?.widgetView as? LabelWidget
        // Pads the count to two digits: 3 shows as "03" and 12 as "12"; an English locale keeps
        // the digits Western.
        lblTransCount?.text = String.format(Locale.ENGLISH, "%02d", reviewModel?.disputedTransactionsDAO?.getNumberOfTransactions())
        rvTrans?.layoutManager = LinearLayoutManager(context)
        if (reviewModel != null && reviewModel.expanded) {
            expandableLayout?.setExpanded(true)
            expandableLayout?.visibility = View.VISIBLE
            val btn = btnDropDown?.widgetView as? ButtonWidget
            btn?.setButtonState(ButtonWidget.SELECTED_STATE)
            // The nested adapter is built only when none is attached, so an existing one is not
            // replaced.
            if (rvTrans?.adapter == null) {
                // Both values come from the module container's shared objects. A missing or
                // wrongly typed value becomes null through the safe casts.
                val data = (fragment as MCPBaseFragment).moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputePayloadKey) as? LogDisputeData
                val selectedDispType = (fragment as MCPBaseFragment).moduleContainerCallback?.getSharedObjData(logDisputeHelper.selectedDisputeTypeKey) as? String
                // changedDR is true only when the selected dispute type's alwDispRsnChange is
                // non-empty and equals "Y" ignoring case. A null or empty flag, or no match for
                // the selected type, gives false.
                val changedDR = if (!data?.disputeTypesMap?.get(selectedDispType)?.disputeCategoryDetailBean?.alwDispRsnChange.isNullOrEmpty()) "Y".equals(data?.disputeTypesMap?.get(selectedDispType)?.disputeCategoryDetailBean?.alwDispRsnChange, ignoreCase = true) else false
                val vcPropertiesMap = RoomDataBaseUtil.getVcPropertiesMapAwait("DisputeTransactionDetailCell")
                val disputeTransReviewAdapter = DisputedTransReviewAdapter(context, reviewModel.disputedTransactionsDAO?.transactions, vcPropertiesMap, fragment, data, changedDR)
                rvTrans?.adapter = disputeTransReviewAdapter
            }
        } else {
            // A collapsed row shows the drop-down in ACTIVE_STATE, against SELECTED_STATE when
            // expanded, and hides the nested list.
            val btn = btnDropDown?.widgetView as? ButtonWidget
            btn?.setButtonState(ButtonWidget.ACTIVE_STATE)
            expandableLayout?.setExpanded(false)
            expandableLayout?.visibility = View.GONE
        }
    }

    // True when every disputed transaction uses the selected card's currency
    private fun checkMultiCurrencies(): Boolean {
        // A null or empty list, and models with null or empty transaction lists, leave the result
        // true. A null transaction, a null code or symbol, or a null selectedCard makes a
        // comparison fail and returns false immediately.
        if (reviewModelList != null && reviewModelList!!.isNotEmpty()) {
            for (reviewModel in reviewModelList!!) {
                if (reviewModel.disputedTransactionsDAO?.transactions != null && reviewModel.disputedTransactionsDAO?.transactions!!.isNotEmpty()) {
                    dispTransactions = reviewModel.disputedTransactionsDAO?.transactions
                    for (transaction in dispTransactions!!) {
                        // The empty branch means a match simply moves on to the next transaction.
                        if (transaction?.currencyCode != null && transaction.currencyCode.equals(selectedCard?.currencyCode, ignoreCase = true) && transaction.currencySymbol != null && transaction.currencySymbol.equals(selectedCard?.currencySymbol, ignoreCase = true)) {
                        } else {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    // True when the transactions of each model share the currency of their first transaction
    private fun checkSameCurrencies(): Boolean {
        // Currencies are compared only within each model, so different models may each use their
        // own single currency and still give true. A null transaction or a null code or symbol
        // returns false.
        if (reviewModelList != null) {
            var reviewModel: ReviewModel?
            for (i in reviewModelList!!.indices) {
                reviewModel = reviewModelList!![i]
                if ((reviewModel.disputedTransactionsDAO != null) && reviewModel.disputedTransactionsDAO?.transactions != null) {
                    dispTransactions = reviewModel.disputedTransactionsDAO?.transactions
                    // These fields are written before the emptiness check, so a model with an
                    // empty list sets both of them to null.
                    sameCurrencyCode = dispTransactions?.getOrNull(0)?.currencyCode
                    sameCurrencySymbol = dispTransactions?.getOrNull(0)?.currencySymbol
                    if (dispTransactions.isNullOrEmpty())
                        continue

                    for (transaction in dispTransactions!!) {
                        if (transaction?.currencyCode != null && transaction.currencyCode.equals(dispTransactions?.get(0)?.currencyCode, ignoreCase = true) && transaction.currencySymbol != null && transaction.currencySymbol.equals(dispTransactions?.get(0)?.currencySymbol, ignoreCase = true)) {
                        } else {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Adds amount × exchange rate for every transaction of every model into the totalAmount field,
     * not into a local. Each read therefore adds to whatever is left from an earlier read until
     * the field is reset. A missing amount or rate makes that transaction count as 0.
     */
    private val totalAmountWithExchangeRates: Double
        get() {
            if (reviewModelList != null && !reviewModelList!!.isEmpty()) {
                for (reviewModel in reviewModelList!!) {
                    if (reviewModel.disputedTransactionsDAO?.transactions != null) {
                        dispTransactions = reviewModel.disputedTransactionsDAO?.transactions
                        for (transaction in dispTransactions!!) {
                            totalAmount += (transaction?.amount?.toDouble() ?: 0.0) * (transaction?.currencyExchangeRate?.toDouble() ?: 0.0)
                        }
                    }
                }
            }
            return totalAmount
        }

    /**
     * Works as an accordion: expanding one model collapses all the others, then the whole list is
     * rebound. Tapping a model that is already expanded does nothing. Example: with model 1
     * expanded, a tap on model 2 sets every flag false, then model 2's true.
     */
    private fun handleExpandCollapse(reviewModel: ReviewModel?) {
        if (reviewModel != null && !reviewModel.expanded) {
            if (reviewModelList != null) {
                for (i in reviewModelList!!.indices) {
                    val rm = reviewModelList?.get(i)
                    rm?.expanded = false
                }
            }
            reviewModel.expanded = true
            notifyDataSetChanged()
        }
    }

    /**
     * Card-usage rows are built only when answers exist. The space view is shown only while the
     * section is collapsed.
     */
    private fun initCardUsageView(reviewModel: ReviewModel?, viewHolder: MyViewHolder?) {
        WidgetInflater.addPropertyWidget(viewHolder?.llViewWithVcId, R.layout.dispute_case_usage_view, null, fragment, "DisputedCaseCardUsageCell")
        val llQuestionsView = viewHolder?.llViewWithVcId?.findViewById<LinearLayout>(R.id.vw_card_usage)
        val viewSpace = viewHolder?.llViewWithVcId?.findViewById<LinearLayout>(R.id.spaceView)
        if (reviewModel != null) {
            setExpandView(viewHolder, reviewModel, viewSpace)
            if (reviewModel.selectedQuestionAnswers != null && reviewModel.selectedQuestionAnswers!!.isNotEmpty()) {
                addCardUsageInfo(llQuestionsView, reviewModel.selectedQuestionAnswers)
            }
        }
    }

    /**
     * Rebuilds the question rows from scratch. Each row is inflated, styled from the
     * DisputedCaseCardUsageCell properties, and then shows the answer in the label that fits its
     * question type.
     */
    private fun addCardUsageInfo(llQuestionsView: LinearLayout?, dynamicQuestionRequests: List<DynamicQuestionRequest?>?) {
        llQuestionsView?.removeAllViews()
        val appWidgetsPropertyMap = RoomDataBaseUtil.getVcPropertiesMapAwait("DisputedCaseCardUsageCell")
        if (dynamicQuestionRequests != null) {
            for (index in dynamicQuestionRequests.indices) {
                val dynamicQuestionRequest = dynamicQuestionRequests[index]
                // Inflating with a null root means the XML root's layout parameters are not
                // applied, and addView gives the row default parameters.
                val itemReviewView = LayoutInflater.from(fragment.context).inflate(R.layout.item_review_dispute_card_usage_view, null, false) as ViewGroup
                AppUtils.setWidgetPropertiesWithFragment(itemReviewView, appWidgetsPropertyMap, fragment)
                val lblInfo = itemReviewView.findViewById<View>(R.id.lblUsageInfo) as? BaseWidgetView
                val labelInfo = lblInfo?.widgetView as? LabelWidget

                val lblUsageParent = itemReviewView.findViewById<View>(R.id.lblUsageParent) as? BaseWidgetView
                val lblParentInfo = lblUsageParent?.widgetView as? LabelWidget

                val lblUsageInfoVal = itemReviewView.findViewById<View>(R.id.lblUsageInfoValue) as? BaseWidgetView
                val labelInfoVal = lblUsageInfoVal?.widgetView as? LabelWidget

                val lblUsageInfoAmtVal = itemReviewView.findViewById<View>(R.id.lblUsageInfoAmountValue) as? BaseWidgetView
                val labelInfoAmtVal = lblUsageInfoAmtVal?.widgetView as? LabelWidget
                val separator = itemReviewView.findViewById<View>(R.id.separator) as? BaseWidgetView
                val labelSeparator = separator?.widgetView as? SeparatorWidget

                lblParentInfo?.setText(dynamicQuestionRequest?.questionDesc)
                // The plain value label starts visible and the others hidden; only amount answers
                // swap to the amount label.
                labelInfo?.visibility = View.GONE
                labelInfoAmtVal?.visibility = View.GONE
                labelInfoVal?.visibility = View.VISIBLE

                if (dynamicQuestionRequest?.displayAnswer != null) {
                    if (dynamicQuestionRequest.questionType.equals(QuestionDataType.Date.value, ignoreCase = true)) {
                        // Date answers are parsed with the timestamp pattern and rewritten as
                        // abbreviated month, day and year.
                        labelInfoVal?.setText(Methods.reformatDate(dynamicQuestionRequest.displayAnswer, "yyyy-MM-dd'T'HH:mm:ss", "MMM dd, yyyy"))
                    } else if (dynamicQuestionRequest.questionType.equals(QuestionDataType.Time.value, ignoreCase = true)) {
                        labelInfoVal?.setText(logDisputeHelper.formatTime(dynamicQuestionRequest.displayAnswer))
                    } else if (dynamicQuestionRequest.questionType.equals(QuestionDataType.AmountInout.value, ignoreCase = true)) {
                        // The card's currency code is appended after a space, so "25.00" with code
                        // "USD" shows "25.00 USD". Without a card, the raw answer is shown.
                        if (selectedCard == null) {
                            labelInfoAmtVal?.text = dynamicQuestionRequest.displayAnswer
                        } else {
                            labelInfoAmtVal?.text =
                                    dynamicQuestionRequest.displayAnswer + " " + selectedCard.currencyCode
                        }
                        labelInfoAmtVal?.visibility = View.VISIBLE
                        labelInfoVal?.visibility = View.GONE
                    } else {
                        labelInfoVal?.text = dynamicQuestionRequest.displayAnswer
                    }
                }
                // Rows whose type is "l", ignoring case, are built but not added. A null type is
                // not equal to "l", so such rows are added.
                if (!dynamicQuestionRequest?.questionType.equals("l", ignoreCase = true)) {
                    llQuestionsView?.addView(itemReviewView)
                }
                // The separator is made visible on every row, including the last one.
                labelSeparator?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Publishes shipping and fee values to the module's shared data before the layout is inflated
     * and initializeFLVerifyScreen runs, so those values are already present then.
     */
    private fun initReplacementView(reviewModel: ReviewModel?, viewHolder: MyViewHolder?) {
        var extraAmount = 0.0
        // When the split flag is "Y", a numeric fixRate is added to the fee: fixRate "5.00" plus
        // reissueFeeAmount "10" publishes total "15.0". Without the split, only a numeric reissue
        // fee counts.
        if ("Y".equals(reviewModel?.replacementObj?.cardDesignInfo?.splitReissueNShipFee, ignoreCase = true)) {
            val amount = reviewModel?.replacementObj?.selectedShippingMethod?.extras?.fixRate
            if (AppUtils.isDoubleValue(amount) && amount != null) {
                extraAmount = amount.toDouble()
            }
            // The raw fixRate is shared even when it is not numeric or is null.
            fragment.baseModuleCallBack?.addWidgetSharedData("rep_card_amount", amount)
        }
        fragment.baseModuleCallBack?.addWidgetSharedData("shipping_method", reviewModel?.replacementObj?.selectedShippingMethod?.value)
        fragment.baseModuleCallBack?.addWidgetSharedData("shipping_address", reviewModel?.replacementObj?.shippingAddress)
        fragment.baseModuleCallBack?.addWidgetSharedData("shipping_fee", reviewModel?.replacementObj?.cardDesignInfo?.reissueFeeAmount)
        if (AppUtils.isDoubleValue(reviewModel?.replacementObj?.cardDesignInfo?.reissueFeeAmount)) {
            val amount = reviewModel?.replacementObj?.cardDesignInfo?.reissueFeeAmount?.toDouble()
            extraAmount += amount ?: 0.0
        }

        fragment.baseModuleCallBack?.addWidgetSharedData("total", extraAmount.toString())
        fragment.baseModuleCallBack?.addWidgetSharedData("card_name", selectedCard?.cardProgrameName)
        WidgetInflater.addPropertyWidget(viewHolder?.llViewWithVcId, R.layout.dispute_replacement_view, null, fragment, "ReplacementCard")
        val llDynamicFields = viewHolder?.llViewWithVcId?.findViewById<View>(R.id.llDynamicFields) as? LinearLayout
        fragment.initializeFLVerifyScreen(llDynamicFields, true, 1, RoomDataBaseUtil.getVcPropertiesMapAwait("ReplacementCard"))

        val labelCardType = (viewHolder?.llViewWithVcId?.findViewById<View>(R.id.lblCardType) as? BaseWidgetView)?.widgetView as? LabelWidget
        val imgCard = (viewHolder?.llViewWithVcId?.findViewById<View>(R.id.imgCard) as? BaseWidgetView)?.widgetView as? ImageWidget
        val labelReplaceMent = (viewHolder?.llViewWithVcId?.findViewById<View>(R.id.lblRep) as? BaseWidgetView)?.widgetView as? LabelWidget
        val labelAmountRep = (viewHolder?.llViewWithVcId?.findViewById<View>(R.id.amountRep) as? BaseWidgetView)?.widgetView as? LabelWidget
        labelCardType?.text = selectedCard?.cardProgrameName
        // The placeholder is used when there is no design image, or when decoding the image
        // returns null.
        if (reviewModel?.replacementObj?.cardDesignInfo?.cardDesign == null || reviewModel.replacementObj?.cardDesignInfo?.cardDesign?.cardDesignImage == null) {
            imgCard?.setImage(R.drawable.ic_common_placeholder)
        } else {
            val cardDesignImage = reviewModel.replacementObj?.cardDesignInfo?.cardDesign?.cardDesignImage
            val bitmap = AppUtils.decodeBitmap(cardDesignImage, context)
            if (bitmap != null) {
                imgCard?.setBitmapImage(bitmap)
            } else {
                imgCard?.setImage(R.drawable.ic_common_placeholder)
            }
        }
        // Only an explicit "N" hides the replacement labels; null or any other value leaves them
        // visible.
        if ("N".equals(reviewModel?.replacementObj?.cardDesignInfo?.splitReissueNShipFee, ignoreCase = true)) {
            labelReplaceMent?.visibility = View.GONE
            labelAmountRep?.visibility = View.GONE
        }
        // This layout has no space view, so only the expandable part is toggled.
        setExpandView(viewHolder, reviewModel, null)
    }

    private fun initAdditionalView(reviewModel: ReviewModel?, viewHolder: MyViewHolder?) {
        WidgetInflater.addPropertyWidget(viewHolder?.llViewWithVcId, R.layout.dispute_additional_view, null, fragment, "AdditionalNote")
        val lblAddition = (viewHolder?.llViewWithVcId?.findViewById<View>(R.id.lblAdditionalNote) as? BaseWidgetView)?.widgetView as? LabelWidget
        lblAddition?.setText(reviewModel?.addtionalNote)
        setExpandView(viewHolder, reviewModel, null)
    }

    /**
     * A static note cell: no model data and no expand handling.
     */
    private fun initNoteCellView(viewHolder: MyViewHolder?) {
        WidgetInflater.addPropertyWidget(viewHolder?.llViewWithVcId, R.layout.item_dispute_review_info_cell, null, fragment, "DisputeReviewAndSubmit")
    }

    private fun initCorrespondenceView(reviewModel: ReviewModel?, viewHolder: MyViewHolder?) {
        WidgetInflater.addPropertyWidget(viewHolder?.llViewWithVcId, R.layout.dispute_consent_view, null, fragment, "ConsentOfCorrespondence")
        val lblEmail = (viewHolder?.llViewWithVcId?.findViewById<View>(R.id.lblEmail) as? BaseWidgetView)?.widgetView as? LabelWidget
        lblEmail?.setText(reviewModel?.email)
        setExpandView(viewHolder, reviewModel, null)
    }

    /**
     * Shared by the card-usage, replacement, additional and correspondence sections. It looks up
     * expandableLayout inside the current container and shows or hides it from the model's
     * expanded flag. The space view always takes the opposite visibility.
     */
    private fun setExpandView(viewHolder: MyViewHolder?, reviewModel: ReviewModel?, spaceView: View?) {
        val expView = viewHolder?.llViewWithVcId?.findViewById<View>(R.id.expandableLayout) as? ExpandableLayout
        if (reviewModel != null && reviewModel.expanded) {
            spaceView?.visibility = View.GONE
            expView?.setExpanded(true)
            expView?.visibility = View.VISIBLE
        } else {
            spaceView?.visibility = View.VISIBLE
            expView?.setExpanded(false)
            expView?.visibility = View.GONE
        }
        // The listener is set again on every bind, so a recycled holder's tap targets the model it
        // currently shows.
        viewHolder?.containerWdgt?.setOnClickListener {
            reviewModel?.let {
                handleExpandCollapse(it)
            }
        }
    }

    /**
     * Enables submit on every bind; the adapter itself never disables it.
     */
    private fun handleFooterView(viewHolder: FooterViewHolder?) {
        viewHolder?.btnSubmit?.setEnable(true)
    }
}
