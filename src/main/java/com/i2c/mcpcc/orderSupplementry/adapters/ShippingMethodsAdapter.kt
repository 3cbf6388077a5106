/*
 * Shows shipping options as cards that can be selected, and remembers one selected option. Each
 * bind fills in the title, the description and, when extras exist, a fixed-rate amount formatted
 * with the chosen program's country code. It then outlines the card: with the theme color when the
 * item's key matches the selected key, ignoring case, and otherwise with the container's own
 * background color. A tap stores that option and rebinds every row, so the highlight moves to the
 * tapped card. The view holder looks up its widgets once, in its constructor.
 */
package com.i2c.mcpcc.orderSupplementry.adapters

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.orderSupplementry.model.CardProgram
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget

class ShippingMethodsAdapter(
    private val context: Activity?,
    private val shippingMethodsList: List<ListResponse>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private val selectedProgram: CardProgram?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Selection is decided by key, not by object identity, so any item whose key matches counts as
     * selected.
     */
    var selectedShippingMethod: ListResponse? = null

    override fun getItemCount(): Int {
        return shippingMethodsList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = context?.layoutInflater
        // Inflating needs the Activity, so a null context fails here.
        val view = layoutInflater!!.inflate(R.layout.item_shipping_method, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myViewHolder = (holder as? MyViewHolder)
        val track = shippingMethodsList?.get(position)


        (myViewHolder?.tvShippingMethodTitle?.widgetView as? LabelWidget)?.setText(track?.value ?: "")
        (myViewHolder?.tvShippingMethodDesc?.widgetView as? LabelWidget)?.setText(track?.desc ?: "")
        // Holders are recycled, so the amount is cleared here; otherwise an item without extras
        // would show an earlier row's amount.
        if (track?.extras == null) {
            (myViewHolder?.tvAmountText?.widgetView as? LabelWidget)?.setText("")
        }
        track?.extras?.let {
            // If the label still holds text from an earlier bind, the widget is redrawn before the
            // new amount is set.
            if (!(myViewHolder?.tvAmountText?.widgetView as? LabelWidget)?.getText().isNullOrEmpty()) {
                myViewHolder?.tvAmountText?.redrawWidget()
            }
            (myViewHolder?.tvAmountText?.widgetView as? LabelWidget)?.setAmountText(
                selectedProgram?.cardProgCountryCode,
                selectedProgram?.cardProgCountryCode,
                track.extras!!.fixRate
            )
        }

        // The match ignores case, so a selected key "EXP" highlights an item with key "exp".
        if (selectedShippingMethod?.key.equals(track?.key, true)) {
            addCardBorder(myViewHolder, Methods.getAppProperty2("app_secondary_theme_color"))
        } else
            addCardBorder(myViewHolder, null)

        holder.itemView.setOnClickListener {
            selectedShippingMethod = track
            // All rows are rebound, which removes the border color from the card that was selected
            // before.
            this.notifyDataSetChanged()
        }
    }

    private fun addCardBorder(myViewHolder: MyViewHolder?, borderColor: String?) {
        val borderradius = (borderColor)
        var bgColor = borderradius
        // With no theme color, the stroke takes the container's background color, so the card
        // looks unselected.
        if (borderColor.isNullOrEmpty())
            bgColor = myViewHolder?.cvContainerWidget?.getPropertyValue(PropertyId.BG_COLOR.propertyId)
        val radiusInPixels =
            myViewHolder?.cvContainerWidget?.getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.propertyId)
        // The container's corner-radius property and the stroke width "2" both go through
        // percentHeight with the same context.
        val borderRadiusPx = AppUtils.percentHeight(radiusInPixels, context)
        // Create a GradientDrawable for the card's background
        val backgroundDrawable = GradientDrawable()
        backgroundDrawable.cornerRadius = borderRadiusPx.toFloat()

        // Color.parseColor throws if the color string it gets cannot be parsed.
        backgroundDrawable.setStroke(
            AppUtils.percentHeight(
                "2", context
            ), Color.parseColor(bgColor)
        )

        myViewHolder?.rlShippingMethod?.background = backgroundDrawable

    }

    private inner class MyViewHolder(itemView: View) :
        BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties) {

         var tvShippingMethodTitle: BaseWidgetView? = null
        var tvShippingMethodDesc: BaseWidgetView? = null
        var tvAmountText: BaseWidgetView? = null
        lateinit var rlShippingMethod: RelativeLayout
        var cvContainerWidget: ContainerWidget? = null

        init {
            this.tvShippingMethodTitle = itemView.findViewById(R.id.tvShippingMethodTitle)
            this.tvShippingMethodDesc = itemView.findViewById(R.id.tvShippingMethodDesc)
            this.tvAmountText = itemView.findViewById(R.id.tvAmountText)
            this.rlShippingMethod = itemView.findViewById(R.id.rlShippingMethod)
            // This stays null when the view isn't a BaseWidgetView or its inner widget isn't a
            // ContainerWidget; addCardBorder then gets null property values.
            cvContainerWidget = (itemView.findViewById<View>(R.id.cvContainerWidget) as? BaseWidgetView)?.widgetView as? ContainerWidget
        }

    }
}
