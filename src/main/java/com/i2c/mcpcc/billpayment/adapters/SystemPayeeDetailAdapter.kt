/*
 * Binds payees into rows that expand, each with an optional last-transaction strip and a nested
 * list of addresses. A tap flips the item's isExpanded flag, and binding reads that flag to expand
 * or collapse without animation, so a recycled holder shows its item's state rather than its
 * previous row's. Only one row stays open: the adapter keeps the last opened holder and position
 * and collapses that row when another one opens. Expand stores the collapsed height in the view
 * tag and lets ExpandLayoutChangeListener grow the row, while collapse shrinks it back to the
 * tagged height. Row widget properties are loaded in onCreateViewHolder and reused by later binds.
 */
package com.i2c.mcpcc.billpayment.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.billpayment.response.AddressInfo
import com.i2c.mcpcc.billpayment.response.PayeesList
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mobile.animation.AnimationListener
import com.i2c.mobile.animation.Animator
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.LocaleConstants
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.LabelWidget
import java.text.ParseException
import java.text.SimpleDateFormat

class SystemPayeeDetailAdapter(
        val parentFragment: BaseFragment?,
        val payeesList: MutableList<com.i2c.mcpcc.billpayment.response.PayeesList>?,
        private val btnAddToMyPayeeClickListener: View.OnClickListener?,
        private val payBillCallBack: View.OnClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position of the currently expanded row, or -1 before any row has been opened; expand uses it
     * to decide whether another row must be collapsed.
     */
    var lastOpenedMenuPosition = -1
    /**
     * The holder may since have been rebound to a different position, which is why expand compares
     * it by identity before collapsing it.
     */
    private var lastOpenedMenuHolder: ViewHolderSystemPayee? = null
    /**
     * Filled lazily in onCreateViewHolder; onBindViewHolder reads it for the strip's background
     * tint.
     */
    private var appWidgetsPropertiesItemMyPayee: Map<String, Map<String, String>>? = null

    override fun getItemCount(): Int {
        return payeesList?.size ?: 0
    }

    inner class ViewHolderSystemPayee(itemView: View, appWidgetsProperties: Map<String, Map<String, String>>?,
                                      fragment: BaseFragment?) : BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties, fragment) {
        /**
         * Each label is unwrapped from its BaseWidgetView host, and a missing view or another
         * widget type leaves the field null, which binding skips through safe calls.
         */
        val tvPayeeDescription: LabelWidget? = (itemView.findViewById<View>(R.id.tvPayeeDescription) as? BaseWidgetView)?.widgetView as? LabelWidget
        val tvLastTransactionAmount: LabelWidget? = (itemView.findViewById<View>(R.id.tvLastTransactionAmount) as? BaseWidgetView)?.widgetView as? LabelWidget
        val tvLastTransactionDate: LabelWidget? = (itemView.findViewById<View>(R.id.tvLastTransactionDate) as? BaseWidgetView)?.widgetView as? LabelWidget
        val separator: BaseWidgetView? = itemView.findViewById<View>(R.id.separator) as? BaseWidgetView
        /**
         * Unlike the labels, these two lookups are non-null, so the row layout must contain both
         * ids.
         */
        val rvSystemPayeeAddress: EndlessRecyclerView = itemView.findViewById(R.id.rvSystemPayeeAddress)
        val bwvLastTransaction: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.bwvLastTransaction)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val payee = viewHolder as? ViewHolderSystemPayee
        // Binding stops when the list is null, but get still throws if position is past the end.
        val systemPayee = payeesList?.get(position) ?: return
        payee?.tvPayeeDescription?.text = systemPayee.payeeName
        val lastProcessedOn = systemPayee.lastProcessedOn
        val lastProcessedAmount = systemPayee.lastProcessedAmount
        // The strip is shown only when both date and amount are present; if either is null or
        // empty, it is hidden entirely.
        if (lastProcessedOn.isNullOrEmpty() || lastProcessedAmount.isNullOrEmpty()) {
            payee?.bwvLastTransaction?.visibility = View.GONE
        } else {
            val bgCorners = parentFragment?.context?.getDrawable(R.drawable.layout_bottom_round_corners)
            // When the properties under key "6" carry a background color, that color tints the
            // rounded-corner drawable; Color.parseColor throws on a malformed color string.
            val tempMap = appWidgetsPropertiesItemMyPayee?.get("6")
            tempMap?.get(PropertyId.BG_COLOR.propertyId)?.also {
                bgCorners?.setTint(Color.parseColor(it))
            }
            payee?.bwvLastTransaction?.visibility = View.VISIBLE
            payee?.bwvLastTransaction?.background = bgCorners
            setLastTransactionDateFormat(payee?.tvLastTransactionDate, systemPayee.lastProcessedOn)
            // Currency code and symbol come from the shared widget cache and may be null; both are
            // passed through for amount formatting and theming.
            val currCode = CacheManager.getInstance().widgetData["currCode"] as String?
            val currSymbol = CacheManager.getInstance().widgetData["currSymbol"] as String?
            payee?.tvLastTransactionAmount?.setAmountText(currCode, currSymbol, systemPayee.lastProcessedAmount)
            payee?.tvLastTransactionAmount?.applyAmountTheme(currSymbol,currCode)
        }
        // Restores the item's stored state without animation, so a recycled holder matches its new
        // item.
        if (systemPayee.isExpanded)
            expand(payee, position, false)
        else
            collapsed(payee, false)
        // The click handler captures this bind's position and item. The flag is flipped only after
        // the expand or collapse call, so the branch reads the old state.
        viewHolder.itemView.setOnClickListener {
            if (systemPayee.isExpanded)
                collapsed(payee, true)
            else
                expand(payee, position, true)
            payeesList[position]?.let { it.isExpanded = !it.isExpanded }
        }
    }

    private fun expand(holderSystemPayee: ViewHolderSystemPayee?, currPosition: Int, animate: Boolean) {
        if (holderSystemPayee == null) return
        // More than ten addresses shows a progress dialog, which ExpandLayoutChangeListener hides
        // when the open animation stops.
        val size = payeesList?.get(currPosition)?.addressInfoList?.size
        if (size != null && payeesList?.get(currPosition)?.addressInfoList != null && size > 10)
            parentFragment?.showProgressDialog()
        // Height before the address list becomes visible. It is kept in the tag as collapse's
        // target and passed to the listener as the tween's start.
        val startHeight = holderSystemPayee.itemView.height
        holderSystemPayee.separator?.visibility = View.VISIBLE
        holderSystemPayee.rvSystemPayeeAddress.visibility = View.VISIBLE
        holderSystemPayee.rvSystemPayeeAddress.layoutManager = LinearLayoutManager(parentFragment?.context)
        holderSystemPayee.itemView.tag = startHeight
        // The listener fires on the next layout pass, after the address list made visible above
        // has been measured, so it can read the expanded height.
        holderSystemPayee.itemView.addOnLayoutChangeListener(ExpandLayoutChangeListener(holderSystemPayee, animate, startHeight, this, currPosition))
        // A null or empty address list is replaced by one blank AddressInfo stored back into the
        // shared item, so later expansions reuse that row.
        if (!payeesList?.get(currPosition)?.addressInfoList.isNullOrEmpty()) {
            holderSystemPayee.rvSystemPayeeAddress.adapter = SystemPayeeAddressAdapter(parentFragment, payeesList?.get(currPosition), btnAddToMyPayeeClickListener, payBillCallBack)
        } else {
            // an empty payee still shows one blank address row
            val addressInfo = AddressInfo()
            payeesList?.get(currPosition)?.addressInfoList = arrayListOf(addressInfo)
            holderSystemPayee.rvSystemPayeeAddress.adapter = SystemPayeeAddressAdapter(parentFragment, payeesList?.get(currPosition), btnAddToMyPayeeClickListener, payBillCallBack)
        }
        // Opening a different position collapses the previous row and clears its flag. The
        // identity check skips the collapse when that same holder was recycled onto this position,
        // which would otherwise shrink the row just opened.
        if (lastOpenedMenuPosition != -1 && currPosition != lastOpenedMenuPosition) {
            lastOpenedMenuHolder?.also {
                if (it !== holderSystemPayee) collapsed(it, animate)
                payeesList?.get(lastOpenedMenuPosition)?.isExpanded = false
            }
        }
        lastOpenedMenuHolder = holderSystemPayee
        lastOpenedMenuPosition = currPosition
    }

    private fun collapsed(holderSystemPayee: ViewHolderSystemPayee?, animate: Boolean) {
        // Only expand sets the tag, so a null tag means this holder was never expanded; it is then
        // hidden and reset to wrap content immediately, with no tween.
        val startHeight = holderSystemPayee?.itemView?.tag
        if (holderSystemPayee == null || startHeight == null) {
            //before initialize
            holderSystemPayee?.rvSystemPayeeAddress?.visibility = View.GONE
            holderSystemPayee?.separator?.visibility = View.GONE
            holderSystemPayee?.itemView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holderSystemPayee?.itemView?.requestLayout()
        } else {
            //after initialize
            val duration = if (animate) 300 else 1
            // Shrinks from the current height to the tagged collapsed height, using a 1 ms tween
            // when not animating. The address list and separator are hidden only on stop, so
            // content stays in place while the row shrinks.
            Animator.animate(holderSystemPayee.itemView).interpolator(DecelerateInterpolator()).
            duration(duration).custom(AnimationListener.Update { _: View?, value: Float ->
                holderSystemPayee.itemView.layoutParams.height = value.toInt()
                holderSystemPayee.itemView.requestLayout()
            }, holderSystemPayee.itemView.height.toFloat(), (startHeight as Int).toFloat()).onStop {
                holderSystemPayee.rvSystemPayeeAddress.visibility = View.GONE
                holderSystemPayee.separator?.visibility = View.GONE
                holderSystemPayee.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holderSystemPayee.itemView.requestLayout()
            }.start()
        }
    }

    /**
     * Converts the server date from the label's DATE_FROM_FORMAT pattern to its DATE_TO_FORMAT
     * pattern using LocaleConstants.LOCALE. A missing format, an empty date or a ParseException
     * leaves the result empty.
     */
    private fun setLastTransactionDateFormat(labelWidget: LabelWidget?, serverDate: String?) {
        val formattedCreationDate = StringBuilder()
        labelWidget?.also {
            if (labelWidget.isPropertyConfigured(PropertyId.DATE_FROM_FORMAT.propertyId) && labelWidget.isPropertyConfigured(PropertyId.DATE_TO_FORMAT.propertyId)) {
                val formatFrom: String? = labelWidget.getPropertyValue(PropertyId.DATE_FROM_FORMAT.propertyId)
                val formatTo: String? = labelWidget.getPropertyValue(PropertyId.DATE_TO_FORMAT.propertyId)
                if (!serverDate.isNullOrEmpty() && !formatFrom.isNullOrEmpty() && !formatTo.isNullOrEmpty()) {
                    val _s = SimpleDateFormat(formatFrom, LocaleConstants.LOCALE)
                    val _d = SimpleDateFormat(formatTo, LocaleConstants.LOCALE)
                    try {
                        val dateOb = _s.parse(serverDate)
                        formattedCreationDate.append(_d.format(dateOb))
                    } catch (ignored: ParseException) {
                    }
                }
            }
        }
        // The value is published as $PaymentDate$ even when empty, and the label is then asked to
        // replace its placeholders rather than having its text set directly.
        parentFragment?.baseModuleCallBack?.addWidgetSharedData("\$PaymentDate\$", formattedCreationDate.toString())
        labelWidget?.replacePlaceHolder(true)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewModel = viewGroup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        val v = (viewModel as LayoutInflater).inflate(R.layout.item_system_payee_detail, viewGroup, false)
        // Only a null or empty map triggers a load, so later holders reuse the first result. The
        // as? cast checks only that the result is a Map; anything else leaves it null, and the
        // next creation tries again.
        if (appWidgetsPropertiesItemMyPayee.isNullOrEmpty()) {
            appWidgetsPropertiesItemMyPayee = RoomDataBaseUtil.getVcPropertiesMapAwait("SystemPayeeItem") as? Map<String, Map<String, String>>
        }
        return ViewHolderSystemPayee(v, appWidgetsPropertiesItemMyPayee, parentFragment)
    }
}
