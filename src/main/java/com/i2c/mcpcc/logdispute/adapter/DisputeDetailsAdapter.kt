/*
 * Builds the dispute-detail screen as a RecyclerView whose rows come from a list of
 * DisputeDetailDAO items. Each item's viewType picks one of four cells: a disputed-transactions
 * summary, a continue/cancel footer, a card-usage questionnaire, or an info note. Expanded state
 * is stored on the items themselves. Tapping a cell header flips that item, collapses every other
 * item, redraws the whole list and asks the fragment to revalidate. The summary total depends on
 * three currency checks that run in a fixed order, and those checks write the shared
 * dispTransactions and same-currency fields that the total calculation then reads.
 */
package com.i2c.mcpcc.logdispute.adapter

import android.annotation.SuppressLint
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
import com.i2c.mcpcc.logdispute.fragments.DisputeTransactionsDetail
import com.i2c.mcpcc.logdispute.model.DisputeDetailDAO
import com.i2c.mcpcc.logdispute.model.TransactionReasonsResponse
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.view.questionanswers.DynamicQuestionAnswerView
import com.i2c.mcpcc.view.questionanswers.model.QuestionBean
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import java.util.Locale
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The adapter keeps the caller's list and changes the expanded flags of its items in place. Button
 * and header taps are routed back to the owning DisputeTransactionsDetail fragment.
 */
