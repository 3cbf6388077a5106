/*
 * Shows shipping methods in a RecyclerView. Each row has a title, a description and a fee, and the
 * chosen method gets a themed border. onCreateViewHolder inflates a row, MyViewHolder looks up its
 * widgets once, and onBindViewHolder fills them from the list entry at that position. The
 * selection lives in selectedShippingMethod, which binding and the click handler share: a tap
 * notifies the fragment, stores the entry and rebinds every row, so the highlight follows the new
 * key.
 */
package com.i2c.mcpcc.cardenrollment.adapters

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cardenrollment.fragments.CardEnrShippingMethodSelector
import com.i2c.mcpcc.cardenrollment.model.EnrollmentPackage
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget

class EnrShippingMethodsAdapter(
    private val context: Activity?,
    private val fragment: CardEnrShippingMethodSelector?,
    private val shippingMethodsList: List<ListResponse>?,
    private val appWidgetsProperties : Map<String, Map<String, String>>,
    private val selectedPackage: EnrollmentPackage?,
    var selectedShippingMethod: ListResponse?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val shippingMethod = context?.getLayoutInflater()
            ?.inflate(R.layout.item_shipping_method, parent, false)
        return MyViewHolder(shippingMethod)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val shippingMethod = holder as MyViewHolder
        // The position is always below getItemCount, so a non-null list has an entry here.
        val list: ListResponse? = shippingMethodsList?.get(position)


        (shippingMethod.tvShippingMethodTitle?.widgetView as? LabelWidget)?.setText(list?.value.orEmpty())
        (shippingMethod.tvShippingMethodDesc?.widgetView as? LabelWidget)?.setText(list?.desc.orEmpty())


        // A fee is shown only when the entry has extras. It is formatted from the package's
        // currency fields and the extras' fixRate, and a label that already holds text is redrawn
        // first. Otherwise the text is blanked, because a recycled holder would keep the previous
        // row's amount.
        if ((list?.extras) != null) {
            (shippingMethod.tvAmountText?.widgetView as? LabelWidget)?.text?.let {
                if (it.isNotEmpty()) {
                    shippingMethod.tvAmountText?.redrawWidget()
                }
            }
            (shippingMethod.tvAmountText?.widgetView as? LabelWidget)?.setAmountText(
                selectedPackage?.packFeeCurrencyCode,
                selectedPackage?.packFeeCurrency, list?.extras?.fixRate)
        } else {
            (shippingMethod.tvAmountText?.widgetView as? LabelWidget)?.setText("")
        }


        // The keys are compared ignoring case. When both keys are null, Kotlin's nullable equals
        // also counts that as a match.
        if (selectedShippingMethod?.key.equals(list?.key, true)){
            addCardBorder(shippingMethod, Methods.getAppProperty2("app_secondary_theme_color"))
        } else {
            // Resetting the border here clears a highlight left on a recycled holder.
            addCardBorder(shippingMethod, null)
        }

        holder.itemView.setOnClickListener {
            fragment?.shippingMethodSelected()
            selectedShippingMethod = list
            // Rebinding every row removes the border from the previously selected row and draws it
            // on this one.
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        // A null list shows zero rows.
        return shippingMethodsList?.size ?: 0
    }

    private inner class MyViewHolder(itemView: View?) :
        BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties) {

        val tvShippingMethodTitle : BaseWidgetView?
        val tvShippingMethodDesc : BaseWidgetView?
        val tvAmountText : BaseWidgetView?
        val rlShippingMethod : RelativeLayout?
        val cvContainerWidget: ContainerWidget?

        init {
            tvShippingMethodTitle = itemView?.findViewById(R.id.tvShippingMethodTitle)
            tvShippingMethodDesc = itemView?.findViewById(R.id.tvShippingMethodDesc)
            tvAmountText = itemView?.findViewById(R.id.tvAmountText)
            rlShippingMethod = itemView?.findViewById(R.id.rlShippingMethod)
            // The container is reached through the BaseWidgetView's inner widgetView. If either
            // cast fails, this stays null, and addCardBorder then reads no colour or radius from
            // it.
            cvContainerWidget = (itemView?.findViewById<View>(R.id.cvContainerWidget) as? BaseWidgetView)?.widgetView as? ContainerWidget

        }
    }


    // Without a border colour the container's background colour is used instead.
    private fun addCardBorder(
        myViewHolder: MyViewHolder,
        borderColorEnr: String?
    ) {
        val borderColor : String? = if (borderColorEnr.isNullOrEmpty()) {
            (myViewHolder.cvContainerWidget?.getPropertyValue(PropertyId.BG_COLOR.propertyId))
        } else {
            borderColorEnr
        }
        // The corner radius and the stroke width of "2" both go through percentHeight, so they
        // scale with the screen height rather than being fixed pixels.
        val radius = AppUtils.percentHeight(
            (myViewHolder.cvContainerWidget?.getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.propertyId)),
            context
        )

        val shape = GradientDrawable()
        shape.cornerRadius = radius.toFloat()
        shape.setStroke(
            AppUtils.percentHeight("2", context),
            Color.parseColor(borderColor)
        )

        myViewHolder.rlShippingMethod?.background = shape
    }

}
