/*
 * Binds a list of card transactions into a RecyclerView, with an optional fee summary header row
 * for any entry whose itemtype is 1. Tapping a row toggles expansion. On the first expand of a
 * holder, expand builds a nested detail adapter from getDetailedData, and
 * ExpandLayoutChangeListener measures the grown row and animates to it. Later expands and
 * collapses animate between heights kept in view tags. onTransactionClick keeps at most one row
 * open by tracking prvPosition and viewHolderPrev, and onBindViewHolder replays each entry's
 * isExpanded flag on recycled holders. Dispute actions in the detail list act on transPosition,
 * the row expanded last, and selection mode swaps icons for check boxes and forces rows collapsed.
 */
package com.i2c.mcpcc.transactionhistory.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.callbacks.TransactionListener
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.FeeSummaryResponse
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.transactionhistory.model.DetailTransactionHistory
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.animation.Animator
import com.i2c.mobile.base.adapter.BaseAdapter
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.DisputeViewTypes
import com.i2c.mobile.base.enums.TextEllipsize
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.AbstractWidgetCallback
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.google.gson.GsonBuilder
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

/**
 * transactionHistories may hold null entries, which onBindViewHolder skips; header rows live in
 * the same list as transactions, told apart only by itemtype.
 */
class CardActivityAdapter(
    private val context: Context,
    private val card: CardDao,
    transactionHistories: List<TransactionHistory?>,
    private val appWidgetsProperties: Map<String, Map<String, String>>,
    private val feeSummaryDaoList: List<FeeSummaryResponse>?,
    private val baseFragment: BaseFragment
) : BaseAdapter() {


    /**
     * Read in onBindViewHolder and onTransactionClick: when true, rows show check boxes, hide the
     * container, are forced collapsed and ignore taps, so a change takes effect as each row is
     * rebound.
     */
    var isSelectionMode: Boolean = false
    /**
     * ellipsize, ellipsizeMerchant, maxLines and maxLinesMerchant hold label settings read in
     * expand before they are cleared and put back in collapse; they are shared by all rows, so the
     * last expanded row's configuration is reapplied to every collapsed row.
     */
    private var ellipsize: String? = null
    private var ellipsizeMerchant: String? = null
    private var maxLines: String? = null
    private var maxLinesMerchant: String? = null
    /**
     * Position of the row most recently expanded; the dispute click listeners given to every
     * detail adapter read it to decide which transaction they act on.
     */
    private var transPosition = 0
    /**
     * prvPosition and viewHolderPrev remember the row and holder last tapped, so tapping a
     * different row can collapse the one that was open.
     */
    private var prvPosition = 0
    var viewHolderPrev: CardActivityViewHolder? = null
    val transactionHistories: List<TransactionHistory?> = transactionHistories


    /**
     * Scratch value recomputed before each use in expand, setTransactionData and
     * onOpenDisputeFragmentClick; it holds whatever was last computed, not a per-row state.
     */
    var disputeStatus = 0


    /**
     * Height of the row before its latest expand, captured in expand; while it is still zero
     * collapse skips its animation. ExpandLayoutChangeListener also reads it as the animation
     * start.
     */
    var collapsedHeight = 0
    var transSelectedCallback: TransactionListener? = null
    /**
     * Full measured height of an expanded row, written by ExpandLayoutChangeListener and reread
     * from itemParent's tag on later expands.
     */
    var expandedHeight = 0
    /**
     * One listener instance is passed to every detail adapter, so it cannot tell rows apart and
     * goes through transPosition.
     */
    private val openDisputeFragment = View.OnClickListener { v -> onOpenDisputeFragmentClick(v) }

    private val openDisputeDetail = View.OnClickListener { v -> onOpenDisputeDetailClick(v) }

    /**
     * Animates itemParent from its current height down to the collapsed height saved in
     * rvTransactionDetail's tag, for example 420 to 120 pixels over 300 ms, and then restores the
     * saved label settings. Nothing is animated until some expand has set collapsedHeight and the
     * tag.
     */
    private fun collapse(viewHolder: CardActivityViewHolder) {

        if (0 != collapsedHeight) {
            if (null != viewHolder.rvTransactionDetail.tag) {
                Animator.animate(viewHolder.itemParent)
                    .interpolator(DecelerateInterpolator()).duration(300)
                    .custom(
                        { view, aFloat ->
                            collapseAnimationStep(
                                viewHolder,
                                view,
                                aFloat
                            )
                        },
                        viewHolder.itemParent.height.toFloat(),
                        (viewHolder.rvTransactionDetail.tag as Int).toFloat()
                    )
                    .start()
            }
        }

        // Settings are restored only when both ellipsize and max lines were captured; maxLines
        // must parse as an Int or toInt throws.
        if (!ellipsize.isNullOrEmpty()) {
            if (!maxLines.isNullOrEmpty()) {
                viewHolder.txtTransactionName?.setEllipsize(TextEllipsize.getEnum(ellipsize))
                viewHolder.txtTransactionName?.setMaxLines(maxLines!!.toInt())
            }
        }

        if (!ellipsizeMerchant.isNullOrEmpty()) {
            if (!maxLinesMerchant.isNullOrEmpty()) {
                viewHolder.txtMerchantName?.setEllipsize(
                    TextEllipsize.getEnum(
                        ellipsizeMerchant
                    )
                )
                viewHolder.txtMerchantName?.setMaxLines(maxLinesMerchant!!.toInt())
            }
        }
        // The announcement is made only when the row's isExpanded flag is already false; the flag
        // must be non-null here.
        if (-1 != viewHolder.itemPosition && viewHolder.itemPosition <= transactionHistories.size)
            if (null != transactionHistories[viewHolder.itemPosition])
                if (!transactionHistories[viewHolder.itemPosition]!!.isExpanded!!)
                    viewHolder.itemView.announceForAccessibility("The View is Collapsed")
    }

    /**
     * Called for each animation frame: fixes itemParent's layout height to the animated value and
     * requests a new layout so the row shrinks step by step.
     */
    private fun collapseAnimationStep(
        viewHolder: CardActivityViewHolder,
        view: View,
        aFloat: Float
    ) {
        viewHolder.itemParent.layoutParams.height = aFloat.toInt()
        viewHolder.itemParent.requestLayout()
    }

    /**
     * On a holder with no detail adapter, stores the current height as the collapsed height,
     * attaches ExpandLayoutChangeListener, sets the detail adapter and shows the list; the
     * listener then measures the grown row and animates to it. Otherwise it animates straight from
     * collapsedHeight to the height saved in itemParent's tag. Either way it then saves the
     * configured label settings and lifts the ellipsize and line limits.
     */
    private fun expand(viewHolder: CardActivityViewHolder, transactionHistory: TransactionHistory) {

        val list = getDetailedData(transactionHistory)
        // The collapsed height is kept in the detail list's tag, the expanded height in the item's tag
        collapsedHeight = viewHolder.itemParent.height
        viewHolder.rvTransactionDetail.tag = collapsedHeight
        // The adapter is null on a fresh holder and after onBindViewHolder moves the holder to
        // another position, so the detail list is rebuilt and remeasured once per holder and
        // position.
        if (null == viewHolder.rvTransactionDetail.adapter) {
            viewHolder.itemView.addOnLayoutChangeListener(
                ExpandLayoutChangeListener(
                    viewHolder,
                    this
                )
            )

            // A view-dispute action appears in the details only when the card's
            // allowDisputeOnCardActivity is "Y" in any case and the transaction's
            // isDisputeViewAllowed, which must be non-null, is true.
            disputeStatus = DisputeViewTypes.NONE.disputeViewType

            if (!card.allowDisputeOnCardActivity.isNullOrEmpty()) {
                if ("Y".equals(card.allowDisputeOnCardActivity, ignoreCase = true)) {
                    if (transactionHistory.isDisputeViewAllowed!!) {
                        disputeStatus = DisputeViewTypes.VIEW_DISPUTE.disputeViewType
                    }
                }
            }

            val cardActivityDetailAdapter = CardActivityDetailAdapter(
                context,
                list,
                appWidgetsProperties,
                disputeStatus,
                openDisputeFragment,
                openDisputeDetail
            )
            viewHolder.rvTransactionDetail.adapter = cardActivityDetailAdapter
            viewHolder.rvTransactionDetail.visibility = View.VISIBLE

        } else {
            // Relies on ExpandLayoutChangeListener having stored the measured height in
            // itemParent's tag during this holder's first expand.
            expandedHeight = viewHolder.itemParent.tag as Int

            Animator.animate(viewHolder.itemView)
                .interpolator(DecelerateInterpolator()).duration(300)
                .custom(
                    { view, aFloat ->
                        expandAnimationStep(
                            viewHolder,
                            view,
                            aFloat
                        )
                    },
                    collapsedHeight.toFloat(),
                    expandedHeight.toFloat()
                )
                .start()


        }

        // Each configured value is captured before the limits are cleared below, so that collapse
        // has something to restore.
        if (viewHolder.txtTransactionName?.isPropertyConfigured(PropertyId.ELLIPSIZE.propertyId) == true) {
            ellipsize =
                viewHolder.txtTransactionName?.getPropertyValue(PropertyId.ELLIPSIZE.propertyId)
        }

        if (viewHolder.txtTransactionName?.isPropertyConfigured(PropertyId.MAX_LINES.propertyId) == true)
            maxLines =
                viewHolder.txtTransactionName?.getPropertyValue(PropertyId.MAX_LINES.propertyId)

        if (viewHolder.txtMerchantName?.isPropertyConfigured(PropertyId.ELLIPSIZE.propertyId) == true) {
            ellipsizeMerchant =
                viewHolder.txtMerchantName?.getPropertyValue(PropertyId.ELLIPSIZE.propertyId)
        }

        if (viewHolder.txtMerchantName?.isPropertyConfigured(PropertyId.MAX_LINES.propertyId) == true) {
            maxLinesMerchant =
                viewHolder.txtMerchantName?.getPropertyValue(PropertyId.MAX_LINES.propertyId)
        }
        // No ellipsize and Int.MAX_VALUE lines let the full merchant and transaction names wrap in
        // the expanded row.
        viewHolder.txtTransactionName?.setEllipsize(null)
        viewHolder.txtTransactionName?.setMaxLines(Int.MAX_VALUE)
        viewHolder.txtMerchantName?.setEllipsize(null)
        viewHolder.txtMerchantName?.setMaxLines(Int.MAX_VALUE)

    }

    private fun expandAnimationStep(
        viewHolder: CardActivityViewHolder,
        view: View,
        aFloat: Float
    ) {
        viewHolder.itemView.layoutParams.height = aFloat.toInt()
        viewHolder.itemView.requestLayout()
    }

    /**
     * Builds the detail rows in a fixed order: transaction id, status with a date, merchant
     * location, bankNFxRateDiff and earned points. Each row is added only when its source field is
     * non-empty, and left labels are localized message texts looked up by key.
     */
    private fun getDetailedData(transactionHistory: TransactionHistory): List<DetailTransactionHistory> {
        val detailList: MutableList<DetailTransactionHistory> = ArrayList()

        if (!transactionHistory.transId.isNullOrEmpty()) {
            val item = DetailTransactionHistory()
            item.leftSideLabel = RoomDataBaseUtil.getMessageText("10192")
            item.rightSideLabel = transactionHistory.transId
            item.image = "ic_transaction_id"
            item.isTransId = true
            detailList.add(item)
        }

        // Status "P" adds a status row plus a date row that uses postedDate, or transDate when
        // postedDate is empty. Status "A" adds only a status row, and any other value adds
        // neither.
        if (null != transactionHistory.transStatus) {
            if (transactionHistory.transStatus == "P") {
                val item = DetailTransactionHistory()
                item.leftSideLabel = RoomDataBaseUtil.getMessageText("10201")
                item.rightSideLabel = RoomDataBaseUtil.getMessageText("10367")
                detailList.add(item)


                if (!transactionHistory.postedDate.isNullOrEmpty()) {
                    val date = DetailTransactionHistory()
                    date.leftSideLabel = RoomDataBaseUtil.getMessageText("10193")
                    date.rightSideLabel =
                        Methods.formatDateLocalized(transactionHistory.postedDate, context)
                    detailList.add(date)

                } else {
                    if (!transactionHistory.transDate.isNullOrEmpty()) {
                        val date = DetailTransactionHistory()
                        date.leftSideLabel = RoomDataBaseUtil.getMessageText("10193")
                        date.rightSideLabel =
                            Methods.formatDateLocalized(transactionHistory.transDate, context)
                        detailList.add(date)
                    }
                }
            } else if (transactionHistory.transStatus == "A") {
                val item = DetailTransactionHistory()
                item.leftSideLabel = RoomDataBaseUtil.getMessageText("10201")
                item.rightSideLabel = RoomDataBaseUtil.getMessageText("10366")
                detailList.add(item)
            }
        }
        if (!transactionHistory.merchantLocation.isNullOrEmpty()) {
            val item = DetailTransactionHistory()
            item.leftSideLabel = RoomDataBaseUtil.getMessageText("10964")
            item.rightSideLabel = transactionHistory.merchantLocation
            item.image = "ic_transaction_location"
            detailList.add(item)
        }

        // The sign is shown by the arrow image rather than the text: "-1.25" gives ic_ecb_down
        // with "1.25", and "+0.5" gives ic_ecb_up with "0.5". A zero value adds no row, and an
        // unparsable one adds no row but logs the error.
        if (!transactionHistory.bankNFxRateDiff.isNullOrEmpty()) {
            try {
                val ecbDifference = transactionHistory.bankNFxRateDiff!!
                val ecbValue = ecbDifference.toDouble()
                if (ecbValue != 0.0) {
                    val ecb = DetailTransactionHistory()
                    ecb.leftSideLabel = RoomDataBaseUtil.getMessageText("11885")
                    if (ecbValue < 0) {
                        ecb.rytDataImage = "ic_ecb_down"
                        ecb.rightSideLabel = ecbDifference.replace("-", "")
                    } else {
                        ecb.rytDataImage = "ic_ecb_up"
                        ecb.rightSideLabel = ecbDifference.replace("+", "")
                    }
                    detailList.add(ecb)
                }
            } catch (ex: NumberFormatException) {
                AppUtils.logError("ECB number exception", ex.message)
            }
        }

        // Only values that parse to more than zero add a row, which shows the raw string;
        // unparsable values add nothing.
        if (!transactionHistory.earnedPoints.isNullOrEmpty()) {
            try {
                val points = transactionHistory.earnedPoints!!
                if (points.toDouble() > 0.0) {
                    val earnPoint = DetailTransactionHistory()
                    earnPoint.leftSideLabel = RoomDataBaseUtil.getMessageText("10196")
                    earnPoint.rightSideLabel = transactionHistory.earnedPoints
                    earnPoint.image = "ic_transaction_reward"
                    detailList.add(earnPoint)
                }
            } catch (e: NumberFormatException) {
                e.message!!
            }
        }

        return detailList
    }




    /**
     * Rebuilds the header's fee rows on each bind. It removes the old children, inflates one
     * fee_summary_list_items view per entry, applies the widget properties to it, and fills in the
     * description, the subtitle and the fee formatted in the card's currency.
     */
    private fun initializeData(holderHeader: ViewHeaderHolder, dataList: List<FeeSummaryResponse>?) {

        val layoutId = R.layout.fee_summary_list_items

        if (holderHeader.llCardDynamicFields.childCount > 0)
            holderHeader.llCardDynamicFields.removeAllViews()

        if (!dataList.isNullOrEmpty()) {

            var lastSeparatorView: View? = null

            for (i in dataList.indices) {
                val itemSummary = LayoutInflater.from(baseFragment.context).inflate(layoutId, null)

                AppUtils.setWidgetPropertiesRecursive(
                    itemSummary as ViewGroup,
                    appWidgetsProperties
                )

                val fsDescription = itemSummary.findViewById<BaseWidgetView>(R.id.fsDescription)
                val fsSubtitle = itemSummary.findViewById<BaseWidgetView>(R.id.fsSubtitle)
                val fsFee = itemSummary.findViewById<BaseWidgetView>(R.id.fsFee)
                lastSeparatorView = itemSummary.findViewById(R.id.separatorView)

                (fsDescription.widgetView as LabelWidget).text = dataList[i].description
                (fsSubtitle.widgetView as LabelWidget).text = dataList[i].subtitle

                (fsFee.widgetView as LabelWidget).setAmountText(
                    card.currencyCode,
                    card.currencySymbol, dataList[i].fee
                )

                holderHeader.llCardDynamicFields.addView(itemSummary)
            }
            // Hides only the last row's separator, so lines appear between entries but not after
            // the final one.
            lastSeparatorView?.visibility = View.GONE
        }
    }

    /**
     * Flips isSelected, which must be non-null, and sets the button state to match the new value:
     * a row going from unselected to selected gets SELECTED_STATE. Then transSelectedCallback is
     * told so it can react to the changed selection.
     */
    private fun onCheckBoxClick(
        transactionHistory: TransactionHistory,
        holder: RecyclerView.ViewHolder,
        view: View
    ) {

        val viewHolder = holder as CardActivityViewHolder

        if (transactionHistory.isSelected!!) {
            viewHolder.btnCheckBox?.setButtonState(ButtonWidget.ACTIVE_STATE)
        } else {

            viewHolder.btnCheckBox?.setButtonState(ButtonWidget.SELECTED_STATE)
        }

        transactionHistory.isSelected = !transactionHistory.isSelected!!
        transSelectedCallback?.onTransSelected()
    }

    /**
     * The clicked view is ignored; the row comes from transPosition, the one expanded last.
     */
    private fun onOpenDisputeDetailClick(view: View?) {
        viewDisputeDetails(transPosition)
    }

    /**
     * For the entry at transPosition (null entries are ignored), picks LOG_DISPUTE when the card
     * allows disputes and the transaction has no disputeTransId, VIEW_DISPUTE when it has one, and
     * NONE when the card does not allow disputes. Only LOG_DISPUTE opens m_LogDispute; NONE and
     * VIEW_DISPUTE both open m_ViewDispute. The module gets data only when the created fragment is
     * a ModuleContainer.
     */
    private fun onOpenDisputeFragmentClick(view: View?) {
        val transactionHistory = transactionHistories[transPosition] ?: return
        disputeStatus = DisputeViewTypes.NONE.disputeViewType

        if (!card.allowDisputeOnCardActivity.isNullOrEmpty()) {
            if ("Y".equals(card.allowDisputeOnCardActivity, ignoreCase = true)) {

                if (!transactionHistory.disputeTransId.isNullOrEmpty()) {
                    disputeStatus = DisputeViewTypes.VIEW_DISPUTE.disputeViewType
                } else {
                    disputeStatus = DisputeViewTypes.LOG_DISPUTE.disputeViewType
                }
            }
        }

        // A Gson round trip gives the module a new TransactionHistory instance built from the same
        // field values, with dates written in the pattern set here.
        val builder = GsonBuilder()
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss.S")
        val gson = builder.create()
        val strContent: String = gson.toJson(transactionHistory)
        val modelHistory = gson.fromJson(strContent, TransactionHistory::class.java)

        if (!transactionHistory.amount.isNullOrEmpty())
            CacheManager.getInstance()
                .addWidgetData(
                    "\$MaxValue\$",
                    abs(transactionHistory.amount!!.toDouble()).toString()
                )

        val dashboardMenuItem = DashboardMenuItem()

        val transDate = Methods.formatDateLocalized(transactionHistory.transDate, context)


        // The log path passes 0.0 and the absolute amount as value bounds and the transaction
        // amount as the dispute amount. The view path instead passes the stored dispute amount,
        // id, status, date, remarks and reason.
        if (disputeStatus == DisputeViewTypes.LOG_DISPUTE.disputeViewType) {
            dashboardMenuItem.taskId = "m_LogDispute"
            val fragment = AppUtils.createFragmentForMenu(context, dashboardMenuItem)

            if (fragment is ModuleContainer) {

                baseFragment.showProgressDialog()

                fragment.addWidgetSharedData("min_value", "0.0")

                if (!transactionHistory.amount.isNullOrEmpty())
                    fragment.addWidgetSharedData(
                        "max_value",
                        abs(transactionHistory.amount!!.toDouble()).toString()
                    )
                fragment.addSharedDataObj("SelectedCard", card)
                fragment.addSharedDataObj("transactionHistoryObject", modelHistory)

                fragment.addWidgetSharedData("merchantName", transactionHistory.merchantName)
                fragment.addWidgetSharedData("transactionDate", transDate)
                fragment.addWidgetSharedData("transactionAmount", transactionHistory.amount)
                fragment.addWidgetSharedData("currency_symbol", transactionHistory.currencySymbol)
                fragment.addWidgetSharedData("currency_code", transactionHistory.currencyCode)
                fragment.addWidgetSharedData("transactionName", transactionHistory.transDesc)
                fragment.addWidgetSharedData(
                    "disputeReqBean.disputeAmount",
                    transactionHistory.amount
                )

                (baseFragment as MCPBaseFragment).moduleContainerCallback.addData(
                    "refreshUI",
                    "Y"
                )

                // Both paths first show the progress dialog and set refreshUI to "Y" through
                // baseFragment, which must be an MCPBaseFragment. The log module is added with a
                // fade animation and the view module without one.
                baseFragment.addFragmentOnTopWithFadeAnimation(fragment)


            }

        } else {


            dashboardMenuItem.taskId = "m_ViewDispute"
            val fragment = AppUtils.createFragmentForMenu(context, dashboardMenuItem)

            if (fragment is ModuleContainer) {

                baseFragment.showProgressDialog()

                fragment.addSharedDataObj("SelectedCard", card)

                fragment.addSharedDataObj("transactionHistoryObject", modelHistory)

                fragment.addWidgetSharedData("merchantName", transactionHistory.merchantName)
                fragment.addWidgetSharedData("transactionDate", transDate)
                fragment.addWidgetSharedData("transactionAmount", transactionHistory.amount)
                fragment.addWidgetSharedData("currency_symbol", transactionHistory.currencySymbol)
                fragment.addWidgetSharedData("currency_code", transactionHistory.currencyCode)
                fragment.addWidgetSharedData("transactionName", transactionHistory.transDesc)
                fragment.addWidgetSharedData(
                    "disputeReqBean.disputeAmount",
                    transactionHistory.disputeAmount
                )
                fragment.addWidgetSharedData("disputeId", transactionHistory.disputeTransId)
                fragment.addWidgetSharedData("disputeStatus", transactionHistory.disputeStatusDesc)
                fragment.addWidgetSharedData("disputeDate", transactionHistory.disputeDate)
                fragment.addWidgetSharedData(
                    "disputeReqBean.disputeChRemark",
                    transactionHistory.chRemarks
                )
                fragment.addWidgetSharedData("disputeReason", transactionHistory.dispCatCodeDesc)


                (baseFragment as MCPBaseFragment).moduleContainerCallback.addData(
                    "refreshUI",
                    "Y"
                )

                baseFragment
                    .addFragmentOnTopWithoutAnimation(fragment)

            }
        }
    }
    /**
     * When merchantName is present, it becomes the main label and transDesc moves to the second
     * label; otherwise the second label is hidden and transDesc is the main one. A container with
     * TOUCH_TYPE configured gets popup data and a dispute action, and any other row gets a tap
     * handler that toggles expansion.
     */
    private fun setTransactionData(
        holder: CardActivityViewHolder, transactionHistory: TransactionHistory,
        position: Int, iconUrl: String?
    ) {
        //Title
        val title = transactionHistory.transDesc
        if (!transactionHistory.merchantName.isNullOrEmpty()) {
            holder.txtMerchantName?.visibility = View.VISIBLE
            holder.txtMerchantName?.text = title

            holder.txtTransactionName?.text = transactionHistory.merchantName
        } else {
            holder.txtMerchantName?.visibility = View.GONE
            holder.txtTransactionName?.text = title
        }

        if (holder.containerWgt?.isPropertyConfigured(PropertyId.TOUCH_TYPE.propertyId) == true) {
            // ConcurrentHashMap rejects null values, which is why each entry below is put only
            // behind a null or empty check.
            val popupData: MutableMap<String, Any?> = ConcurrentHashMap()
            // Prefers merchant name with description, then description with masked card number;
            // neither title nor detail is set when both pairs are incomplete.
            if (null != transactionHistory.merchantName && null != transactionHistory.transDesc) {
                popupData["transactionTitle"] = transactionHistory.merchantName
                popupData["transactionDetail"] = transactionHistory.transDesc
            } else if (null != transactionHistory.transDesc && null != transactionHistory.maskedCardNo) {
                popupData["transactionTitle"] = transactionHistory.transDesc
                popupData["transactionDetail"] = transactionHistory.maskedCardNo
            }

            // Status "P" in any case maps to "Posted", and every other non-null status maps to
            // "Pending".
            if (null != transactionHistory.transStatus) {
                popupData["\$transStatus\$"] = if ("P".equals(
                        transactionHistory.transStatus,
                        true
                    )
                ) "Posted" else "Pending"
            }

            if (null != transactionHistory.amount) {
                popupData["transAmount"] = transactionHistory.amount
            }

            if (null != transactionHistory.transId) {
                popupData["transID"] = transactionHistory.transId
            }

            if (null != transactionHistory.transDate) {
                popupData["postDate"] = transactionHistory.transDate
            }

            if (null != transactionHistory.merchantLocation) {
                popupData["location"] = transactionHistory.merchantLocation
            }
            if (null != transactionHistory.merchantLocation) {
                popupData["mapLocation"] = transactionHistory.merchantLocation
            }

            if (!iconUrl.isNullOrEmpty()) {
                popupData["imgUrl"] = iconUrl
            }

            disputeStatus = DisputeViewTypes.NONE.disputeViewType

            if (!card.allowDisputeOnCardActivity.isNullOrEmpty()) {
                if ("Y".equals(card.allowDisputeOnCardActivity, ignoreCase = true)) {
                    if (transactionHistory.isDisputeViewAllowed!!) {
                        disputeStatus = DisputeViewTypes.VIEW_DISPUTE.disputeViewType
                    }
                }
            }

            // Stored as the string form of the DisputeViewTypes value computed just above.
            popupData["viewDispute"] = disputeStatus.toString()

            holder.containerWgt?.tag = popupData
            holder.containerWgt?.setWidgetCallback(object : AbstractWidgetCallback() {
                // Only the "ViewDisputeDetails" action, matched in any case, is handled, and it
                // uses the position captured at bind time rather than transPosition.
                override fun onWidgetActionPerformed(tag: String) {
                    if ("ViewDisputeDetails".equals(tag, ignoreCase = true)) {
                        viewDisputeDetails(position)
                    }

                }
            })
        } else {
            //Click Event on Item
            holder.llTransData.setOnClickListener { view ->
                onTransactionClick(
                    position,
                    holder, view
                )
            }
        }

    }

    /**
     * Toggles the tapped row, then collapses the previously tapped row if it differs. Example:
     * with row 2 open, tapping row 5 expands 5, sets transPosition to 5, then collapses row 2 and
     * clears its flag. Tapping row 5 again collapses it and nulls viewHolderPrev, so no other row
     * is touched, and row 5 becomes the previous row again.
     */
    private fun onTransactionClick(transPosition: Int, holder: CardActivityViewHolder, view: View) {

        if (isSelectionMode)
            return

        // The entry and its isExpanded flag must be non-null here, or the !! throws.
        if (!transactionHistories[transPosition]?.isExpanded!!) {
            expand(holder, transactionHistories[transPosition]!!)
            this.transPosition = transPosition
            transactionHistories[transPosition]?.isExpanded = true
        } else {
            collapse(holder)
            transactionHistories[transPosition]?.isExpanded = false
            viewHolderPrev = null
        }

        if (null != viewHolderPrev)
            if (prvPosition != transPosition) {
                collapse(viewHolderPrev!!)
                transactionHistories[prvPosition]?.isExpanded = false
            }
        viewHolderPrev = holder
        prvPosition = transPosition
    }

    /**
     * Hands the case number and transaction id to transSelectedCallback, which must be set before
     * any dispute detail is opened; null entries are ignored.
     */
    private fun viewDisputeDetails(position: Int) {
        val transactionHistory = transactionHistories[position] ?: return

        transSelectedCallback!!.openDisputeDetail(
            transactionHistory.icmCaseNo,
            transactionHistory.transId
        )



    }

    /**
     * Header entries are part of the same list, so the count includes them.
     */
    override fun getItemCount(): Int {
        return transactionHistories.size
    }

    /**
     * Every entry, headers included, must be non-null with a non-null itemtype; the value 1
     * selects the header layout in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {

        return transactionHistories[position]!!.itemtype!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder is CardActivityViewHolder) {
            // Stored so collapse() can read this row's isExpanded flag. A holder bound to another
            // row drops its detail adapter, so the next expand rebuilds and remeasures it.
            if (holder.itemPosition != position)
                holder.rvTransactionDetail.adapter = null
            holder.itemPosition = position
            // For a null entry the holder keeps whatever content its previous binding left in it.
            val transactionHistory = transactionHistories[position]
            if (transactionHistory != null) {

                setAccessibilityData(holder, holder.llTransData)

                val iconURLObject = transactionHistory.iconURLObj
                val iconUrl = iconURLObject?.fileName
                // The URL built here decides below whether the icon is loaded or the default icon
                // is used, and it is also handed to the popup data.
                val url = Methods.buildCdnUrl(iconUrl, transactionHistory.iconURLObj?.uniqueUrlMakeKey)

                // In selection mode the check box mirrors isSelected, which must be non-null, and
                // a touch toggles it through onCheckBoxClick.
                if (isSelectionMode) {
                    holder.imgTransactionType?.visibility = View.GONE
                    holder.btnCheckBox?.visibility = View.VISIBLE
                    holder.btnCheckBox?.isSelected = transactionHistory.isSelected!!
                    holder.btnCheckBox?.setTouchListener { v ->
                        onCheckBoxClick(
                            transactionHistory, holder,
                            v
                        )
                    }
                    holder.containerWgt?.visibility = View.GONE
                } else {
                    holder.containerWgt?.visibility = View.VISIBLE
                    holder.imgTransactionType?.visibility = View.VISIBLE
                    holder.btnCheckBox?.visibility = View.GONE
                }

                // Missing values fall back here and below: currency code "USD", amount "0.00" and
                // an empty date string.
                val currencyCode = if (!transactionHistory.currencyCode.isNullOrEmpty()) {
                    transactionHistory.currencyCode
                } else {
                    "USD"
                }
                val currencySymbol = transactionHistory.currencySymbol

                // Selection mode clears the flag and collapses the row so no row stays open while
                // selecting; otherwise the stored flag decides whether the recycled holder is
                // expanded or collapsed.
                if (isSelectionMode) {
                    transactionHistory.isExpanded = false
                    collapse(holder)
                } else {
                    if (transactionHistory.isExpanded!!)
                        expand(holder, transactionHistory)
                    else
                        collapse(holder)
                }
                holder.rvTransactionDetail.layoutManager =
                    LinearLayoutManager(this.context)

                // The disputed background and label change only when the card allows disputes;
                // otherwise the holder keeps its previous styling.
                if (!card.allowDisputeOnCardActivity.isNullOrEmpty()) {
                    if ("Y".equals(card.allowDisputeOnCardActivity, ignoreCase = true)) {

                        if (!transactionHistory.disputeTransId.isNullOrEmpty()) {

                            holder.containerWgt?.setAlternateBackground()
                            holder.lblDisputed.visibility = View.VISIBLE
                        } else {

                            holder.containerWgt?.resetBackgroundColor()
                            holder.lblDisputed.visibility = View.GONE
                        }
                    }
                }

                setTransactionData(holder, transactionHistory, position, url)


                holder.txtAmount?.setAmountText(
                    currencyCode,
                    currencySymbol,
                    if (null != transactionHistory.amount) transactionHistory.amount else "0.00"
                )

                holder.txtTransactionDate?.text = Methods.formatDateLocalized(
                    if (null != transactionHistory.transDate) transactionHistory.transDate else "",
                    context
                )

                holder.itemView.tag = position

                // The load falls back to ic_othertransactions both as the placeholder and, through
                // ImageLoadCallback, when loading fails.
                if (url != null) {
                    val imageLoader = ServiceLocator.getInstance().imageLoader

                    imageLoader.loadIntoView(
                        context,
                        url,
                        holder.imgTransactionType?.imageView,
                        R.drawable.ic_othertransactions,
                        ImageLoadCallback(holder)
                    )
                } else {
                    holder.imgTransactionType?.setImageResource(R.drawable.ic_othertransactions)
                }
            }
        } else if (holder is ViewHeaderHolder) {
            val holderHeader = holder as ViewHeaderHolder
            // The header is filled only when the fee list is non-empty; otherwise it keeps any
            // rows from an earlier bind.
            if (!feeSummaryDaoList.isNullOrEmpty()) {
                initializeData(holderHeader, feeSummaryDaoList)
            }
        }
    }

    /**
     * viewType 1 (TYPE_HEADER) gets fee_summary_view, and every other value gets
     * item_card_activity with a CardActivityViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return if (viewType == TYPE_HEADER) {
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.fee_summary_view, parent, false)
            ViewHeaderHolder(view)
        } else {
            view =
                LayoutInflater.from(context).inflate(R.layout.item_card_activity, parent, false)
            CardActivityViewHolder(view)
        }
    }

    /**
     * The delegate reads this adapter's list at the holder's position, so its spoken state follows
     * the current isExpanded flag.
     */
    fun setAccessibilityData(holder: RecyclerView.ViewHolder, v: View) {
        v.accessibilityDelegate = TransactionAccessibilityDelegate(
            holder,
            this
        )
    }

    inner class ViewHeaderHolder(itemView: View) :
        BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties) {
        var llCardDynamicFields: LinearLayout

        init {
            // Container that initializeData clears and refills with one view per fee entry.
            llCardDynamicFields = itemView.findViewById(R.id.llCardDynamicFields)
        }
    }

    /**
     * Each BaseWidgetView's inner widget is cast with as?, so a widget of a different type leaves
     * its field null and the ?. calls on it do nothing. The lateinit fields are plain views found
     * by id.
     */
    inner class CardActivityViewHolder(
        var itemParent: View
    ) :
        BaseRecycleViewHolder<Any>(itemParent, appWidgetsProperties, baseFragment) {

        var containerWgt: ContainerWidget?
        var txtAmount: LabelWidget?
        var txtMerchantName: LabelWidget?
        var txtTransactionName: LabelWidget?
        var txtTransactionDate: LabelWidget?
        lateinit var rvTransactionDetail: RecyclerView
        var imgTransactionType: ImageWidget?
        var itemPosition = 0
        lateinit var llTransData: LinearLayout
        lateinit var lblDisputed: BaseWidgetView
        lateinit var llBottomRedBar: LinearLayout
        var btnCheckBox: ButtonWidget?


        init {
            val containerWidget = itemView.findViewById<BaseWidgetView>(R.id.containerWdgt)
            containerWgt = containerWidget.widgetView as? ContainerWidget
            val txtAmountView = itemView.findViewById<BaseWidgetView>(R.id.txtAmount)
            txtAmount = txtAmountView.widgetView as? LabelWidget
            val txtMerchantNameView = itemView.findViewById<BaseWidgetView>(R.id.txtMerchantName)
            txtMerchantName = txtMerchantNameView.widgetView as? LabelWidget
            val txtTransactionNameView =
                itemView.findViewById<BaseWidgetView>(R.id.txtTransactionName)
            txtTransactionName = txtTransactionNameView.widgetView as? LabelWidget
            val txtTransactionDateView =
                itemView.findViewById<BaseWidgetView>(R.id.txtTransactionDate)
            txtTransactionDate = txtTransactionDateView.widgetView as? LabelWidget
            rvTransactionDetail = itemView.findViewById(R.id.rvTransactionDetail)
            val imgTransactionTypeView =
                itemView.findViewById<BaseWidgetView>(R.id.imgTransactionType)
            imgTransactionType = imgTransactionTypeView.widgetView as? ImageWidget
            llTransData = itemView.findViewById(R.id.llTransData)
            lblDisputed = itemView.findViewById(R.id.lblDisputed)
            llBottomRedBar = itemView.findViewById(R.id.llBottomRedBar)

            val btnCheckBoxView = itemView.findViewById<BaseWidgetView>(R.id.btnCheckBox)
            btnCheckBox = btnCheckBoxView.widgetView as? ButtonWidget

            // Tints the icon with the IMG_COLOR property using SRC_IN, which keeps the icon's
            // shape and replaces its colors; Color.parseColor throws on a string it cannot parse.
            if (imgTransactionType != null) {

                if (imgTransactionType!!.isPropertyConfigured(PropertyId.IMG_COLOR.propertyId) && !imgTransactionType!!.getPropertyValue(
                        PropertyId.IMG_COLOR.propertyId
                    ).isNullOrEmpty()
                )

                    if (imgTransactionType?.imageView != null) {
                        imgTransactionType?.imageView?.colorFilter = PorterDuffColorFilter(
                            Color.parseColor(
                                imgTransactionType!!.getPropertyValue(
                                    PropertyId.IMG_COLOR.propertyId
                                )
                            ), PorterDuff.Mode.SRC_IN
                        )
                    }
            }

            // The bottom bar gets a height from percentHeight("5") and starts hidden.
            llBottomRedBar.getLayoutParams().height = AppUtils.percentHeight("5", baseFragment.context)
            llBottomRedBar.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Must match the itemtype that header entries carry, since getItemViewType returns that
         * field unchanged.
         */
        private const val TYPE_HEADER = 1
    }
}
