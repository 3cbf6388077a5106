/*
 * Shows shipping methods as RecyclerView rows with a title, a description and an optional
 * fixed-rate amount, and outlines the chosen method with a themed border. The choice lives in the
 * public selectedShippingMethod field, and each bind compares it with the row by key. Tapping a
 * row notifies the fragment, stores that row's method and rebinds every row, so the old row loses
 * its highlight and the new one gains it. Border color and corner radius come from the row's
 * container widget properties.
 */
package com.i2c.mcpcc.logdispute.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.logdispute.fragments.DisputeShipingMethodSelection
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget

class DisputeShippingMethodsAdapter(
    private val context: Activity,
    private val fragment: DisputeShipingMethodSelection?,
    private val shippingMethodsList: List<ListResponse>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>,
    private val selectedCard: CardDao?,
    var selectedShippingMethod: ListResponse?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    //Add Selected shipping Method border
    private fun addCardBorder(myViewHolder: MyViewHolder?, borderColorParam: String?) {
        // With no color passed in, the stroke uses the container's own background color, so
        // unselected rows get an outline matching their fill.
        var borderColor = borderColorParam
        if (borderColor.isNullOrEmpty())
            borderColor = myViewHolder?.cvContainerWidget?.getPropertyValue(PropertyId.BG_COLOR.propertyId)

        val cornerRadius = myViewHolder?.cvContainerWidget?.getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.propertyId)
        // The corner radius and the stroke width of "2" are both passed through
        // AppUtils.percentHeight with the activity before use.
        val containerCornerRadius = AppUtils.percentHeight(cornerRadius, context)
        val shape = GradientDrawable()
        shape.cornerRadius = containerCornerRadius.toFloat()
        shape.setStroke(AppUtils.percentHeight("2", context), Color.parseColor(borderColor))
        myViewHolder?.rlShippingMethod?.background = shape
    }

    override fun getItemCount(): Int {
       // A null list gives zero rows.
       return  shippingMethodsList?.size ?:0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val shipingMethodViewHlder: MyViewHolder? = holder as? MyViewHolder
        var shippingMethod: ListResponse? = shippingMethodsList?.get(position)

        (shipingMethodViewHlder?.tvShippingMethodTitle?.widgetView as? LabelWidget)?.text = shippingMethod?.value ?: ""
        (shipingMethodViewHlder?.tvShippingMethodDesc?.widgetView as? LabelWidget)?.text = shippingMethod?.desc ?: ""

        // Rows without extras get empty amount text, so a recycled view never keeps another
        // method's price.
        if (shippingMethod?.extras != null) {
            val priceText = (shipingMethodViewHlder?.tvAmountText?.widgetView as? LabelWidget)?.text
            // A label that already holds text, such as in a recycled row, is redrawn before the
            // new amount is set.
            if (!priceText.isNullOrEmpty())
                shipingMethodViewHlder?.tvAmountText?.redrawWidget()

            val tramnsactionAmount: String? = shippingMethod?.extras?.fixRate

            (shipingMethodViewHlder?.tvAmountText?.widgetView as? LabelWidget)?.setAmountText(selectedCard?.currencyCode,
                selectedCard?.currencySymbol, tramnsactionAmount)

        } else {
            (shipingMethodViewHlder?.tvAmountText?.widgetView as? LabelWidget)?.text = ""
        }

        // Keys match ignoring case, so a selected key "EXP" highlights a row keyed "exp". Kotlin's
        // nullable equals also treats two null keys as equal, so with no selection, rows whose key
        // is null are highlighted.
        if (selectedShippingMethod?.key.equals(shippingMethod?.key, true)) {
            addCardBorder(shipingMethodViewHlder, Methods.getAppProperty2(
                "app_secondary_theme_color"))
        } else {
            addCardBorder(shipingMethodViewHlder,null)
        }

        //Click on a shipping method
        holder.itemView.setOnClickListener {
            // The fragment is notified before the field changes, so during that call
            // selectedShippingMethod still holds the previous choice.
            fragment?.shippingMethodSelected()
            selectedShippingMethod = shippingMethod
            // A full rebind is used because two rows change at once: the old selection and the new
            // one.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = context.layoutInflater.inflate(R.layout.item_shipping_method, parent, false)
        return MyViewHolder(itemView)
    }

    //Shipping method ViewHolder
    private inner class MyViewHolder(itemView: View?) : BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties) {
        val tvShippingMethodTitle: BaseWidgetView? =  itemView?.findViewById<BaseWidgetView>(R.id.tvShippingMethodTitle)
        val tvShippingMethodDesc: BaseWidgetView? =  itemView?.findViewById<BaseWidgetView>(R.id.tvShippingMethodDesc)
        val tvAmountText: BaseWidgetView? =  itemView?.findViewById<BaseWidgetView>(R.id.tvAmountText)
        val rlShippingMethod: RelativeLayout? =  itemView?.findViewById<RelativeLayout>(R.id.rlShippingMethod)
        /**
         * This stays null when the view's widgetView is not a ContainerWidget.
         */
        val cvContainerWidget: ContainerWidget? =  itemView?.findViewById<BaseWidgetView>(R.id.cvContainerWidget)?.widgetView as? ContainerWidget
    }
}
