/*
 * Binds a list of bill payment transactions to rows in a RecyclerView. Each row shows the payee
 * nickname, the masked account number, a localized date, the amount and optional comments. A
 * repeat button opens the bill pay module, and it is shown only for non-recurring payments when an
 * app property allows it. When the row's container widget has a touch type configured, the row's
 * fields go to that widget as a tag map. Otherwise, tapping the row animates a details section
 * open or closed, and the adapter remembers the last opened holder and position so that opening
 * one row collapses the previous one. Every bind also pushes currency and transaction values into
 * the global cache and the fragment's shared data.
 */
package com.i2c.mcpcc.billpayment.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.billpayment.response.BillPaymentTransaction
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.animation.AnimationListener
import com.i2c.mobile.animation.Animator
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.TextEllipsize
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import java.util.concurrent.ConcurrentHashMap

class BillPaymentActivityAdapter(
    private val context: Context?,
    private val baseFragment: BaseFragment?,
    private val card: CardDao?,
    private val billPaymentTransactions: List<BillPaymentTransaction>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private val alwdCardCat4CustomPayee: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned on every bind from the card, with USD and $ as defaults; addDataToCache reads them,
     * so it must run after the assignment in onBindViewHolder.
     */
    private lateinit var currencyCode: String
    private lateinit var currencySymbol: String

    /**
     * Together with lastOpenedMenuHolder, this identifies the row whose details are currently
     * open. No row is collapsed on the first expand because the holder starts as null.
     */
    private var lastOpenedMenuPosition = 0
    private var lastOpenedMenuHolder: ViewItemHolder? = null
    var isExpanded = false
    /**
     * Captured from txtPayTo's configured properties when an expand finishes and reapplied during
     * collapse. They are adapter-wide, so the last expanded row's values are used for every row.
     */
    private var ellipsize: String? = null
    private var maxLines: String? = null

    /**
     * Label and button widgets are pulled out of their BaseWidgetView wrappers with safe casts and
     * may be null. The LinearLayouts are cast directly, so the layout must contain them.
     */
    inner class ViewItemHolder(itemView: View) : BaseRecycleViewHolder<Any>(
        itemView, appWidgetsProperties, baseFragment
    ) {
        val txtMerchantName: LabelWidget? = (itemView.findViewById<View>(R.id.txtMerchantName) as? BaseWidgetView)?.widgetView as? LabelWidget
        val txtPayTo: LabelWidget? = (itemView.findViewById<View>(R.id.txtPayTo) as? BaseWidgetView)?.widgetView as? LabelWidget
        val txtTransactionDate: LabelWidget? = (itemView.findViewById<View>(R.id.txtTransactionDate) as? BaseWidgetView)?.widgetView as? LabelWidget
        val txtAmount: LabelWidget? = (itemView.findViewById<View>(R.id.txtAmount) as? BaseWidgetView)?.widgetView as? LabelWidget
        val txtComments: LabelWidget? = (itemView.findViewById<View>(R.id.txtComments) as? BaseWidgetView)?.widgetView as? LabelWidget
        val txtCardNo: LabelWidget? = (itemView.findViewById<View>(R.id.txtCardNo) as? BaseWidgetView)?.widgetView as? LabelWidget
        val llCardDynamicFields: LinearLayout = itemView.findViewById<View>(R.id.llCardDynamicFields) as LinearLayout
        val llPaymentDetails: LinearLayout = itemView.findViewById(R.id.llPaymentDetails)
        val lnrCommentSection: LinearLayout = itemView.findViewById(R.id.lytCommentSection)
        val llMainContainer: LinearLayout = itemView.findViewById(R.id.llMainContainer)
        val btnRepeatTransaction: ButtonWidget? = (itemView.findViewById<View>(R.id.btnRepeatTransaction) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val containerWdgt: BaseWidgetView? = itemView.findViewById<View>(R.id.containerWdgt) as? BaseWidgetView
    }

    /**
     * Runs on every bind, so the values from the most recently bound row overwrite those of
     * earlier rows. Missing fields fall back to "", "0.0" or "Default Frequency".
     */
    private fun addDataToCache(billPaymentTransactionResp: BillPaymentTransaction?) {
        CacheManager.getInstance().addWidgetData("currency_code", currencyCode)
        CacheManager.getInstance().addWidgetData("currency_symbol", currencySymbol)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("paymentId", billPaymentTransactionResp?.paymentId)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("address", billPaymentTransactionResp?.payee?.address)
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("status", billPaymentTransactionResp?.paymentStatusDescription ?: "")
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("paymentAmount", billPaymentTransactionResp?.amount ?: "0.0")
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("frequency", billPaymentTransactionResp?.frequencyDescription ?: "Default Frequency")
        baseFragment?.baseModuleCallBack?.addWidgetSharedData("payeeName", billPaymentTransactionResp?.payee?.name ?: "")
    }

    /**
     * Animates the details section from its current height back to the height that expand stored
     * in the tag, over 300 ms, then hides it. For example, 240 px with a tag of 0 animates 240→0
     * and then becomes GONE. With no tag, expand never ran on this view and nothing happens.
     */
    private fun collapsed(currentViewHolder: ViewItemHolder?) {
        if (currentViewHolder == null) return
        val viewTag = currentViewHolder.llPaymentDetails.tag ?: return
        val finalHeight = currentViewHolder.llPaymentDetails.height
        // expand stores the pre-expand height here as an Int.
        val collapsedHeight = viewTag as Int
        Animator.animate(currentViewHolder.llPaymentDetails)
            .interpolator(DecelerateInterpolator())
            .duration(300)
            .custom(AnimationListener.Update { target: View?, value: Float ->
                if (!ellipsize.isNullOrEmpty()) {
                    // The payee line's truncation is restored on every frame only when both values
                    // were captured during an earlier expand.
                    if (!maxLines.isNullOrEmpty()) {
                        currentViewHolder.txtPayTo?.ellipsize = TextEllipsize.getEnum(ellipsize)
                        currentViewHolder.txtPayTo?.maxLines = maxLines!!.toInt()
                    }
                }
                currentViewHolder.llPaymentDetails.layoutParams.height = value.toInt()
                currentViewHolder.llPaymentDetails.requestLayout()
            }, finalHeight.toFloat(), collapsedHeight.toFloat())
            .onStop {
                currentViewHolder.llPaymentDetails.visibility = View.GONE
            }
            .start()
    }

    /**
     * Measures the section's natural height at the row's exact width with unbounded height, then
     * animates from the current height to that height. For example, a hidden section at 0 px that
     * measures 180 animates 0→180. The starting height is kept in the tag so collapsed can return
     * to it.
     */
    private fun expand(currentViewHolder: ViewItemHolder?, position: Int) {
        if (currentViewHolder == null) return
        val layout = currentViewHolder.llPaymentDetails
        val initialHeight = layout.height
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(currentViewHolder.itemView.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight = layout.measuredHeight
        // collapsed animates back to this value and returns early without it.
        layout.tag = initialHeight
        Animator.animate(layout)
            .interpolator(DecelerateInterpolator())
            .duration(300)
            .custom(AnimationListener.Update { animator: View?, value: Float ->
                val layoutParams = layout.layoutParams
                layoutParams?.height = value.toInt()
                layout.requestLayout()
                // Visibility is set inside the update because the section may start as GONE, and
                // it must show as soon as it grows.
                layout.visibility = View.VISIBLE
            }, initialHeight.toFloat(), targetHeight.toFloat())
            .onStop {
                // Switching from the animated fixed height to WRAP_CONTENT lets the section resize
                // later if its content changes.
                layout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layout.requestLayout()
                // The configured truncation is saved before it is cleared below, so collapsed can
                // reapply it. Clearing it shows the full payee text while the row is expanded.
                val txtPayTo = currentViewHolder.txtPayTo
                if (txtPayTo != null && txtPayTo.isPropertyConfigured(PropertyId.ELLIPSIZE.propertyId)) {
                    ellipsize = txtPayTo.getPropertyValue(PropertyId.ELLIPSIZE.propertyId)
                }
                if (txtPayTo != null && txtPayTo.isPropertyConfigured(PropertyId.MAX_LINES.propertyId)) {
                    maxLines = txtPayTo.getPropertyValue(PropertyId.MAX_LINES.propertyId)
                }
                currentViewHolder.txtPayTo?.ellipsize = null
                currentViewHolder.txtPayTo?.maxLines = Int.MAX_VALUE
            }
            .start()

        // Collapses and un-flags the previously open row when a different position expands. The
        // identity check skips the animation when a recycled holder is the same object as the
        // current one, but the old item's flag is still reset.
        if (lastOpenedMenuPosition != -1 && position != lastOpenedMenuPosition && lastOpenedMenuHolder != null) {
            if (lastOpenedMenuHolder !== currentViewHolder) collapsed(lastOpenedMenuHolder)
            billPaymentTransactions?.get(lastOpenedMenuPosition)?.isExpanded = false
        }

        // Recorded after the comparison above so the next expand can find this row.
        lastOpenedMenuHolder = currentViewHolder
        lastOpenedMenuPosition = position
    }

    private fun setListeners(
        viewItemHolder: ViewItemHolder?,
        billPaymentTransactionResp: BillPaymentTransaction?
    ) {
        viewItemHolder?.let { holder ->  // Use safe call "?." to handle null ViewItemHolder
            holder.btnRepeatTransaction?.setOnClickListener {   // Use safe call "?." to handle null btnRepeatTransaction
                startEditBillPayment(billPaymentTransactionResp)
            }
        }
    }

    /**
     * Opens the bill pay module only when the menu factory returns a ModuleContainer. It marks the
     * module as a repeat and passes the transaction object itself. Before that, the adapter's
     * alwdCardCat4CustomPayee value is written onto the transaction's payee, which changes the
     * list item.
     */
    private fun startEditBillPayment(billPaymentTransactionResp: BillPaymentTransaction?) {
        val item = DashboardMenuItem().apply {
            taskId = "m_BillPay"
        }
        val fragment = AppUtils.createFragmentForMenu(context, item)
        if (fragment is ModuleContainer) {
            fragment.addData("repeatTransaction", "true")
            billPaymentTransactionResp?.payee?.apply {
                alwdCardCat4CustomPayee = this@BillPaymentActivityAdapter.alwdCardCat4CustomPayee
            }
            fragment.addSharedDataObj("billPayment", billPaymentTransactionResp)
            baseFragment?.addFragmentOnTopWithoutAnimation(fragment)
        }
    }

    /**
     * A null list yields zero rows.
     */
    override fun getItemCount() =
        billPaymentTransactions?.size ?: 0


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as? ViewItemHolder
        val billPaymentTransactionResp: BillPaymentTransaction? = billPaymentTransactions?.get(position)
        currencyCode = card?.currencyCode ?: "USD"
        currencySymbol = card?.currencySymbol ?: "\$"
        // The nickname is kept only if it is a String. Null, empty or non-string values leave the
        // label blank.
        val merchantName = billPaymentTransactionResp?.payee?.nickName as? String

        // Set merchant name if available
        merchantName?.takeIf { it.isNotEmpty() }?.let {
            viewHolder?.txtMerchantName?.setText(it)
        } ?: viewHolder?.txtMerchantName?.setText("")

        // Mask and set card number if available
        val cardNumber: String? = billPaymentTransactionResp?.payee?.consumerAccountNo
        cardNumber?.takeIf { it.isNotEmpty() }?.let { number ->
            val cardNo = Methods.maskMiddleDigits(number)
            viewHolder?.txtCardNo?.apply {
                setText(cardNo, true)
                applyProperties()
            }
        } ?: viewHolder?.txtCardNo?.setText("", true)

        // Format and set the transaction date
        val transDate: String = billPaymentTransactionResp?.activityDate?.toString() ?: ""
        // When activityDate is null, an empty string is passed to the date formatter.
        viewHolder?.txtTransactionDate?.setText(Methods.formatDateLocalized(transDate, baseFragment?.context), true)

        // Set transaction amount
        val amount = billPaymentTransactionResp?.amount ?: "0.00"
        viewHolder?.txtAmount?.setAmountText(currencyCode, currencySymbol, amount)
        viewHolder?.lnrCommentSection?.visibility = View.VISIBLE
        // Requires a non-null, non-recurring transaction and the "shwRepeatTranscBtn" app property
        // equal to "Y" in any case. Any other combination hides the button.
        if (billPaymentTransactionResp != null
            && !billPaymentTransactionResp.recurringTransaction!! // If it is NON-recurring transaction
            && !Methods.getAppProperty("shwRepeatTranscBtn").isNullOrEmpty()
            && "Y".equals(Methods.getAppProperty("shwRepeatTranscBtn"), ignoreCase = true)
        ) {
            viewHolder?.btnRepeatTransaction?.visibility = View.VISIBLE
        } else {
            viewHolder?.btnRepeatTransaction?.visibility = View.GONE
        }
        // checking if Bill Payment Comments are null or not, if not null then and then set otherwise hide layout
        val comments: String? = billPaymentTransactionResp?.comments as? String
        // Hides the comment section for null, empty or non-string comments. This overrides the
        // VISIBLE set above.
        if (comments.isNullOrEmpty()) {
            viewHolder?.lnrCommentSection?.visibility = View.GONE
        } else {
            viewHolder?.lnrCommentSection?.visibility = View.VISIBLE
            viewHolder?.txtComments?.setText(comments)
        }

        // set on click listener for Views
        setListeners(viewHolder, billPaymentTransactionResp)

        // adding data to cache
        addDataToCache(billPaymentTransactionResp)

        this.baseFragment?.initializeFLVerifyScreen(viewHolder?.llCardDynamicFields, true, 1)
        // A configured touch type replaces expand and collapse for this row: its fields are handed
        // to the container widget as a tag map. For example, a nickname "Electric" gives the title
        // "Pay To Electric", and a missing nickname gives "Pay To".
        if (viewHolder?.containerWdgt?.widgetView?.isPropertyConfigured(PropertyId.TOUCH_TYPE.propertyId) == true) {
            val data: MutableMap<String, kotlin.Any?> = ConcurrentHashMap<String, kotlin.Any?>()

            if (!merchantName.isNullOrEmpty()) {
                data["transactionTitle"] = "Pay To $merchantName"
            } else {
                data["transactionTitle"] = "Pay To"
            }

            if (!cardNumber.isNullOrEmpty()) {
                data["transactionDetail"] = Methods.maskMiddleDigits(cardNumber)
            }

            // ConcurrentHashMap rejects null values, so missing fields are left out
            data["\$transStatus\$"] = billPaymentTransactionResp?.paymentStatusDescription ?: ""
            billPaymentTransactionResp?.amount?.let { data["transAmount"] = it }
            billPaymentTransactionResp?.paymentId?.let { data["transID"] = it }
            data["postDate"] = transDate
            billPaymentTransactionResp?.payee?.address?.let { data["location"] = it }
            billPaymentTransactionResp?.payee?.address?.let { data["mapLocation"] = it }
            data["frequency"] = billPaymentTransactionResp?.frequencyDescription ?: "Default Frequency"
            data["payeeName"] = billPaymentTransactionResp?.payee?.name ?: ""
            comments?.let { data["comments"] = it }

            viewHolder?.containerWdgt?.widgetView?.setTag(data)
        } else {
            // Recycled holders may keep a fixed height from an earlier animation, so the height is
            // reset. Visibility then follows the item's stored isExpanded flag so that scrolling
            // keeps each row's state.
            viewHolder?.llPaymentDetails?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            viewHolder?.llPaymentDetails?.visibility = if (billPaymentTransactionResp?.isExpanded == true) View.VISIBLE else View.GONE
            // The flag is read before the toggle to choose collapse or expand, then flipped on the
            // list item. The position captured at bind time is used for both steps.
            viewHolder?.itemView?.setOnClickListener {
                if (billPaymentTransactionResp != null && billPaymentTransactionResp.isExpanded) {
                    collapsed(viewHolder)
                } else {
                    expand(viewHolder, position)
                }
                billPaymentTransactions?.get(position)?.apply {
                    isExpanded = !isExpanded
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated against the parent for layout params without attaching it, because
        // the RecyclerView attaches it itself.
        val view = LayoutInflater.from(baseFragment?.context)
            .inflate(R.layout.item_bill_payment_activity, parent, false)
        return ViewItemHolder(view)
    }

}
