/*
 * Shows a list of transaction records as rows, and a tapped row expands into a details panel. Only
 * one row is meant to stay open. prevViewHolder remembers the last opened row, and a click
 * collapses that row before the new one expands. Expanding first writes the transaction's fields
 * into the fragment's shared widget data and then has the fragment build the panel into
 * llDynamicData. Collapsing writes nulls under the same keys. Row icons come from a CDN URL, with
 * a default drawable used when the URL parts are missing or the load fails.
 */
package com.i2c.mcpcc.giftcard.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.callbacks.TransactionListener
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Rows are read from transactionHistories by position. appWidgetsProperties configures every
 * holder's widgets and is also handed to the fragment when it builds an expanded panel.
 */
class GiftCardActivityAdapter(private val context: Context, private val transactionHistories: List<TransactionHistory>, private val appWidgetsProperties: Map<String, Map<String, String>>, private val baseFragment: BaseFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Holds the row that was last clicked or expanded. It is assigned on the first bind so that
     * the click handler can always read it.
     */
    private lateinit var prevViewHolder: GiftCardActivityViewHolder
    /**
     * Position to expand the next time it is bound. -1 means none, and the value is set back to -1
     * once it has been used.
     */
    private var expandView: Int = -1
    lateinit var transSelectedCallback: TransactionListener

    /**
     * Looks up the row's widgets once for each inflated view, so binding only updates their
     * contents.
     */
    inner class GiftCardActivityViewHolder(var itemParent: View) : BaseRecycleViewHolder<Any>(itemParent, appWidgetsProperties) {

        var txtMerchantName: BaseWidgetView? = null
        var txtTransactionName: BaseWidgetView? = null
        var txtTransactionDate: BaseWidgetView? = null
        var txtAmount: BaseWidgetView? = null
        var containerWgt: BaseWidgetView? = null
        var imgTransactionType: BaseWidgetView? = null
        var llDynamicData: LinearLayout? = null
        var llExpandableLayout: ExpandableLayout? = null

        init {
            txtMerchantName = itemView.findViewById(R.id.lblMerchantName)
            txtTransactionName = itemView.findViewById(R.id.lblTransactionName)
            txtTransactionDate = itemView.findViewById(R.id.lblTransactionDate)
            txtAmount = itemView.findViewById(R.id.lblAmount)
            containerWgt = itemView.findViewById(R.id.containerWdgt)
            imgTransactionType = itemView.findViewById(R.id.imgTransactionType)
            llDynamicData = itemView.findViewById(R.id.llDynamicData)
            llExpandableLayout = itemView.findViewById(R.id.llExpandableLayout)
            // When the type icon has a non-empty IMG_COLOR property, that string is parsed as a
            // color and applied with SRC_IN. The icon's opaque pixels take that color and
            // transparent areas stay clear.
            if (imgTransactionType?.widgetView != null){
                if (imgTransactionType?.widgetView!!.isPropertyConfigured(PropertyId.IMG_COLOR.propertyId) &&
                        !AppUtils.isNullOrEmpty(imgTransactionType?.widgetView!!.getPropertyValue(PropertyId.IMG_COLOR.propertyId))) {
                    val imageView: ImageView? = (imgTransactionType?.widgetView as? ImageWidget)?.imageView
                    if (imageView != null) {
                        val color: Int = Color.parseColor(imgTransactionType?.widgetView?.getPropertyValue(PropertyId.IMG_COLOR.propertyId))
                        imageView.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_giftcard_activity, parent, false)
        return GiftCardActivityViewHolder(view)
    }

    /**
     * The id is the row's position, so the row at position 3 has id 3.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return transactionHistories.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GiftCardActivityViewHolder) {
            val transactionHistory = transactionHistories[position]
            // The tag holds the position this holder last showed. If a recycled holder comes back
            // for a different position while still open, it is collapsed without animation and the
            // shared data is cleared, so the new transaction does not show the old details.
            if (holder.itemView.tag != position && holder.llExpandableLayout?.isExpanded() == true) {
                holder.llExpandableLayout?.collapse(false)
                addDataToCache(null)
            }
            // A missing currency code falls back to "USD". The symbol is passed through as it is.
            val currencyCode = if (AppUtils.isNullOrEmpty(transactionHistory.currencyCode)) "USD" else transactionHistory.currencyCode
            val currencySymbol = transactionHistory.currencySymbol
            // Clicking an open row closes it. Clicking a closed row closes the previous row and
            // then opens this one, and either way this holder becomes the previous one.
            holder.itemParent.setOnClickListener {
                if (holder.llExpandableLayout?.isExpanded() == true){
                    expandCollapse(holder, false, transactionHistory)
                }
                else {
                    expandCollapse(prevViewHolder, false, transactionHistory)
                    expandCollapse(holder, true, transactionHistory)
                }
                prevViewHolder = holder
            }
            // Only the first bound holder is stored here. After that, only clicks and pending
            // expansions replace it.
            if (!::prevViewHolder.isInitialized) {
                prevViewHolder = holder
            }
            val transDesc = if (AppUtils.isNullOrEmpty(transactionHistory.transDesc)) "" else transactionHistory.transDesc
            // Without a merchant name, the merchant label is hidden and the description moves to
            // the transaction-name label with its alternate margin. With a name, the two labels
            // swap roles: the description goes on top and the merchant name below.
            if (AppUtils.isNullOrEmpty(transactionHistory.merchantName)) {
                holder.txtMerchantName?.widgetView?.visibility = View.GONE
                (holder.txtTransactionName?.widgetView as? LabelWidget)?.setWidgetMargin(PropertyId.ALT_WIDGET_MARGIN.propertyId);
                (holder.txtTransactionName?.widgetView as? LabelWidget)?.text = transDesc
            } else {
                holder.txtMerchantName?.widgetView?.visibility = View.VISIBLE
                (holder.txtMerchantName?.widgetView as? LabelWidget)?.text = transDesc
                (holder.txtTransactionName?.widgetView as? LabelWidget)?.text = transactionHistory.merchantName
            }
            // An empty amount is shown as "0.00".
            var amount = if (AppUtils.isNullOrEmpty(transactionHistory.amount)) "0.00" else transactionHistory.amount
            (holder.txtAmount?.widgetView as? LabelWidget)?.setAmountText(currencyCode, currencySymbol, amount)
            val transDate: String = if (AppUtils.isNullOrEmpty(transactionHistory.transDate)) "" else transactionHistory.transDate.orEmpty()
            (holder.txtTransactionDate?.widgetView as? LabelWidget)?.text = transDate
            // The tag is set after binding and is read by the recycle check on the next bind.
            holder.itemView.tag = position
            //set image
            val iconName = transactionHistory.iconURLObj?.fileName
            val uiKey = transactionHistory.iconURLObj?.uniqueUrlMakeKey
            // The CDN is used only when both the file name and the key are present. The default
            // drawable serves as the placeholder, and TypeIconCallback restores it if the load
            // fails.
            if (iconName != null && uiKey != null){
                val url = Methods.buildCdnUrl(iconName, uiKey)
                ServiceLocator.getInstance().getImageLoader().loadIntoView(context, url, (holder.imgTransactionType?.widgetView as? ImageWidget)?.imageView, R.drawable.ic_othertransactions, TypeIconCallback(holder))
            } else {
                (holder.imgTransactionType?.widgetView as? ImageWidget)?.setImageResource(R.drawable.ic_othertransactions)
            }
            // Runs the same close-then-open sequence as a click for the pending position, then
            // clears the request.
            if (expandView == position) {
                expandCollapse(prevViewHolder, false, transactionHistory)
                expandCollapse(holder, true, transactionHistory)
                expandView = -1
                prevViewHolder = holder
            }
        }
    }

    /**
     * Expanding does nothing if the row is already open, and collapsing does nothing if it is
     * already closed. A null flag does neither. The shared data is written before the fragment
     * builds the panel.
     */
    private fun expandCollapse(holder: GiftCardActivityViewHolder?, expand: Boolean?, transactionHistory: TransactionHistory?) {
        if (expand == true) {
            if (holder?.llExpandableLayout?.isExpanded() != true) {
                addDataToCache(transactionHistory)
                baseFragment.initializeFLVerifyScreen(holder?.llDynamicData, true, 1, appWidgetsProperties)
                holder?.llExpandableLayout?.expand(true)
            }
        } else if (expand == false) {
            if (holder?.llExpandableLayout?.isExpanded() == true) {
                holder?.llExpandableLayout?.collapse(true)
                addDataToCache(null)
            }
        }
    }

    /**
     * Writes the same five keys every time. A null transaction writes null for all of them.
     */
    private fun addDataToCache(transactionHistory: TransactionHistory?) {
        baseFragment.baseModuleCallBack.addWidgetSharedData("transId", transactionHistory?.transId)
        baseFragment.baseModuleCallBack.addWidgetSharedData("transStatus", transactionHistory?.transStatus)
        baseFragment.baseModuleCallBack.addWidgetSharedData("rewardPoints", transactionHistory?.earnedPoints)
        baseFragment.baseModuleCallBack.addWidgetSharedData("location", transactionHistory?.merchantLocation)
        baseFragment.baseModuleCallBack.addWidgetSharedData("postedDate", transactionHistory?.postedDate)
    }
}
