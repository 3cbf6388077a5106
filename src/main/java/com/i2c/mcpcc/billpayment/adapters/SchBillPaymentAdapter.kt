/*
 * Binds a list of scheduled bill payments into swipeable rows that expand for details and can show
 * more recurring data. onBindViewHolder sets the currency, fills the labels, restores the expand
 * and show-more state from each transaction's flags, and wires the click handlers. Rows with
 * status S or I (any case) also get a right-edge swipe with edit and delete buttons, tracked by
 * BillPaymentSwipeListener. Rows whose container has a touch type get a tag map instead of expand
 * and collapse. The transactions' flags, the adapter's currency and ellipsize fields, and the
 * widget shared-data keys are state that all the methods read and write.
 */
package com.i2c.mcpcc.billpayment.adapters

import android.animation.LayoutTransition
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.billpayment.response.BillPaymentTransaction
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.view.swipeRecyclerView.SwipeLayout
import com.i2c.mcpcc.view.swipeRecyclerView.adapters.RecyclerSwipeAdapter
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.enums.TextEllipsize
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.AbstractWidgetCallback
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import java.util.concurrent.ConcurrentHashMap

/**
 * The transaction list is never replaced, only mutated. Holders are recycled, so each item's
 * isExpanded, isMoreDataLoaded and isSwiped flags carry the row's state between binds.
 */
