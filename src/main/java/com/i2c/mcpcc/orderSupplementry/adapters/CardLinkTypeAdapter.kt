/*
 * Shows card link types as expandable rows in a RecyclerView, and each row's Continue button
 * passes its item to the ItemClickListener. Expansion state is stored on the CardLinkType items
 * themselves: onBindViewHolder reads isExpanded, and handleExpandCollapse rewrites it across the
 * list, then rebinds everything. Widget properties come from the constructor or, when empty, are
 * loaded in onCreateViewHolder before the holder is built, because MyViewHolder hands
 * appWidgetsProperties to its base class at construction.
 */
package com.i2c.mcpcc.orderSupplementry.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.m1.model.CardTypeIcon
import com.i2c.mcpcc.orderSupplementry.fragments.OrderSuppCardLinkType
import com.i2c.mcpcc.orderSupplementry.model.CardLinkType
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import net.cachapa.expandablelayout.ExpandableLayout

class CardLinkTypeAdapter(private val baseFragment: MCPBaseFragment?, private var appWidgetsProperties: Map<String,Map<String, String?>>?, private val cardLinkTypes: List<CardLinkType>?, private val itemClickListener: ItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface ItemClickListener {
        fun onItemClick(cardLinkType: CardLinkType?)
    }

    override fun getItemCount() = cardLinkTypes?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myViewHolder = holder as? MyViewHolder
        val action = cardLinkTypes?.get(position)
        myViewHolder?.tvSectionTitle?.text = action?.title
        val linkTypeIcon: String? = CardTypeIcon.fromName(action?.linkId)?.iconName
        // The linkId is mapped through CardTypeIcon to a drawable name and resolved by name; with
        // no name or no context, resource id 0 goes to setImage.
        val iconResId: Int = if (!linkTypeIcon.isNullOrEmpty()) baseFragment?.context?.resources?.getIdentifier(linkTypeIcon, "drawable", baseFragment.context?.packageName) ?: 0 else 0
        myViewHolder?.ivLinkType?.setImage(iconResId)
        // onCreateViewHolder only ever creates OrderLinkCardHolder, so this branch runs for every
        // row here.
        if (myViewHolder is OrderLinkCardHolder) {
            setDetailUI(myViewHolder, action)
        }
        // The listener is set again on every bind so that it captures the item now at this
        // position, since holders are recycled.
        myViewHolder?.itemView?.setOnClickListener { handleExpandCollapse(action, myViewHolder) }
        // Stored state is applied on each bind; otherwise a recycled holder would keep the
        // previous row's expanded look.
        if (action?.isExpanded == true) {
            myViewHolder?.llActionDetail?.expand(true)
            myViewHolder?.ivExpandCollapsed?.showImage(true)
        } else {
            myViewHolder?.llActionDetail?.collapse(true)
            myViewHolder?.ivExpandCollapsed?.showImage(false)
        }
    }
    /**
     * Clicking a row collapses every row and toggles the clicked one. Example: B is open and A is
     * tapped, so A's old value is false, all flags are cleared, and A becomes true. Tapping B
     * while it is open gives an old value of true, so all rows end up closed. The old value must
     * be read before clearing, or the tapped row would always reopen.
     */
    private fun handleExpandCollapse(action: CardLinkType?, viewHolder: MyViewHolder?) {
        val isExpanded = action?.isExpanded
        if (!cardLinkTypes.isNullOrEmpty()) {
            cardLinkTypes.forEach { item ->
                item.isExpanded = false
            }
        }
        if (isExpanded == true) {
            viewHolder?.ivExpandCollapsed?.showImage(false)
        } else viewHolder?.ivExpandCollapsed?.showImage(true)
        action?.isExpanded = !(isExpanded ?: false)
        // A full refresh lets every visible row pick up the cleared flags.
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.item_order_supp_link_type, parent, false)
        // The fallback result is kept in the field, so later calls skip the lookup if it is
        // non-empty.
        var widgetProps = appWidgetsProperties
        if(widgetProps.isNullOrEmpty()){
            widgetProps = RoomDataBaseUtil.getVcPropertiesMapAwait(
                OrderSuppCardLinkType::class.java.simpleName
            )
        }
        appWidgetsProperties = widgetProps
        return OrderLinkCardHolder(view)
    }

    private fun setDetailUI(viewHolder: OrderLinkCardHolder?, cardLinkType: CardLinkType?) {
        viewHolder?.tvLinkTypeDetail?.text = cardLinkType?.desc
        // The button is always enabled, and its click reports the bound item, which may be null.
        viewHolder?.btnContinue?.setEnable(true)

        viewHolder?.btnContinue?.setOnClickListener {
            itemClickListener?.onItemClick(cardLinkType)
        }
    }

    /**
     * Each view wrapped in BaseWidgetView is unwrapped to its inner widget, and a missing or
     * mistyped view yields null. llActionDetail is non-nullable, so the layout must contain it.
     */
    open inner class MyViewHolder(itemView: View, subView: View?) : BaseRecycleViewHolder<Any?>(
        itemView,
        appWidgetsProperties,
        subView
    ) {
        var llActionDetail: ExpandableLayout
        var tvSectionTitle: LabelWidget?
        var ivExpandCollapsed: ImageWidget?
        var ivLinkType: ImageWidget?

        init {
            llActionDetail = itemView.findViewById(R.id.llActionDetail)
            tvSectionTitle = (itemView.findViewById<View>(R.id.tvLinkTypeTitle) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
            ivLinkType = (itemView.findViewById<View>(R.id.iv_link_type) as? BaseWidgetView)?.getWidgetView() as? ImageWidget
            ivExpandCollapsed = (itemView.findViewById<View>(R.id.ivExpandCollapsed) as? BaseWidgetView)?.getWidgetView() as? ImageWidget
        }
    }

    /**
     * Cell-block properties are loaded for each new holder and applied to the detail layout before
     * its widgets are looked up.
     */
    inner class OrderLinkCardHolder(itemView: View) : MyViewHolder(
        itemView,
        itemView.findViewById(R.id.llDefaultActionItem)
    ) {
        var tvLinkTypeDetail: LabelWidget?
        var btnContinue: ButtonWidget?
        var blockWidgetProps: Map<String, Map<String, String?>> = RoomDataBaseUtil.getVcPropertiesMapAwait(
            "OrderSuppCardLinkTypeCell"
        )

        init {
            AppUtils.setWidgetPropertiesRecursive(llActionDetail, blockWidgetProps)
            tvLinkTypeDetail = (itemView.findViewById<View>(R.id.tvConfirmationTitle) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
            btnContinue = (itemView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        }
    }
}
