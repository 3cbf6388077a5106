/*
 * Shows shipping options as selectable rows, each with a title, a description and an optional
 * fixed-rate amount. Tapping a row stores it as the selection and rebinds every row. The bind then
 * draws a themed border around the matching row and a background-coloured border around the
 * others.
 */
package com.i2c.mcpcc.block_reissue.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.response.FetchPostageFeeDao
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget

class BRShippingMethodsAdapter(
    private val context: Activity,
    private val shippingMethodsList: List<FetchPostageFeeDao>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>,
    private val selectedCard: CardDao?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The last row tapped, which is null until the first tap; only the row click listener sets it.
     */
    var selectedShippingMethod: FetchPostageFeeDao? = null
        private set

    // Falls back to the container's background colour when no border colour is given
    private fun addCardBorder(
        myViewHolder: MyViewHolder,
        borderColor: String?
    ) {

        // For example, a null or empty borderColor takes the container's BG_COLOR value, so an
        // unselected row's stroke blends into its own background.
        val selectedColor =
            if (AppUtils.isNullOrEmpty(borderColor)) myViewHolder.cvContainerWidget.getPropertyValue(
                PropertyId.BG_COLOR.propertyId
            ) else borderColor

        // The container's corner-radius property goes through percentHeight, so the border follows
        // the container's rounded shape.
        val cornerRadius = AppUtils.percentHeight(
            myViewHolder.cvContainerWidget.getPropertyValue(
                PropertyId.CONTAINER_CORNER_RADIUS.propertyId
            ), context
        )
        val shape = GradientDrawable()
        shape.setCornerRadius(cornerRadius.toFloat())
        // The stroke width is percentHeight of "2"; the colour string must be one that
        // Color.parseColor accepts.
        shape.setStroke(
            AppUtils.percentHeight("2", context),
            Color.parseColor(selectedColor)
        )
        myViewHolder.rlShippingMethod.setBackground(shape)
    }

    override fun getItemCount(): Int {
        return shippingMethodsList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myViewHolder = holder as MyViewHolder
        // The non-null assertion holds because getItemCount reports zero rows for a null list, so
        // no bind happens.
        val shippingMethodModel = shippingMethodsList!![position]

        (myViewHolder.tvShippingMethodTitle.widgetView as LabelWidget).text =
            if (AppUtils.isNullOrEmpty(shippingMethodModel.value)) "" else shippingMethodModel.value

        (myViewHolder.tvShippingMethodDesc.widgetView as LabelWidget).text =
            if (AppUtils.isNullOrEmpty(shippingMethodModel.desc)) "" else shippingMethodModel.desc


        // Rows without extras get an empty amount label; rows with extras keep the label's text
        // unless a fix rate replaces it.
        if (shippingMethodModel.extras != null) {
            (myViewHolder.tvAmountText.widgetView as LabelWidget).apply {
                // A label that already has text is redrawn before any new amount is set.
                if (!AppUtils.isNullOrEmpty(this.text)) {
                    myViewHolder.tvAmountText.redrawWidget()
                }
                // The amount uses the currency code and symbol of selectedCard, and either may be
                // null.
                if (!shippingMethodModel.extras?.fixRate.isNullOrEmpty()) {
                    // set fix rate value here
                    (myViewHolder.tvAmountText.widgetView as? LabelWidget)
                        ?.setAmountText(selectedCard?.currencyCode,selectedCard?.currencySymbol,shippingMethodModel.extras!!.fixRate)
                }
            }

        } else {
            (myViewHolder.tvAmountText.widgetView as LabelWidget).text = ""
        }

        // Keys are compared ignoring case, so a selection keyed "exp" highlights a row keyed
        // "EXP".
        if (selectedShippingMethod != null && selectedShippingMethod?.key.equals(
                shippingMethodModel.key,
                true
            )
        )
            addCardBorder(myViewHolder, Methods.getAppProperty2("app_secondary_theme_color"))
        else addCardBorder(myViewHolder, null)

        holder.itemView.setOnClickListener { v: View ->
            selectedShippingMethod = shippingMethodModel

            // A full rebind is needed so the row that was highlighted before goes back to the
            // background-coloured border.
            notifyDataSetChanged()


        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mInflater = context.layoutInflater
        val adapterLayout = mInflater.inflate(R.layout.item_shipping_method, parent, false)

        return MyViewHolder(adapterLayout)
    }


    /**
     * It is an inner class so it can pass the adapter's appWidgetsProperties to its base; the
     * views are looked up once per inflated row.
     */
    private inner class MyViewHolder(itemView: View) :
        BaseRecycleViewHolder<Any>(
            itemView,
            appWidgetsProperties
        ) {

        val tvShippingMethodTitle: BaseWidgetView =
            itemView.findViewById<View>(R.id.tvShippingMethodTitle) as BaseWidgetView
        val tvShippingMethodDesc: BaseWidgetView =
            itemView.findViewById<View>(R.id.tvShippingMethodDesc) as BaseWidgetView
        val tvAmountText: BaseWidgetView =
            itemView.findViewById<View>(R.id.tvAmountText) as BaseWidgetView
        val rlShippingMethod: RelativeLayout = itemView.findViewById(R.id.rlShippingMethod)
        /**
         * addCardBorder reads the background colour and corner radius from this container widget.
         */
        val cvContainerWidget =
            (itemView.findViewById<View>(R.id.cvContainerWidget) as BaseWidgetView).widgetView as ContainerWidget


    }

}