class SchBillPaymentAdapter(
    private val context: Context?,
    private val baseFragment: MCPBaseFragment?,
    private val card: CardDao?,
    private val billPaymentTransactions: List<BillPaymentTransaction>?,
    private val appWidgetsProperties: Map<String, MutableMap<String, String>>?,
    private val deletePaymentCallBack: DialogCallback?,
    private val alwdCardCat4CustomPayee: String?,
) : RecyclerSwipeAdapter<RecyclerView.ViewHolder>() {

    /**
     * Cache key under which cancelTransaction stores the payee label before the cancel dialog
     * opens.
     */
    private val sourceAccountNoWithNick = "message0"
    /**
     * Key under which the row position, as text, is handed to the module container before the
     * cancel dialog opens.
     */
    private val position = "position"
    private val dialogVcIdCancelPayment = "CancelScheduledPayment"
    /**
     * Rewritten from the card on every bind, with USD and $ when the card or its value is missing.
     * addDataToCache and fetchDurationMessage read whatever the latest bind left here.
     */
    private var currencyCode: String? = null
    private var currencySymbol: String? = null
    /**
     * Shared by all rows: the last expand that finds the property configured overwrites it.
     * collapse restores the two values only when both are non-empty.
     */
    private var maxLines: String? = null
    private var ellipsize: String? = null

    /**
     * Publishes the currency and one transaction's details as widget data, so the dynamic fields
     * that expand builds right after can show them. Missing values become "-", or "0.00" for the
     * fee.
     */
    private fun addDataToCache(billPaymentTransactionResp: BillPaymentTransaction?) {
        CacheManager.getInstance().addWidgetData("currency_code", currencyCode)
        CacheManager.getInstance().addWidgetData("currency_symbol", currencySymbol)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "paymentId",
            billPaymentTransactionResp?.recurringPaymentId ?: "-"
        )
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "feeDesc",
            billPaymentTransactionResp?.fee ?: "0.00"
        )
        // A null or empty first date shows "-"; any other value is formatted for the fragment's
        // locale.
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "firstPaymentDate",
            if (billPaymentTransactionResp?.firstPaymentDate.isNullOrEmpty())
                "-"
            else
                Methods.formatDateLocalized(
                    billPaymentTransactionResp?.firstPaymentDate,
                    baseFragment?.context
                )
        )
        // Only null is checked here; any non-null next date is turned into text and then
        // formatted.
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "nextPaymentDate",
            if (billPaymentTransactionResp?.nextPaymentDate != null)
                Methods.formatDateLocalized(
                    billPaymentTransactionResp.nextPaymentDate.toString(),
                    baseFragment?.context
                )
            else
                "-"
        )
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "statusDesc",
            billPaymentTransactionResp?.paymentStatusDescription ?: "-"
        )
        // The last date counts only when it is a non-empty String; any other type, or an empty
        // string, shows "-".
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "lastPaymentdate",
            if (billPaymentTransactionResp?.lastPaymentDate is String && (billPaymentTransactionResp.lastPaymentDate as String).isNotEmpty())
                Methods.formatDateLocalized(
                    billPaymentTransactionResp.lastPaymentDate.toString(),
                    baseFragment?.context
                )
            else
                "-"
        )
    }

    /**
     * Caches a payee label, records the row position and opens the cancel dialog. Button clicks
     * reach deletePaymentCallBack only for id "6", while text changes are always forwarded.
     */
    private fun cancelTransaction(billPaymentTransactionResp: BillPaymentTransaction?, position: Int) {
        if (billPaymentTransactionResp?.payee != null) {
            val builder = StringBuilder()
            if (billPaymentTransactionResp.payee?.name.isNullOrEmpty().not()) {
                builder.append(billPaymentTransactionResp.payee?.name)
            }
            // Example: name Water Co and account 123456789 give "Water Co •6789". An account of
            // four characters or fewer is shown whole, and with no name there is no leading space.
            if (billPaymentTransactionResp.payee?.consumerAccountNo.isNullOrEmpty().not()) {
                if (builder.isNotEmpty()) {
                    builder.append(' ')
                }
                // Long account numbers are shown as a bullet followed by their last four digits
                builder.append(if (billPaymentTransactionResp.payee!!.consumerAccountNo!!.length > 4) "•" + billPaymentTransactionResp.payee!!.consumerAccountNo?.substring(
                    billPaymentTransactionResp.payee?.consumerAccountNo!!.length - 4
                ) else billPaymentTransactionResp.payee!!.consumerAccountNo)
            }

            // The label is stored only when a payee exists; without one, whatever is cached under
            // this key is left unchanged.
            CacheManager.getInstance().addWidgetData(
                sourceAccountNoWithNick,
                builder.toString()
            )
        }
        // this.position is the key field, which the Int parameter shadows; the row index is sent
        // as a string.
        baseFragment?.moduleContainerCallback?.addData(this.position, position.toString())
        baseFragment?.moduleContainerCallback?.showDialogVC(dialogVcIdCancelPayment,
            object : DialogCallback {
                override fun onButtonClick(callbackId: String?, vcId: String?) {
                    // Every other callback id is ignored here.
                    if ("6" == callbackId) {
                        deletePaymentCallBack?.onButtonClick(callbackId, vcId)
                    }
                }

                override fun onTextChange(message: String?) {
                    deletePaymentCallBack?.onTextChange(message)
                }
            })
    }

    /**
     * Accordion toggle that leaves at most one row expanded. Example: with row 0 expanded, tapping
     * row 2 sets every flag false and then row 2 true; tapping row 0 instead leaves every row
     * collapsed.
     */
    private fun changeStateOfItems(position: Int) {
        // An empty or null list returns early. Otherwise the position must be in range, or the
        // indexing throws.
        if (billPaymentTransactions.isNullOrEmpty()) {
            return
        }
        val expandState = billPaymentTransactions[position].isExpanded
        for (i in 0 until billPaymentTransactions.size) {
            billPaymentTransactions[i].isExpanded = false
        }
        billPaymentTransactions[position].isExpanded = !expandState
        // The toggled row starts again from the short details, without the recurring data.
        if (billPaymentTransactions[position].isMoreDataLoaded) {
            billPaymentTransactions[position].isMoreDataLoaded = false
        }
        // Rebinds every row, so onBindViewHolder reapplies expand or collapse from the flags just
        // set.
        notifyDataSetChanged()
    }

    /**
     * Hides the details, the dynamic fields and both inline buttons, and clears the show-more
     * flag. When handleExpandButton calls this during a bind, the cleared flag makes the next
     * handleLoadMoreButton call take the collapse path.
     */
    private fun collapse(viewHolder: ViewItemHolder?, position: Int) {
        viewHolder?.llPaymentDetails?.visibility = View.GONE
        viewHolder?.llCardDynamicFields?.visibility = View.GONE
        // Restores the ellipsize and line limit saved when the item was expanded
        if (!ellipsize.isNullOrEmpty() && !maxLines.isNullOrEmpty()) {
            viewHolder?.txtPayTo?.ellipsize = TextEllipsize.getEnum(ellipsize)
            viewHolder?.txtPayTo?.maxLines = Integer.parseInt(maxLines!!)
        }
        viewHolder?.btnEditTransfer?.visibility = View.GONE
        viewHolder?.btnDltTransfer?.visibility = View.GONE
        // A null list skips the flag reset; an out-of-range position throws.
        val billPaymentTransactionResp = billPaymentTransactions?.get(position)
        if (billPaymentTransactionResp?.isMoreDataLoaded == true) {
            billPaymentTransactionResp.isMoreDataLoaded = false
        }
    }

    /**
     * Undoes expandMoreRecurringData. It nulls every shared key that method sets, hides the
     * comments, rebuilds the dynamic fields after the clearing, and returns the toggle to its
     * active state with message 10697.
     */
    private fun collapseMoreRecurringData(viewHolder: ViewItemHolder?) {
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("statusDesc", null)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("paymentFreqDesc", null)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("paymentMade", null)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("duration", null)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("paidTillToday", null)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("paymentFailed", null)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "totalFailedAmount",
            null
        )
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("paymentRemaining", null)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("remainingAmount", null)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("scheduledPayment", null)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "totalScheduledAmount",
            null
        )
        viewHolder?.lnrCommentSection?.visibility = View.GONE

        val sortedMap = Methods.getSortedDynamicData(appWidgetsProperties)
        Methods.populateDynamicItems(
            baseFragment,
            viewHolder?.llCardDynamicFields,
            sortedMap,
            baseFragment?.baseModuleCallBack,
            true,
            1
        )
        viewHolder?.btnShowMoreLess?.buttonState = ButtonWidget.ACTIVE_STATE
        viewHolder?.btnShowMoreLess?.setText(RoomDataBaseUtil.getMessageText("10697"))
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // A top margin of -100 pulls the load-more row up into the space above it;
        // expandMoreRecurringData uses -25 instead.
        params.setMargins(0, -100, 0, 0)
        viewHolder?.relLoadMore?.layoutParams = params
    }

    /**
     * Shows the full row. Caching comes first so that the dynamic fields built next can read the
     * values. Only status S or I (any case) reveals the inline edit and delete buttons.
     */
    private fun expand(
        viewHolder: ViewItemHolder?,
        billPaymentTransactionResp: BillPaymentTransaction?
    ) {
        addDataToCache(billPaymentTransactionResp)
        viewHolder?.relLoadMore?.visibility = View.VISIBLE
        val sortedMap = Methods.getSortedDynamicData(appWidgetsProperties)
        Methods.populateDynamicItems(
            baseFragment,
            viewHolder?.llCardDynamicFields,
            sortedMap,
            baseFragment?.baseModuleCallBack,
            true,
            1
        )
        viewHolder?.llPaymentDetails?.visibility = View.VISIBLE
        viewHolder?.llCardDynamicFields?.visibility = View.VISIBLE
        viewHolder?.billPaymentSwipeLayout?.isSwipeEnabled = false

        // A row that was swiped open before it expanded is closed, along with every other open
        // row.
        if (billPaymentTransactionResp?.isSwiped == true) {
            billPaymentTransactionResp.isSwiped = false
            closeAllItems()
        }

        // Saves the configured ellipsize and line limit so collapse can restore them
        if (viewHolder?.txtPayTo?.isPropertyConfigured(PropertyId.ELLIPSIZE.propertyId) == true) {
            ellipsize =
                viewHolder.txtPayTo?.getPropertyValue(PropertyId.ELLIPSIZE.propertyId)
        }
        if (viewHolder?.txtPayTo?.isPropertyConfigured(PropertyId.MAX_LINES.propertyId) == true) {
            maxLines =
                viewHolder.txtPayTo?.getPropertyValue(PropertyId.MAX_LINES.propertyId)
        }
        // With no ellipsize and no line limit, the full payee text shows while the row is
        // expanded.
        viewHolder?.txtPayTo?.ellipsize = null
        viewHolder?.txtPayTo?.maxLines = Int.MAX_VALUE

        if (!billPaymentTransactionResp?.paymentStatus.isNullOrEmpty() &&
            (billPaymentTransactionResp?.paymentStatus.equals("S", true) ||
                    billPaymentTransactionResp?.paymentStatus.equals("I", true))
        ) {
            viewHolder?.btnEditTransfer?.visibility = View.VISIBLE
            viewHolder?.btnDltTransfer?.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the recurring statistics. It disables swiping, shows the comments, then publishes each
     * value with a default before rebuilding the dynamic fields, so the fields can read them.
     */
    private fun expandMoreRecurringData(
        viewHolder: ViewItemHolder?,
        billpaymentTransactionResp: BillPaymentTransaction?
    ) {
        viewHolder?.billPaymentSwipeLayout?.isSwipeEnabled = false

        if (billpaymentTransactionResp?.isSwiped == true) {
            billpaymentTransactionResp.isSwiped = false
            closeAllItems()
        }

        setCommentsSectionView(viewHolder, billpaymentTransactionResp)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "statusDesc",
            billpaymentTransactionResp?.paymentStatusDescription ?: "-"
        )
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "paymentFreqDesc",
            billpaymentTransactionResp?.frequencyDescription ?: "-"
        )
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "paymentMade",
            billpaymentTransactionResp?.paymentsMade ?: "0.00"
        )
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "paidTillToday",
            billpaymentTransactionResp?.paidAmountTillDate ?: "0.00"
        )
        // A null, empty or "0" count shows "None"; a value such as "2" is shown as is.
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "paymentFailed",
            if (billpaymentTransactionResp?.paymentsFailed.isNullOrEmpty()
                        .not() && billpaymentTransactionResp?.paymentsFailed.equals("0", true).not()
            ) billpaymentTransactionResp?.paymentsFailed else "None"
        )
        // Only the exact text "0.0" counts as zero here; "0" or "0.00" are published unchanged.
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "totalFailedAmount",
            if (billpaymentTransactionResp?.totalFailedAmount.isNullOrEmpty()
                    .not() && billpaymentTransactionResp?.totalFailedAmount.equals("0.0", true)
                    .not()
            ) billpaymentTransactionResp?.totalFailedAmount else "None"
        )
        // A null duration also passes, because equals on a null string returns false here. Only
        // "I", in any case, skips the four remaining and scheduled values, which then keep
        // whatever was stored before.
        if (billpaymentTransactionResp?.duration.equals("I", true).not()) {
            baseFragment?.baseModuleCallBack?.addWidgetSharedData(
                "paymentRemaining",
                billpaymentTransactionResp?.paymentsRemaining ?: "0"
            )
            baseFragment?.baseModuleCallBack?.addWidgetSharedData(
                "remainingAmount",
                billpaymentTransactionResp?.remainingAmount ?: "0.00"
            )
            baseFragment?.baseModuleCallBack?.addWidgetSharedData(
                "scheduledPayment",
                billpaymentTransactionResp?.paymentsScheduled ?: "0"
            )
            baseFragment?.baseModuleCallBack?.addWidgetSharedData(
                "totalScheduledAmount",
                billpaymentTransactionResp?.totalScheduledAmount ?: "0.00"
            )
        }

        // The duration key is written only for a non-empty code; an unknown code publishes an
        // empty string.
        if (billpaymentTransactionResp?.duration.isNullOrEmpty().not()) {
            baseFragment?.baseModuleCallBack?.addWidgetSharedData(
                "duration",
                fetchDurationMessage(billpaymentTransactionResp)
                    ?: ""
            )
        }

        val sortedMap = Methods.getSortedDynamicData(appWidgetsProperties)
        Methods.populateDynamicItems(
            baseFragment,
            viewHolder?.llCardDynamicFields,
            sortedMap,
            baseFragment?.baseModuleCallBack,
            true,
            1
        )

        viewHolder?.let {
            // The new params fill the parent's width and wrap the content's height; only the
            // margins differ by status.
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            if (!billpaymentTransactionResp?.paymentStatus.isNullOrEmpty() &&
                (billpaymentTransactionResp?.paymentStatus.equals(
                    "S",
                    true
                ) || billpaymentTransactionResp?.paymentStatus.equals(
                    "I",
                    true
                ))
            ) {
                it.btnEditTransfer?.visibility = View.VISIBLE
                it.btnDltTransfer?.visibility = View.VISIBLE
                params.setMargins(0, -25, 0, -25)
            } else {
                params.setMargins(0, -25, 0, -28)
            }
            // The selected state with message 10698 marks the expanded view;
            // collapseMoreRecurringData restores the active state.
            it.btnShowMoreLess?.buttonState = ButtonWidget.SELECTED_STATE
            it.btnShowMoreLess?.setText(RoomDataBaseUtil.getMessageText("10698"))
            it.relLoadMore?.layoutParams = params
        }
    }

    private fun fetchDurationMessage(billPaymentTransactionResp: BillPaymentTransaction?): String? {
        billPaymentTransactionResp ?: return null
        val builder = StringBuilder()
        when (billPaymentTransactionResp.duration) {
            "A" -> {
                builder.append(RoomDataBaseUtil.getMessageText("11341"))
                if (billPaymentTransactionResp.totalScheduledAmount.isNullOrEmpty().not()) {
                    builder.append('(')
                    builder.append(currencySymbol)
                    builder.append(' ')
                    builder.append(billPaymentTransactionResp.totalScheduledAmount)
                    builder.append(')')
                }
            }
            "I" -> {
                builder.append(RoomDataBaseUtil.getMessageText("11339"))
            }
            "C" -> {
                builder.append(RoomDataBaseUtil.getMessageText("11340"))

                if (billPaymentTransactionResp.paymentsScheduled.isNullOrEmpty().not()) {
                    builder.append('(')
                    builder.append(billPaymentTransactionResp.paymentsScheduled)
                    builder.append(')')
                }
            }
            "D" -> {
                builder.append(RoomDataBaseUtil.getMessageText("11342"))

                if (billPaymentTransactionResp.lastPaymentDate is String && (billPaymentTransactionResp.lastPaymentDate as String).isNotEmpty()) {
                    builder.append('(')
                    builder.append(
                        Methods.formatDateLocalized(
                            billPaymentTransactionResp.lastPaymentDate.toString(),
                            baseFragment?.context
                        )
                    )
                    builder.append(')')
                }
            }
        }
        return builder.toString()
    }

    /**
     * Applies the stored expand flag. onBindViewHolder calls this only for containers without a
     * touch type.
     */
    private fun handleExpandButton(
        holder: ViewItemHolder?,
        billPaymentTransactionResp: BillPaymentTransaction?,
        position: Int
    ) {
        if (billPaymentTransactionResp?.isExpanded == true) {
            expand(holder, billPaymentTransactionResp)
        } else {
            collapse(holder, position)
        }
    }

    /**
     * Applies the stored show-more flag so a recycled holder shows this transaction's state.
     */
    private fun handleLoadMoreButton(
        viewHolder: ViewItemHolder?,
        billPaymentTransactionResp: BillPaymentTransaction?
    ) {
        if (billPaymentTransactionResp?.isMoreDataLoaded == true) {
            expandMoreRecurringData(viewHolder, billPaymentTransactionResp)
        } else {
            collapseMoreRecurringData(viewHolder)
        }
    }

    private fun setCommentsSectionView(
        viewHolder: ViewItemHolder?,
        billPaymentTransactionResp: BillPaymentTransaction?
    ) {
        // Comments show only when they are a non-empty String; any other type or an empty value
        // hides the section.
        if ((billPaymentTransactionResp?.comments as? String)?.isNotEmpty() == true) {
            viewHolder?.lnrCommentSection?.visibility = View.VISIBLE
            viewHolder?.txtComments?.setText(billPaymentTransactionResp?.comments?.toString())
        } else {
            viewHolder?.lnrCommentSection?.visibility = View.GONE
        }
    }

    /**
     * Fills the labels that are always visible. The card number comes from the adapter's card
     * rather than the transaction, so every row shows the same masked card. A missing date is
     * formatted from "", and a missing amount shows "0.00".
     */
    private fun setData(
        viewHolder: ViewItemHolder?,
        billPaymentTransactionResp: BillPaymentTransaction?
    ) {
        val nickName = billPaymentTransactionResp?.payee?.nickName as? String

        // With no nickname the label is cleared.
        if (!nickName.isNullOrEmpty()) {
            viewHolder?.txtMerchantName?.setText(nickName)
        } else {
            viewHolder?.txtMerchantName?.setText("")
        }
        viewHolder?.txtCardNo?.setText(Methods.maskMiddleDigits(card?.fullMaskedCardNo), true)
        val scheduleDate = billPaymentTransactionResp?.scheduleDate ?: ""
        viewHolder?.txtTransactionDate?.setText(
            Methods.formatDateLocalized(
                scheduleDate,
                baseFragment?.context
            ), true
        )
        val amount = billPaymentTransactionResp?.amount ?: "0.00"
        viewHolder?.txtAmount?.setAmountText(currencyCode, currencySymbol, amount)
    }

    /**
     * Attaches this bind's handlers, which capture its transaction and position; the next bind of
     * a recycled holder replaces them. The row click toggles expansion only when the container has
     * no touch type.
     */
    private fun setListeners(
        viewItemHolder: ViewItemHolder?,
        billPaymentTransactionResp: BillPaymentTransaction?,
        position: Int
    ) {
        // Tapping the row toggles expansion only when the container has no touch type configured
        val isTouchTypeNotConfigured = viewItemHolder?.containerWdgt?.widgetView != null &&
                !viewItemHolder.containerWdgt?.widgetView!!.isPropertyConfigured(
                    PropertyId.TOUCH_TYPE.propertyId
                )
            if (isTouchTypeNotConfigured) {
                viewItemHolder!!.llMainContainer?.setOnClickListener {
                    changeStateOfItems(
                        position
                    )
                }
            }

            // The view is changed in place, without a rebind; the flag keeps the state for later
            // binds.
            viewItemHolder?.btnShowMoreLess?.setOnClickListener {
                if (billPaymentTransactionResp?.isMoreDataLoaded == true) {
                    collapseMoreRecurringData(viewItemHolder)
                    billPaymentTransactionResp.isMoreDataLoaded = false
                } else {
                    expandMoreRecurringData(viewItemHolder, billPaymentTransactionResp)
                    billPaymentTransactionResp?.isMoreDataLoaded = true
                }
            }

            viewItemHolder?.btnDltTransfer?.setOnClickListener {
                cancelTransaction(
                    billPaymentTransactionResp,
                    position
                )
            }

            viewItemHolder?.btnEditTransfer?.setOnClickListener {
                startEditBillPayment(
                    billPaymentTransactionResp
                )
            }


            // Runs after handleExpandButton may have shown these buttons. For containers without a
            // touch type, the expand or collapse at the end of onBindViewHolder decides their
            // visibility again.
            viewItemHolder?.btnEditTransfer?.visibility = View.GONE
            viewItemHolder?.btnDltTransfer?.visibility = View.GONE
    }

    /**
     * Opens the m_BillPay module with the transaction as shared data. Before handing it over, the
     * payee's allowed card category is set on the same transaction object. Nothing happens if the
     * created fragment is not a ModuleContainer.
     */
    private fun startEditBillPayment(
        billPaymentTransactionResp: BillPaymentTransaction?
    ) {
        val dashboardMenuItem = DashboardMenuItem()
        dashboardMenuItem.taskId = "m_BillPay"
        val fragment: BaseFragment? = AppUtils.createFragmentForMenu(context, dashboardMenuItem)
        if (fragment is ModuleContainer) {
            billPaymentTransactionResp?.payee?.alwdCardCat4CustomPayee = alwdCardCat4CustomPayee
            fragment.addSharedDataObj(
                "billPayment",
                billPaymentTransactionResp
            )
            baseFragment?.addFragmentOnTopWithoutAnimation(fragment)
        }
    }

    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int {
        return billPaymentTransactions?.size ?: 0
    }

    /**
     * Order matters. The currency is set before setData and before any expand that caches it, and
     * expand or collapse runs after the swipe setup, so an expanded row ends with swiping off.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: ViewItemHolder? = holder as? ViewItemHolder
        val billPaymentTransactionResp: BillPaymentTransaction? = billPaymentTransactions?.get(position)
        // Lets bounds changes inside the container animate when details show or hide, provided the
        // container has a LayoutTransition.
        viewHolder?.containerWdgt?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
        currencyCode = card?.currencyCode ?: "USD"
        currencySymbol = card?.currencySymbol ?: "$"
        setData(viewHolder, billPaymentTransactionResp)
        if (viewHolder?.containerWdgt?.widgetView != null && !viewHolder.containerWdgt?.widgetView!!.isPropertyConfigured(
                PropertyId.TOUCH_TYPE.propertyId
            )
        ) {
            handleExpandButton(viewHolder, billPaymentTransactionResp, position)
        }
        handleLoadMoreButton(viewHolder, billPaymentTransactionResp)
        setListeners(viewHolder, billPaymentTransactionResp, position)

        // The status check ignores case and passes only S or I; all other rows cannot swipe.
        if (!billPaymentTransactionResp?.paymentStatus.isNullOrEmpty() &&
            (billPaymentTransactionResp?.paymentStatus.equals(
                "S",
                true
            ) || billPaymentTransactionResp?.paymentStatus.equals(
                "I",
                true
            ))
        ) {
            viewHolder?.billPaymentSwipeLayout?.isSwipeEnabled = true
            viewHolder?.btnEditSwipe?.visibility = View.VISIBLE
            viewHolder?.btnDltSwipe?.visibility = View.VISIBLE
            viewHolder?.billPaymentSwipeLayout?.visibility = View.VISIBLE
            // Pull-out mode with the action layout on the right edge exposes the swipe edit and
            // delete buttons.
            viewHolder?.billPaymentSwipeLayout?.showMode = SwipeLayout.ShowMode.PullOut
            viewHolder?.billPaymentSwipeLayout?.addDrag(
                SwipeLayout.DragEdge.Right,
                (holder as ViewItemHolder).billPaymentSwipeLayout?.findViewById(R.id.actionLayout)
            )
            // The holder's previous listener is removed first, so a recycled holder stops updating
            // the transaction it showed before.
            viewHolder?.swipeListener?.let { viewHolder?.billPaymentSwipeLayout?.removeSwipeListener(it) }
            val swipeListener = BillPaymentSwipeListener(
                billPaymentTransactionResp,
                this@SchBillPaymentAdapter
            )
            viewHolder?.billPaymentSwipeLayout?.addSwipeListener(swipeListener)
            viewHolder?.swipeListener = swipeListener

            viewHolder?.btnEditSwipe?.setOnClickListener {
                startEditBillPayment(
                    billPaymentTransactionResp
                )
            }
            // Opens the cancel dialog, then closes every open row.
            viewHolder?.btnDltSwipe?.setOnClickListener {
                cancelTransaction(
                    billPaymentTransactionResp,
                    position
                )
                closeAllItems()
            }
        } else {
            viewHolder?.billPaymentSwipeLayout?.isSwipeEnabled = false
        }
        if (viewHolder?.containerWdgt?.widgetView != null && viewHolder.containerWdgt!!.widgetView.isPropertyConfigured(
                PropertyId.TOUCH_TYPE.propertyId
            )
        ) {
            // Touch-type containers get their content as a tag map instead of expand/collapse
            val hashMap : ConcurrentHashMap<String, Any> = ConcurrentHashMap()
            if ((billPaymentTransactionResp?.payee?.nickName as? String).isNullOrEmpty().not()) {
                hashMap["transactionTitle"] = "Pay To ${billPaymentTransactionResp?.payee?.nickName}"
            } else {
                hashMap["transactionTitle"] = "Pay To"
            }
            // The detail is the adapter card's masked number, added only when the payee has an
            // account number.
            if (billPaymentTransactionResp?.payee?.consumerAccountNo.isNullOrEmpty().not()) {
                hashMap["transactionDetail"] = Methods.maskMiddleDigits(card?.fullMaskedCardNo)
            }
            // The key is the literal text $transStatus$, dollar signs included.
            hashMap["\$transStatus\$"] = billPaymentTransactionResp?.paymentStatusDescription ?: ""
            if (billPaymentTransactionResp?.amount != null) {
                hashMap["transAmount"] = billPaymentTransactionResp.amount.toString()
            }
            if (billPaymentTransactionResp?.paymentId != null) {
                hashMap["transID"] = billPaymentTransactionResp.paymentId ?:""
            }
            hashMap["postDate"] =
                Methods.formatDateLocalized(
                    (billPaymentTransactionResp?.scheduleDate ?: ""),
                    baseFragment?.context
                )
            // The same address is stored under two keys, and only when it is non-null.
            if (billPaymentTransactionResp?.payee?.address != null) {
                hashMap["location"] = billPaymentTransactionResp.payee?.address ?:""
            }
            if (billPaymentTransactionResp?.payee?.address != null) {
                hashMap["mapLocation"] = billPaymentTransactionResp.payee?.address ?: ""
            }
            hashMap["feeDesc"] = billPaymentTransactionResp?.fee ?: "0.00"
            // Only status S, not I, gets edit and delete through the widget callback.
            if (!billPaymentTransactionResp?.paymentStatus.isNullOrEmpty() && billPaymentTransactionResp?.paymentStatus.equals(
                    "S",
                    true
                )
            ) {
                hashMap["SchBillPayments"] = "EditAndDelete"
                viewHolder!!.containerWdgt!!.widgetView.setWidgetCallback(
                    object : AbstractWidgetCallback() {
                        // The tags are compared ignoring case; any other tag does nothing.
                        override fun onWidgetActionPerformed(tag: String) {
                            if (tag.equals("EditSchBill", ignoreCase = true)) {
                                startEditBillPayment(billPaymentTransactionResp)
                            } else if (tag.equals(
                                    "DeleteSchBill",
                                    ignoreCase = true
                                )
                            ) {
                                cancelTransaction(billPaymentTransactionResp, position)
                            }
                        }
                    })
            }
            // The map is attached to the container's widget as its tag.
            viewHolder.containerWdgt!!.widgetView.tag = hashMap
        } else {
            if (billPaymentTransactionResp?.isExpanded == true) {
                expand(viewHolder, billPaymentTransactionResp)
            } else {
                collapse(viewHolder, position)
            }
        }
        // Hands the row and position to the base class's item manager, which tracks the row's
        // swipe state.
        mItemManger.bind(holder.itemView, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the fragment's context, not the context given to the constructor.
        val view = LayoutInflater.from(baseFragment?.context).inflate(
            R.layout.item_bill_payment_history_new,
            parent,
            false
        )
        return ViewItemHolder(view)
    }

    /**
     * The same swipe layout id serves every position.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.billPaymentSwipeLayout
    }

    /**
     * Looks up the row's views once. Label and button fields are unwrapped from their
     * BaseWidgetView and become null when the wrapper is missing or holds another type. The layout
     * fields have non-null types, so the row layout must contain those ids or construction fails.
     */
    inner class ViewItemHolder(itemView: View) : BaseRecycleViewHolder<Any?>(
        itemView,
        appWidgetsProperties,
        baseFragment
    ) {

        val txtMerchantName: LabelWidget?
        val txtPayTo: LabelWidget?
        val txtTransactionDate: LabelWidget?
        val txtAmount: LabelWidget?
        val txtComments: LabelWidget?
        val txtCardNo: LabelWidget?
        val llCardDynamicFields: LinearLayout
        val llPaymentDetails: LinearLayout
        val lnrCommentSection: LinearLayout
        val llMainContainer: LinearLayout
        val relLoadMore: RelativeLayout
        val btnEditTransfer: ButtonWidget?
        val btnDltTransfer: ButtonWidget?
        val btnShowMoreLess: ButtonWidget?
        val btnEditSwipe : ButtonWidget?
        val btnDltSwipe : ButtonWidget?
        val containerWdgt: BaseWidgetView?
        val billPaymentSwipeLayout: SwipeLayout?
        var swipeListener: BillPaymentSwipeListener? = null

        init {
            txtMerchantName = (itemView.findViewById<View>(R.id.txtMerchantName) as? BaseWidgetView)?.widgetView as? LabelWidget
            txtPayTo = (itemView.findViewById<View>(R.id.txtPayTo) as? BaseWidgetView)?.widgetView as? LabelWidget
            txtTransactionDate = (itemView.findViewById<View>(R.id.txtTransactionDate) as? BaseWidgetView)?.widgetView as? LabelWidget
            txtAmount = (itemView.findViewById<View>(R.id.txtAmount) as? BaseWidgetView)?.widgetView as? LabelWidget
            txtComments = (itemView.findViewById<View>(R.id.txtComments) as? BaseWidgetView)?.widgetView as? LabelWidget

            txtCardNo = (itemView.findViewById<View>(R.id.txtCardNo) as? BaseWidgetView)?.widgetView as? LabelWidget
            llCardDynamicFields = itemView.findViewById(R.id.llCardDynamicFields)
            llPaymentDetails = itemView.findViewById(R.id.llPaymentDetails)
            lnrCommentSection = itemView.findViewById(R.id.lytCommentSection)
            llMainContainer = itemView.findViewById(R.id.llMainContainer)
            relLoadMore = itemView.findViewById(R.id.relLoadMore)

            btnEditTransfer = (itemView.findViewById<View>(R.id.btnEditTransfer) as? BaseWidgetView)?.widgetView?.let {
                it as? ButtonWidget
            }
            btnDltTransfer = (itemView.findViewById<View>(R.id.btnDltTransfer) as? BaseWidgetView)?.widgetView?.let {
                it as? ButtonWidget
            }
            btnShowMoreLess = (itemView.findViewById<View>(R.id.btnShowMoreLess) as? BaseWidgetView)?.widgetView?.let {
                it as? ButtonWidget
            }
            btnEditSwipe = (itemView.findViewById<View>(R.id.billPaymentActionLayoutEditBtn) as? BaseWidgetView)?.widgetView?.let {
                it as? ButtonWidget
            }
            btnDltSwipe = (itemView.findViewById<View>(R.id.billPaymentActionLayoutDeleteBtn) as? BaseWidgetView)?.widgetView?.let {
                it as? ButtonWidget
            }
            // Kept as the wrapper itself, because onBindViewHolder reads its widgetView and
            // layoutTransition directly.
            containerWdgt = itemView.findViewById<View>(R.id.containerWdgt) as? BaseWidgetView
            billPaymentSwipeLayout = itemView.findViewById<View>(R.id.billPaymentSwipeLayout) as? SwipeLayout
        }
    }

}
