/*
 * Shows scheduled bill-payment transactions as swipeable, expandable rows, each filled from a
 * BillPaymentTransaction plus the adapter's card. onBindViewHolder fills the row and sets its
 * listeners. It then either packs the row's values into a map for a touch-type container widget,
 * or expands or collapses the row itself from the item's isExpanded flag. Rows whose payment
 * status is "S" offer edit and delete, both in the expanded area and behind a right-edge swipe.
 * Delete goes through a confirmation dialog to deletePaymentCallBack, and edit opens the bill pay
 * module with the transaction shared. A SwipeStateListener per row reports swipe state back to the
 * adapter.
 */
package com.i2c.mcpcc.billpayment.adapters

import android.animation.LayoutTransition
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.AbstractWidgetCallback
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import java.util.concurrent.ConcurrentHashMap

class SchBillPaymentOneTimeAdapter(
    private val context: Context?,
    private val baseFragment: MCPBaseFragment?,
    private val card: CardDao?,
    private val billPaymentTransactions: List<BillPaymentTransaction>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private val deletePaymentCallBack: DialogCallback?,
    private val alwdCardCat4CustomPayee: String?
) : RecyclerSwipeAdapter<RecyclerView.ViewHolder>() {
    /**
     * Reassigned from the card on every bind, falling back to "USD" and "$". setData and
     * addDataToCache read them.
     */
    private var currencyCode: String? = null
    private var currencySymbol: String? = null
    /**
     * Captured from txtPayTo's configured properties when a row expands and reapplied when a row
     * collapses. Both are shared by all rows, so collapse uses whatever the last expanded row
     * saved.
     */
    private var ellipsize: String? = null
    private var maxLines: String? = null
    /**
     * Cache key under which cancelTransaction stores the payee label built for the cancel dialog.
     */
    private val sourceAccountNoWithNick = "message0"
    /**
     * Key under which the tapped row's index, as a string, goes to the module container before the
     * cancel dialog opens.
     */
    private val position = "position"
    /**
     * View-controller id of the dialog that cancelTransaction shows.
     */
    private val dialogVcIdCancelPayment = "CancelScheduledPayment"


    /**
     * Publishes the expanded transaction. Currency goes into the global CacheManager. Payment id,
     * payee address, fee (defaulting to "0.00") and status text go to the fragment's module
     * callback as shared widget data, and nothing is sent when baseFragment or its callback is
     * null. expand calls this before populateDynamicItems.
     */
    private fun addDataToCache(billPaymentTransactionResp: BillPaymentTransaction?) {
        CacheManager.getInstance().addWidgetData("currency_code", currencyCode)
        CacheManager.getInstance().addWidgetData("currency_symbol", currencySymbol)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "paymentId",
            billPaymentTransactionResp?.paymentId
        )
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "address",
            billPaymentTransactionResp?.payee?.address
        )
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "feeDesc",
            billPaymentTransactionResp?.fee ?: "0.00"
        )
        baseFragment?.baseModuleCallBack?.addWidgetSharedData(
            "statusDesc",
            billPaymentTransactionResp?.paymentStatusDescription
        )
    }

    /**
     * Builds a payee label, stores it together with the row position, then shows the cancel
     * dialog. The label is the name, a space, then the account number, cut to a bullet and its
     * last four digits when longer than four. For example, "Water Co" with "123456789" gives
     * "Water Co •6789", and with "1234" gives "Water Co 1234". With no payee, no label is written
     * and the cache keeps its earlier value.
     */
    private fun cancelTransaction(
        billPaymentTransactionResp: BillPaymentTransaction?,
        position: Int
    ) {
        billPaymentTransactionResp?.payee?.let { payee ->
            val sourceAccount = StringBuilder()
            if (!payee.name.isNullOrEmpty()) {
                sourceAccount.append(payee.name)
            }
            if (!payee.consumerAccountNo.isNullOrEmpty()) {
                if (sourceAccount.toString().isNotEmpty()) {
                    sourceAccount.append(" ")
                }
                val accountNo = payee.consumerAccountNo
                // consumerAccountNo was checked non-empty just above.
                if (accountNo!!.length > 4) {
                    sourceAccount.append("\u2022")
                    sourceAccount.append(accountNo.substring(accountNo.length - 4))
                } else {
                    sourceAccount.append(accountNo)
                }
            }
            CacheManager.getInstance().addWidgetData(
                sourceAccountNoWithNick,
                sourceAccount.toString()
            )
        }
        baseFragment?.moduleContainerCallback?.addData(
            this.position,
            position.toString()
        )
        baseFragment?.moduleContainerCallback?.showDialogVC(
            dialogVcIdCancelPayment, object : DialogCallback {
                override fun onButtonClick(vcID: String?, sentAction: String?) {
                    // Only the dialog action reported with vcID "6" is passed on to
                    // deletePaymentCallBack; other ids are ignored here, while text changes are
                    // always forwarded.
                    if ("6" == vcID) {
                        deletePaymentCallBack?.onButtonClick(vcID, sentAction)
                    }
                }

                override fun onTextChange(sentAction: String?) {
                    deletePaymentCallBack?.onTextChange(sentAction)
                }
            }
        )
    }

    /**
     * Flips isExpanded on the tapped item and clears it on every other item. For example, with
     * item 0 expanded, tapping 2 leaves only 2 expanded, and tapping 2 again collapses all. A null
     * or empty list returns without a refresh.
     */
    private fun changeStateOfItems(position: Int) {
        if (billPaymentTransactions.isNullOrEmpty()) return
        val list = billPaymentTransactions
        val transactionSize = list.size
        for (i in 0 until transactionSize) {
            if (i == position) {
                val state = list[i].isExpanded
                list[i].isExpanded = !state
            } else {
                list[i].isExpanded = false
            }
        }
        // A full refresh is needed because rows other than the tapped one may have changed state.
        notifyDataSetChanged()
    }

    /**
     * Hides the details, dynamic fields, edit and delete buttons and comments. The pay-to
     * truncation saved by expand is restored only when both saved values are non-empty, and
     * maxLines must parse as an Int or toInt throws.
     */
    private fun collapse(viewHolder: ViewItemHolder?) {
        if (viewHolder == null) return
        viewHolder.llPaymentDetails.visibility = View.GONE
        viewHolder.llCardDynamicFields.visibility = View.GONE
        if (!ellipsize.isNullOrEmpty() && !maxLines.isNullOrEmpty()) {
            viewHolder.txtPayTo?.setEllipsize(TextEllipsize.getEnum(ellipsize))
            viewHolder.txtPayTo?.setMaxLines(maxLines!!.toInt())
        }
        viewHolder.btnEditTransfer?.visibility = View.GONE
        viewHolder.btnDltTransfer?.visibility = View.GONE
        viewHolder.lnrCommentSection.visibility = View.GONE
    }

    /**
     * Shows the details area, publishes shared data and rebuilds the dynamic fields.
     */
    private fun expand(
        viewHolder: ViewItemHolder?,
        billPaymentTransactionResp: BillPaymentTransaction?
    ) {
        if (viewHolder == null) return
        addDataToCache(billPaymentTransactionResp)
        setCommentsSectionView(viewHolder, billPaymentTransactionResp)
        viewHolder.llPaymentDetails.visibility = View.VISIBLE
        viewHolder.llCardDynamicFields.visibility = View.VISIBLE
        // Swiping is disabled while expanded. If the row had been swiped open, its flag is cleared
        // and every open swipe layout is closed.
        viewHolder.billPaymentSwipeLayout?.setSwipeEnabled(false)
        if (billPaymentTransactionResp?.isSwiped == true) {
            billPaymentTransactionResp.isSwiped = false
            closeAllItems()
        }
        // Dynamic items populated in expand layout
        val sortedMap = Methods.getSortedDynamicData(appWidgetsProperties)
        // Dynamic fields are rebuilt into llCardDynamicFields on every expand, from the properties
        // sorted by Methods.getSortedDynamicData.
        Methods.populateDynamicItems(
            baseFragment,
            viewHolder.llCardDynamicFields,
            sortedMap,
            baseFragment?.baseModuleCallBack,
            true,
            1
        )
        // Saves the configured ellipsize and max-lines values before lifting both, so the full
        // pay-to text shows while expanded; collapse puts them back.
        viewHolder.txtPayTo?.let { view ->
            view.takeIf { it.isPropertyConfigured(PropertyId.ELLIPSIZE.getPropertyId()) }?.let {
                ellipsize = it.getPropertyValue(PropertyId.ELLIPSIZE.getPropertyId())
            }
            view.takeIf { it.isPropertyConfigured(PropertyId.MAX_LINES.getPropertyId()) }?.let {
                maxLines = it.getPropertyValue(PropertyId.MAX_LINES.getPropertyId())
            }
            view.setEllipsize(null)
            view.setMaxLines(Int.MAX_VALUE)
        }
        // Edit and delete appear only when paymentStatus equals "S", ignoring case; any other
        // status, or none, hides them.
        if (!billPaymentTransactionResp?.paymentStatus.isNullOrEmpty() && ("S".equals(
                billPaymentTransactionResp?.paymentStatus, ignoreCase = true
            ))
        ) {
            viewHolder.btnEditTransfer?.visibility = View.VISIBLE
            viewHolder.btnDltTransfer?.visibility = View.VISIBLE
        } else {
            viewHolder.btnEditTransfer?.visibility = View.GONE
            viewHolder.btnDltTransfer?.visibility = View.GONE
        }
    }

    private fun handleExpandButton(
        holder: ViewItemHolder?,
        billPaymentTransactionResp: BillPaymentTransaction?
    ) {
        // Chooses expand or collapse from the item's own isExpanded flag.
        if (billPaymentTransactionResp?.isExpanded == true) expand(
            holder,
            billPaymentTransactionResp
        ) else collapse(holder)
    }

    private fun setCommentsSectionView(
        viewHolder: ViewItemHolder?,
        billPaymentTransactionResp: BillPaymentTransaction?
    ) {
        // Comments count only when they are a String; another type, null or empty text hides the
        // section.
        val txtComments = billPaymentTransactionResp?.comments as? String
        if (txtComments.isNullOrEmpty()) {
            viewHolder?.lnrCommentSection?.visibility = View.GONE
        } else {
            viewHolder?.lnrCommentSection?.visibility = View.VISIBLE
            viewHolder?.txtComments?.setText(txtComments)
        }
    }

    /**
     * Fills the collapsed row. The nickname is set only when non-empty. The card number comes from
     * the adapter's card and so is the same for every row. A missing date is passed to the
     * formatter as "", and a missing amount shows as "0.00".
     */
    private fun setData(
        viewHolder: ViewItemHolder?,
        billPaymentTransactionResp: BillPaymentTransaction?
    ) {
        if (viewHolder == null || billPaymentTransactionResp == null) return
        val nickName = billPaymentTransactionResp.payee?.nickName as? String
        if (!nickName.isNullOrEmpty()) {
            viewHolder.txtMerchantName?.setText(nickName)
        }
        viewHolder.txtCardNo?.setText(
            Methods.maskMiddleDigits(
                card?.fullMaskedCardNo
            ), true
        )
        val date = billPaymentTransactionResp.scheduleDate ?: ""
        viewHolder.txtTransactionDate?.setText(
            Methods.formatDateLocalized(date, baseFragment?.context), true
        )
        val amount = billPaymentTransactionResp.amount ?: "0.00"
        viewHolder.txtAmount?.setAmountText(currencyCode, currencySymbol, amount)
    }

    private fun setListeners(
        viewItemHolder: ViewItemHolder?,
        billPaymentTransactionResp: BillPaymentTransaction?,
        position: Int
    ) {
        // A row tap toggles expansion only when the container widget has no TOUCH_TYPE property
        // configured; otherwise the widget path in onBindViewHolder handles actions. The position
        // is captured at bind time.
        val wdgtView = viewItemHolder?.containerWdgt?.widgetView
        if (viewItemHolder != null && wdgtView != null && !wdgtView.isPropertyConfigured(
                PropertyId.TOUCH_TYPE.getPropertyId()
            )
        ) {
            viewItemHolder.llMainContainer.setOnClickListener { changeStateOfItems(position) }
        }
        // Expanded items get their comments section refreshed on each bind.
        billPaymentTransactionResp?.takeIf { it.isExpanded }?.let {
            setCommentsSectionView(
                viewItemHolder,
                it
            )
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
    }

    /**
     * Opens the bill pay module by building a menu item with task "m_BillPay". Only when the
     * created fragment is a ModuleContainer does this go on. It writes alwdCardCat4CustomPayee
     * onto the transaction's own payee, shares the transaction under "billPayment", and pushes the
     * fragment without animation.
     */
    private fun startEditBillPayment(billPaymentTransactionResp: BillPaymentTransaction?) {
        val dashboardMenuItem = DashboardMenuItem()
        dashboardMenuItem.taskId = "m_BillPay"
        val fragment: BaseFragment? = AppUtils.createFragmentForMenu(context, dashboardMenuItem)
        if (fragment is ModuleContainer) {
            billPaymentTransactionResp?.payee?.alwdCardCat4CustomPayee = alwdCardCat4CustomPayee
            fragment.addSharedDataObj("billPayment", billPaymentTransactionResp)
            baseFragment?.addFragmentOnTopWithoutAnimation(fragment)
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return billPaymentTransactions?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as? ViewItemHolder
        val item = billPaymentTransactions?.get(position)
        // Turns on CHANGING transitions so size changes inside the container, such as expand and
        // collapse, are animated.
        viewHolder?.containerWdgt?.getLayoutTransition()
            ?.enableTransitionType(LayoutTransition.CHANGING)
        // Currency must be set before setData, which passes it to the amount label.
        currencyCode = card?.currencyCode ?: "USD"
        currencySymbol = card?.currencySymbol ?: "$"
        setData(viewHolder, item)
        setListeners(viewHolder, item, position)
        val wdgtView = viewHolder?.containerWdgt?.widgetView
        // Rows without a touch-type widget expand or collapse here from the item's flag.
        if (wdgtView != null && !wdgtView.isPropertyConfigured(PropertyId.TOUCH_TYPE.getPropertyId())) {
            handleExpandButton(viewHolder, item)
        }
        // Only status "S" rows get the swipe-revealed edit and delete actions; all other rows have
        // swiping disabled.
        if (!item?.paymentStatus.isNullOrEmpty() && ("S".equals(
                item?.paymentStatus,
                ignoreCase = true
            ))
        ) {
            val swipeLayout = viewHolder?.billPaymentSwipeLayout
            swipeLayout?.setSwipeEnabled(true)
            viewHolder?.btnEditSwipe?.visibility = View.VISIBLE
            viewHolder?.btnDltSwipe?.visibility = View.VISIBLE
            swipeLayout?.visibility = View.VISIBLE
            swipeLayout?.setShowMode(SwipeLayout.ShowMode.PullOut)
            // Dragging from the right edge pulls out the view with id actionLayout.
            swipeLayout?.addDrag(
                SwipeLayout.DragEdge.Right,
                swipeLayout.findViewById(R.id.actionLayout)
            )
            // The listener from an earlier bind is removed first, so a recycled holder does not
            // keep reporting to the previous row's transaction. The new one is kept on the holder
            // for the next bind.
            viewHolder?.swipeStateListener?.let { swipeLayout?.removeSwipeListener(it) }
            val swipeStateListener = SwipeStateListener(
                item, this
            )
            swipeLayout?.addSwipeListener(swipeStateListener)
            viewHolder?.swipeStateListener = swipeStateListener
            viewHolder?.btnEditSwipe?.setOnClickListener { item.let { startEditBillPayment(it) } }
            // After opening the cancel dialog, every swipe layout is closed.
            viewHolder?.btnDltSwipe?.setOnClickListener {
                cancelTransaction(
                    item,
                    position
                )
                closeAllItems()
            }
        } else {
            viewHolder?.billPaymentSwipeLayout?.setSwipeEnabled(false)
        }
        // Touch-type widget path: row values are packed into a map and set as the widget's tag
        // instead of filling labels.
        if (wdgtView != null && wdgtView.isPropertyConfigured(PropertyId.TOUCH_TYPE.getPropertyId())) {
            val hashMap = ConcurrentHashMap<String, Any?>()
            // Title is "Pay To " plus the nickname, or just "Pay To" when the nickname is missing,
            // empty or not a String.
            if (!(item?.payee?.nickName as? String).isNullOrEmpty()) {
                hashMap["transactionTitle"] =
                    "Pay To " + item?.payee?.nickName
            } else {
                hashMap["transactionTitle"] = "Pay To"
            }
            // The detail shows the masked card number, but only when the payee has an account
            // number.
            if (!item?.payee?.consumerAccountNo.isNullOrEmpty()) {
                hashMap["transactionDetail"] =
                    Methods.maskMiddleDigits(card?.fullMaskedCardNo)
            }
            // The key is the literal text "$transStatus$"; the backslash only escapes Kotlin
            // string templates.
            hashMap["\$transStatus\$"] = item?.paymentStatusDescription ?: ""
            // ConcurrentHashMap rejects null values, so missing fields are left out
            item?.amount?.let { hashMap["transAmount"] = it }
            item?.paymentId?.let { hashMap["transID"] = it }
            val date = item?.scheduleDate ?: ""
            hashMap["postDate"] = Methods.formatDateLocalized(date, baseFragment?.context)
            item?.payee?.address?.let { hashMap["location"] = it }
            item?.payee?.address?.let { hashMap["mapLocation"] = it }
            hashMap["feeDesc"] = item?.fee ?: "0.00"
            // For status "S", the map carries "EditAndDelete", and widget actions tagged
            // "EditSchBill" or "DeleteSchBill" (ignoring case) run edit or cancel. For other
            // statuses no callback is set here.
            if (!item?.paymentStatus.isNullOrEmpty() && "S".equals(
                    item?.paymentStatus,
                    ignoreCase = true
                )
            ) {
                hashMap["SchBillPayments"] = "EditAndDelete"
                wdgtView.setWidgetCallback(object : AbstractWidgetCallback() {
                    override fun onWidgetActionPerformed(tag: String) {
                        if ("EditSchBill".equals(tag, ignoreCase = true)) {
                            startEditBillPayment(item)
                        } else if ("DeleteSchBill".equals(tag, ignoreCase = true)) {
                            cancelTransaction(item, position)
                        }
                    }
                })
            }
            wdgtView.setTag(hashMap)
        } else {
            if (item?.isExpanded == true) expand(viewHolder, item) else collapse(viewHolder)
        }

        // Registers the row with the swipe base adapter's item manager for this position.
        mItemManger.bind(holder.itemView, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the fragment's context and without attaching, so the RecyclerView adds the
        // view itself.
        val v = LayoutInflater.from(baseFragment?.context)
            .inflate(R.layout.item_bill_payment_history_one_timenew, parent, false)
        return ViewItemHolder(v)
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {
        // Every row uses the same swipe layout id.
        return R.id.billPaymentSwipeLayout
    }

    /**
     * Most widget fields are BaseWidgetView wrappers whose inner widgetView is cast; a missing
     * view or a different type leaves the field null. The LinearLayout fields are non-null types,
     * so those ids must exist in the layout.
     */
    inner class ViewItemHolder(itemView: View) :
        BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties, baseFragment) {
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
        /**
         * The Transfer buttons sit in the expanded details, and the Swipe buttons in the action
         * layout that a swipe reveals.
         */
        val btnEditTransfer: ButtonWidget?
        val btnDltTransfer: ButtonWidget?
        val btnEditSwipe: ButtonWidget?
        val btnDltSwipe: ButtonWidget?
        val containerWdgt: BaseWidgetView?
        val billPaymentSwipeLayout: SwipeLayout?
        var swipeStateListener: SwipeStateListener? = null

        init {
            txtMerchantName = (itemView.findViewById<View>(R.id.txtMerchantName) as? BaseWidgetView)?.widgetView as? LabelWidget
            txtPayTo = (itemView.findViewById<View>(R.id.txtPayTo) as? BaseWidgetView)?.widgetView as? LabelWidget
            txtTransactionDate =
                (itemView.findViewById<View>(R.id.txtTransactionDate) as? BaseWidgetView)?.widgetView as? LabelWidget
            txtAmount =
                (itemView.findViewById<View>(R.id.txtAmount) as? BaseWidgetView)?.widgetView as? LabelWidget
            txtComments =
                (itemView.findViewById<View>(R.id.txtComments) as? BaseWidgetView)?.widgetView as? LabelWidget
            txtCardNo =
                (itemView.findViewById<View>(R.id.txtCardNo) as? BaseWidgetView)?.widgetView as? LabelWidget
            llCardDynamicFields =
                itemView.findViewById(R.id.llCardDynamicFields)
            llPaymentDetails = itemView.findViewById(R.id.llPaymentDetails)
            lnrCommentSection = itemView.findViewById(R.id.lytCommentSection)
            llMainContainer = itemView.findViewById(R.id.llMainContainer)
            btnEditTransfer =
                (itemView.findViewById<View>(R.id.btnEditTransfer) as? BaseWidgetView)?.widgetView as? ButtonWidget
            btnDltTransfer =
                (itemView.findViewById<View>(R.id.btnDltTransfer) as? BaseWidgetView)?.widgetView as? ButtonWidget
            btnEditSwipe =
                (itemView.findViewById<View>(R.id.billPaymentActionLayoutEditBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
            btnDltSwipe =
                (itemView.findViewById<View>(R.id.billPaymentActionLayoutDeleteBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
            containerWdgt =
                itemView.findViewById<View>(R.id.containerWdgt) as? BaseWidgetView
            billPaymentSwipeLayout =
                itemView.findViewById<View>(R.id.billPaymentSwipeLayout) as? SwipeLayout
        }
    }
}