class DisputeDetailsAdapter(
    private val context: Activity,
    private val fragment: DisputeTransactionsDetail,
    private val selectedCard: CardDao?,
    private var disputeTypesList: List<DisputeDetailDAO>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the question view from the most recent card-usage bind; only setDynamicQuestionsView
     * writes it.
     */
    private var dynamicQuestionsView: DynamicQuestionAnswerView? = null
    /**
     * Key used to load widget properties for the card-usage cell, in place of
     * appWidgetsProperties.
     */
    private val cardUsageViewId: String = "DisputeCardUsageView"
    /**
     * Running sum filled by totalAmountWithExchangeRates; it is never cleared there, so the caller
     * resets it after each use.
     */
    private var totalAmount: Double = 0.0
    /**
     * Scratch list shared by the currency checks and the total. After a check it holds the
     * transactions of the last item that check visited.
     */
    private var dispTransactions: List<TransactionHistory>? = null
    /**
     * Set by checkSameCurrencies from the first transaction of each item it visits, so the kept
     * values come from the last item it reached.
     */
    private var sameCurrencyCode: String? = null
    private var sameCurrencySymbol: String? = null

    /**
     * Supplies the view-type constants matched in onCreateViewHolder and the keys for shared
     * objects read from the module container.
     */
    private val logDisputeHelper by lazy { DisputeFragmentHelper() }
    /**
     * Summary cell: transaction count, total amount, and an expandable list of the disputed
     * transactions.
     */
    private inner class DisputeTransactionsHolder(itemView: View?) :
        BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties) {
        /**
         * Each control is wrapped in a BaseWidgetView; the inner widget is safe-cast, so a widget
         * of another kind comes back as null.
         */
        val lblSelectedTransCount: LabelWidget? =
            (itemView?.findViewById<View>(R.id.lblSelectedTransCount) as BaseWidgetView?)?.widgetView as? LabelWidget
        val lblTotalAmount: LabelWidget? =
            (itemView?.findViewById<View>(R.id.lblTotalAmount) as BaseWidgetView?)?.widgetView as? LabelWidget
        val rvTransactions: RecyclerView? = itemView?.findViewById(R.id.rvDisputedTransactions)
        val btnAddAnotherTransaction: ButtonWidget? =
            (itemView?.findViewById<View>(R.id.btnAddAnotherTransaction) as BaseWidgetView?)?.widgetView as? ButtonWidget
        val btnDropDown: ButtonWidget? =
            (itemView?.findViewById<View>(R.id.btnDropDown) as BaseWidgetView?)?.widgetView as? ButtonWidget
        val expandableLayout: ExpandableLayout? = itemView?.findViewById(R.id.expandableLayout)
        val spaceView: View? = itemView?.findViewById(R.id.spaceView)
        val llHeaderView: LinearLayout? = itemView?.findViewById(R.id.llHeaderView)

        /**
         * Layout tweaks applied once per holder creation; the padding values are converted from dp
         * to pixels.
         */
        init {
            btnDropDown?.applyMargins("0,20,16,0")
            lblSelectedTransCount?.applyMargins("0,0,16,0")
            lblTotalAmount?.applyMargins("0,22,16,0")
            lblSelectedTransCount?.setTextViewPadding(
                AppUtils.dpToPx(7), AppUtils.dpToPx(1),
                AppUtils.dpToPx(7), AppUtils.dpToPx(1)
            )
        }
    }

    /**
     * Footer cell whose two buttons call back into the fragment.
     */
    private inner class DisputeFooterViewHolder(itemView: View?) :
        BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties) {
        val btnCancel: ButtonWidget? =
            (itemView?.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as BaseWidgetView?)?.widgetView as? ButtonWidget
        val btnContinue: ButtonWidget? =
            (itemView?.findViewById<View>(R.id.btnContinue) as BaseWidgetView?)?.widgetView as? ButtonWidget
    }

    /**
     * Binds the summary cell. It wires the add-transaction and header taps, picks how to show the
     * total, and builds the inner transaction list only when the item is expanded.
     */
    @SuppressLint("SetTextI18n")
    private fun setDisputeTransData(holder: DisputeTransactionsHolder?, disputeDetail: DisputeDetailDAO?) {
        val disputedTransaction = disputeDetail?.disputedTransaction
        holder?.btnAddAnotherTransaction?.setTouchListener {
            fragment.addAnotherTransaction()
        }
        holder?.llHeaderView?.setOnClickListener {
            handleExpandCollapse(disputeDetail)
        }

        // Example: card in USD. If every transaction is USD, the item's own total is shown in USD.
        // If every transaction is EUR, the first check fails and the second shows the total in
        // EUR. If the currencies are mixed, the converted sum is shown in USD.
        if (checkMultiCurrencies(disputeTypesList)) {
            holder?.lblTotalAmount?.setAmountText(
                selectedCard?.currencyCode,
                selectedCard?.currencySymbol,
                disputedTransaction?.getTotalAmount().toString()
            )
        } else if (checkSameCurrencies(disputeTypesList)) {
            holder?.lblTotalAmount?.setAmountText(
                sameCurrencyCode,
                sameCurrencySymbol,
                disputedTransaction?.getTotalAmount().toString()
            )
        } else {
            // This branch uses dispTransactions as the two failed checks left it;
            // totalAmountWithExchangeRates sums only when that list is non-empty.
            holder?.lblTotalAmount?.setAmountText(
                selectedCard?.currencyCode,
                selectedCard?.currencySymbol,
                totalAmountWithExchangeRates(disputeTypesList).toString()
            )
            // the running sum is rebuilt on every bind
            totalAmount = 0.0
        }
        // Two-digit count formatted with the English locale, so 3 shows as "03" whatever the
        // device language.
        holder?.lblSelectedTransCount?.text = String.format(
            Locale.ENGLISH,
            "%02d",
            disputedTransaction?.getNumberOfTransactions()
        )
        // A fresh layout manager is attached on every bind, whether or not the cell is expanded.
        holder?.rvTransactions?.layoutManager = LinearLayoutManager(context)
        if (disputeDetail?.expanded == true) {
            holder?.expandableLayout?.setExpanded(true)
            holder?.expandableLayout?.visibility = View.VISIBLE
            holder?.spaceView?.visibility = View.GONE
            holder?.btnDropDown?.setButtonState(ButtonWidget.SELECTED_STATE)
            // The inner adapter is created only when the holder has none, so a recycled holder
            // keeps the adapter it already had.
            if (holder?.rvTransactions?.adapter == null) {
                // Reads the reasons, the dispute payload and the selected type key from objects
                // shared through the module container.
                val moduleContainerCallback = (fragment as MCPBaseFragment).moduleContainerCallback
                val reasonResponse =
                    moduleContainerCallback?.getSharedObjData(logDisputeHelper.transactionReasonsKey) as? TransactionReasonsResponse
                val logDisputeData =
                    moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputePayloadKey) as? LogDisputeData
                val typeValue =
                    moduleContainerCallback?.getSharedObjData(logDisputeHelper.selectedDisputeTypeKey) as? String
                // The category detail is found by using the selected type value as the key into
                // the payload's dispute-type map; without a type it stays null.
                val dispCatDetail = typeValue?.let {
                    logDisputeData?.disputeTypesMap?.get(it)?.disputeCategoryDetailBean
                }
                // Reason changes are allowed only when the flag is "Y", compared
                // case-insensitively; a null flag means not allowed.
                val isReasonEnable = "Y".equals(dispCatDetail?.alwDispRsnChange, true)
                if (reasonResponse?.filteredReasonsMap?.isEmpty() == true) {
                }
                // Widget properties for the inner transaction cells, loaded by a fixed view key.
                val vcPropertiesMapAwait =
                    RoomDataBaseUtil.getVcPropertiesMapAwait("DisputeTransactionDetailCell")
                holder?.rvTransactions?.adapter = DisputedTransDetailAdapter(
                    context,
                    disputedTransaction?.transactions,
                    vcPropertiesMapAwait, fragment, logDisputeData, isReasonEnable, typeValue, false
                )
            }
        } else {
            // Collapsed state: the drop-down button returns to active, the spacer shows, and the
            // list is hidden.
            holder?.btnDropDown?.setButtonState(ButtonWidget.ACTIVE_STATE)
            holder?.expandableLayout?.setExpanded(false)
            holder?.spaceView?.visibility = View.VISIBLE
            holder?.expandableLayout?.visibility = View.GONE
        }
    }

    private inner class CardUsageViewHolder(
        itemParent: View?,
        appWidgetsProperties: Map<String, Map<String, String>>?,
        baseFragment: BaseFragment?
    ) :
        BaseRecycleViewHolder<Any>(itemParent, appWidgetsProperties, baseFragment) {
        val lblTitle: LabelWidget? =
            (itemView.findViewById<View>(R.id.lblTitle) as? BaseWidgetView)?.widgetView as? LabelWidget
        val spaceView: View = itemView.findViewById(R.id.spaceView)
        val llExpandableLayout: ExpandableLayout? =
            itemView.findViewById(R.id.llExpandableLayout)
        val dynamicQuestionsView: DynamicQuestionAnswerView? = itemView.findViewById(R.id.questionsView)
    }

    private inner class InfoNoteViewHolder(
        itemView: View?,
        appWidgetsProperties: Map<String, Map<String, String>>?,
        baseFragment: BaseFragment
    ) :
        BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties, baseFragment)


    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int {
        return disputeTypesList?.size ?: 0
    }

    /**
     * The row type comes from the item's own viewType; a null item maps to 0.
     */
    override fun getItemViewType(position: Int): Int {
        return disputeTypesList?.get(position)?.viewType ?: 0
    }

    /**
     * Dispatches on holder class. The footer's enabled state follows the item's enableButton flag,
     * and a false or null flag disables continue.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = disputeTypesList?.get(position)
        if (holder is DisputeTransactionsHolder) {
            data?.let { setDisputeTransData(holder, it) }
        } else if (holder is DisputeFooterViewHolder) {
            holder.btnContinue?.setEnable(data?.enableButton == true)
            holder.btnContinue?.setTouchListener {
                fragment.saveDisputeDetails()
            }
            holder.btnCancel?.setTouchListener {
                fragment.onLeftButtonClicked()
            }
        } else {
            // A card-usage cell is bound only when its item has a cardUsageObj; otherwise the
            // holder keeps whatever it last showed.
            if (data?.cardUsageObj != null) {
                if (holder is CardUsageViewHolder) {
                    setDynamicQuestionsView(holder, data)
                }
            }
        }
    }


    /**
     * The view type is matched against the helper's values in order. Any type that matches none of
     * them gets the info-note cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            logDisputeHelper.selectedIndex -> {
                val inflate = context.layoutInflater
                    .inflate(R.layout.item_disputed_transactions_detail, parent, false)
                DisputeTransactionsHolder(inflate)
            }

            logDisputeHelper.optionOne -> {
                val inflate = LayoutInflater.from(context).inflate(R.layout.item_dispute_detail_footer, parent, false)
                DisputeFooterViewHolder(inflate)
            }

            logDisputeHelper.optionTwoAlt -> {
                val inflate = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_dispute_card_usage_info, parent, false)
                // The card-usage cell gets properties looked up by cardUsageViewId and also
                // receives the fragment.
                CardUsageViewHolder(inflate, RoomDataBaseUtil.getVcPropertiesMapAwait(cardUsageViewId), fragment)
            }

            else -> {
                val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_dispute_info_cell, parent, false)
                InfoNoteViewHolder(inflate, appWidgetsProperties, fragment)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(disputeList: List<DisputeDetailDAO>?) {
        disputeTypesList = disputeList
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateFirstCell(disputeList: List<DisputeDetailDAO>?) {
        disputeTypesList = disputeList
        notifyItemChanged(1)
    }

    /**
     * Only one item is open at a time. Example: if the tapped item was expanded, everything is
     * cleared and it stays collapsed. If it was collapsed, it becomes the only expanded item. A
     * null flag counts as expanded, so the item ends up collapsed.
     */
    private fun handleExpandCollapse(action: DisputeDetailDAO?) {
        val expand = action?.expanded
        disputeTypesList?.forEach { it.expanded = false }
        action?.expanded = !(expand ?: true)
        // Toggling the card-usage cell asks the fragment to reset its mandatory fields before the
        // redraw.
        if(action?.viewType == logDisputeHelper.optionTwoAlt){
            fragment.initMandatory()
        }
        notifyDataSetChanged()
        // Validation runs after the full redraw so that it sees the new expanded states.
        fragment.validateCells()
    }

    /**
     * Binds the card-usage cell and publishes its question view on the item so that code holding
     * the item can reach the form.
     */
    private fun setDynamicQuestionsView(viewHolder: CardUsageViewHolder?, disputeData: DisputeDetailDAO?) {
        if (disputeData?.expanded == true) {
            viewHolder?.llExpandableLayout?.setExpanded(true)
            viewHolder?.llExpandableLayout?.visibility = View.VISIBLE
            viewHolder?.spaceView?.visibility = View.GONE
            // The form is built only while the view has no children, so given answers survive
            // later binds of the same holder.
            if (viewHolder?.dynamicQuestionsView?.childCount == 0) {
                val questionsBuilder = DynamicQuestionAnswerView.QuestionAnswerConfig()
                val disputeCat = disputeData.disputeType
                var questionBeans = disputeCat?.disputeCategoriesQuestionControlMap
                val childQuestionBeans = disputeCat?.disputeCategoriesChildQuestionMap
                // PIN-based question filtering applies only when the item lists ids to remove.
                if(!disputeData.cardUsageObj?.toRemovePinBasedQuestions.isNullOrEmpty()){
                    questionBeans=filterQuestions(
                        disputeCat?.disputeCategoriesQuestionControlMap, disputeData.cardUsageObj?.toRemovePinBasedQuestions, disputeData.cardUsageObj?.transactions)
                }
                questionsBuilder.setQuestionBeans(questionBeans)
                questionsBuilder.setChildQuestionMap(childQuestionBeans)
                questionsBuilder.setContext(context)
                questionsBuilder.setFragment(fragment)
                questionsBuilder.setEnabled(true)
                questionsBuilder.setReadOnly(false)
                questionsBuilder.setName("QuestionsFormView")
                viewHolder?.dynamicQuestionsView?.setQuestionAnswerConfig(questionsBuilder)
            }

        } else {
            viewHolder?.llExpandableLayout?.setExpanded(false)
            viewHolder?.llExpandableLayout?.visibility = View.GONE
            viewHolder?.spaceView?.visibility = View.VISIBLE
        }

        dynamicQuestionsView = viewHolder?.dynamicQuestionsView
        disputeData?.cardUsageObj?.questionsView = viewHolder?.dynamicQuestionsView
        // Tapping the title uses the same single-open toggle as the summary header.
        viewHolder?.lblTitle?.setOnClickListener {
            handleExpandCollapse(disputeData)
        }
    }

    // Removes the listed question ids when any of the transactions was PIN based
    private fun filterQuestions(
        disputeCategoriesQuestionControlMap: MutableMap<String, QuestionBean>?,
        toRemovePinBasedQuestions: String?,
        transactions: List<TransactionHistory>?
    ): MutableMap<String, QuestionBean>? {
        // Removes entries from a copy, so the category's own map keeps its questions for later
        // selections. Ids are split on commas without trimming, so they must match the keys
        // exactly.
        if (disputeCategoriesQuestionControlMap != null && toRemovePinBasedQuestions != null
            && !transactions.isNullOrEmpty() && isAnyPinBasedTransaction(transactions)) {
                // LinkedHashMap keeps the source map's question order in the copy.
                val questions = LinkedHashMap(disputeCategoriesQuestionControlMap)
                for(id in toRemovePinBasedQuestions.split(",")){
                    questions.remove(id)
                }
                return questions
        }
        return disputeCategoriesQuestionControlMap
    }

    /**
     * Returns true at the first transaction whose isPinBased is "Y", compared case-insensitively;
     * a null or empty list gives false.
     */
    private fun isAnyPinBasedTransaction(transactions: List<TransactionHistory>?): Boolean {
        if (!transactions.isNullOrEmpty()) {
            for (i in transactions.indices) {
                if (!transactions[i]?.isPinBased.isNullOrEmpty()) {
                    if ("Y".equals(transactions[i]?.isPinBased, true)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun checkMultiCurrencies(disputeTypesList: List<DisputeDetailDAO>?): Boolean {
         disputeTypesList?.let {
            it.forEach { disputeDetail ->
                disputeDetail.disputedTransaction?.takeIf { it.transactions != null }?.let {
                   dispTransactions = it.transactions
                    dispTransactions?.let {
                        if (it.isNotEmpty()) {
                            it.forEach { transaction ->
                                if(transaction.currencyCode == null ||
                                        !transaction.currencyCode.equals(selectedCard?.currencyCode,true) ||
                                        transaction.currencySymbol == null ||
                                        !transaction.currencySymbol.equals(selectedCard?.currencySymbol,true)){
                                    return false
                                }
                            }
                        }

                    }
                }
            }
        }
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun checkSameCurrencies(disputeTypesList: List<DisputeDetailDAO>?): Boolean {
        disputeTypesList?.let {
            it.forEach { disputeDetail ->
                disputeDetail.disputedTransaction?.takeIf { it.transactions != null }?.let {
                    dispTransactions = it.transactions
                    sameCurrencyCode = dispTransactions?.get(0)?.currencyCode
                    sameCurrencySymbol = dispTransactions?.get(0)?.currencySymbol

                    dispTransactions?.let {
                        if (it.isNotEmpty()) {
                            it.forEach { transaction ->
                                if(transaction.currencyCode == null ||
                                    !transaction.currencyCode.equals(dispTransactions?.get(0)?.currencyCode,true) ||
                                    transaction.currencySymbol == null ||
                                    !transaction.currencySymbol.equals(dispTransactions?.get(0)?.currencySymbol,true)){
                                    return false
                                }
                            }
                        }

                    }
                }


            }
        }
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun totalAmountWithExchangeRates(disputeTypesList: List<DisputeDetailDAO>?): Double {
        disputeTypesList?.let {
            if(!dispTransactions.isNullOrEmpty()){
                it.forEach { disputeDetail ->
                    dispTransactions = disputeDetail.disputedTransaction?.transactions
                    dispTransactions?.forEach { transaction ->
                        totalAmount = totalAmount + (transaction.amount?.toDouble() ?: 0.0) *
                                (transaction.currencyExchangeRate?.toDouble() ?: 0.0)
                    }
                }
                return totalAmount
            }
        }
        return totalAmount
    }

}
