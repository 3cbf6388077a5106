/*
 * Lists a transaction's detail rows (label, value, optional image), plus one extra dispute row at
 * the end unless the dispute mode is NONE. getItemCount adds that slot, and getItemViewType gives
 * the position at index detailedDataList.size the dispute type. onCreateViewHolder and
 * onBindViewHolder then branch on that type to pick the holder class and fill it. disputeViewType
 * decides which dispute button shows and its text, and the two click listeners are attached to
 * those buttons.
 */
package com.i2c.mcpcc.transactionhistory.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.transactionhistory.model.DetailTransactionHistory
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.CardActivityDetailView
import com.i2c.mobile.base.enums.DisputeViewTypes
import com.i2c.mobile.base.util.ResourceUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

class CardActivityDetailAdapter(
    private val context: Context,
    private val detailedDataList: List<DetailTransactionHistory>,
    private val appWidgetProperties: Map<String, Map<String, String>>,
    private val disputeViewType:Int,
    var openDisputeFragmentListener:View.OnClickListener,
    var openDisputeDetailListener:View.OnClickListener

) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {

        // For example, 5 details in a mode other than NONE give 6 rows, with the dispute row at
        // index 5.
        return if (disputeViewType==DisputeViewTypes.NONE.disputeViewType){
             detailedDataList.size
        }else{
            detailedDataList.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the position just past the data gets the dispute type, and only outside NONE mode;
        // every other position is a detail row.
        return if (position == detailedDataList.size && disputeViewType != DisputeViewTypes.NONE.disputeViewType) {
            CardActivityDetailView.CARD_ACTIVITY_DISPUTE_VIEW.cardActivityDetailViewType
        } else {
            CardActivityDetailView.CARD_ACTIVITY_DETAIL_VIEW.cardActivityDetailViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The same type check as onCreateViewHolder keeps the holder cast below matched to the
        // holder built for this position.
        if (getItemViewType(position) == CardActivityDetailView.CARD_ACTIVITY_DETAIL_VIEW.cardActivityDetailViewType) {
            detailedDataList[position]?.let {

                val cardActivityHolder = holder as CardActivityDetailViewHolder

                cardActivityHolder.txtDetailedDataLabel?.text = it.leftSideLabel

                // Both branches write the property, so a recycled holder cannot keep the value set
                // for an earlier transaction-id row.
                if(it.isTransId){
                    cardActivityHolder.txtDetailedDataInformation?.putPropertyValue(
                        PropertyId.TALK_BACK_OPTS.propertyId,
                        "2")
                }else{
                    cardActivityHolder.txtDetailedDataInformation?.putPropertyValue(
                        PropertyId.TALK_BACK_OPTS.propertyId,
                        "")
                }

                cardActivityHolder.txtDetailedDataInformation?.text = it.rightSideLabel

                // set data image resource
                if (!it.rytDataImage.isNullOrEmpty()) {
                    cardActivityHolder.rytDataImage.visibility = View.VISIBLE
                    cardActivityHolder.rytDataImage.setImageResource(
                        ResourceUtils.getDrawableResId(
                            context,
                            it.rytDataImage
                        )
                    )
                } else cardActivityHolder.rytDataImage.visibility = View.GONE

            }
        } else {
            val cardActivityHolder = holder as CardActivityDisputeViewHolder
            // LOG_DISPUTE shows only the main button, which opens the dispute fragment, and hides
            // the second button.
            if(disputeViewType==DisputeViewTypes.LOG_DISPUTE.disputeViewType) {
                cardActivityHolder.disputeBtn?.setText("Dispute Transaction")
                cardActivityHolder.disputeBtn?.setOnClickListener(openDisputeFragmentListener)
                cardActivityHolder.disputeBtnNew.visibility=View.GONE
            }else{
                // This text and listener are set, but the main button is hidden a few lines below,
                // so in these modes only the second button can show.
                cardActivityHolder.disputeBtn?.setText("View Dispute")
                cardActivityHolder.disputeBtn?.setOnClickListener(openDisputeFragmentListener)

                // The second button and its divider line are visible only in VIEW_DISPUTE; any
                // other mode hides both.
                if(disputeViewType==DisputeViewTypes.VIEW_DISPUTE.disputeViewType){
                    cardActivityHolder.disputeBtnNew.visibility=View.VISIBLE
                    cardActivityHolder.disputeLine.visibility=View.VISIBLE
                }else{
                    cardActivityHolder.disputeBtnNew.visibility=View.GONE
                    cardActivityHolder.disputeLine.visibility=View.GONE
                }

                // The listener is attached even when the button is hidden, so it takes effect
                // whenever VIEW_DISPUTE makes the button visible.
                cardActivityHolder.disputeBtnNew.setOnClickListener(openDisputeDetailListener)
                cardActivityHolder.disputeBtn?.visibility = View.GONE
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View
        val inflater: LayoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewHolder: RecyclerView.ViewHolder
        // Any view type other than the detail type gets the dispute layout.
        if (viewType == CardActivityDetailView.CARD_ACTIVITY_DETAIL_VIEW.cardActivityDetailViewType) {
            view =
                inflater.inflate(
                    R.layout.item_card_activity_detail,
                    parent,
                    false
                )
            viewHolder = CardActivityDetailViewHolder(view)
        } else {
            view = inflater.inflate(R.layout.card_activity_dispute, parent, false)
            viewHolder = CardActivityDisputeViewHolder(view)
        }
        return viewHolder
    }

    /**
     * Inner, so the adapter's appWidgetProperties can be passed to the base holder.
     */
    inner class CardActivityDetailViewHolder(
        itemView: View
    ) : BaseRecycleViewHolder<Any>(itemView, appWidgetProperties) {

        var rytDataImage: ImageView
        var txtDetailedDataLabel: LabelWidget?
        var txtDetailedDataInformation: LabelWidget?

        init {
            // The image is a plain ImageView. The two labels are unwrapped from BaseWidgetView and
            // stay null if the inner widget is not a LabelWidget.
            rytDataImage = itemView.findViewById(R.id.rytDataImg)
            txtDetailedDataLabel =
                (itemView.findViewById<View>(R.id.txtDetailedDataLabel) as BaseWidgetView).widgetView as? LabelWidget
            txtDetailedDataInformation =
                (itemView.findViewById<View>(R.id.txtDetailedDataInformation) as BaseWidgetView).widgetView as? LabelWidget
        }
    }

    inner class CardActivityDisputeViewHolder(itemParent: View) :
        BaseRecycleViewHolder<Any>(itemParent, appWidgetProperties) {
            var itemParent: View = itemParent
            var disputeBtn: ButtonWidget?
            var disputeBtnNew: BaseWidgetView
            var disputeLine: BaseWidgetView


        init {

            disputeBtn =
                (itemView.findViewById<View>(R.id.disputeTransactionButton) as BaseWidgetView).widgetView as? ButtonWidget
            // The second button and the line are kept as BaseWidgetView wrappers, since only their
            // visibility and click listener are used.
            disputeBtnNew =itemView.findViewById<View>(R.id.disputeTransactionButtonNew) as BaseWidgetView
            disputeLine =itemView.findViewById<View>(R.id.disputeLine) as BaseWidgetView
        }
    }


}
