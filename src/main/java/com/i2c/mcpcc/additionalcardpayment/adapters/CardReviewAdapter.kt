/*
 * Shows a list of MakePaymentRequestInfo entries as review rows in a RecyclerView. Widget
 * properties for the row view are loaded once when the adapter is built and passed to every view
 * holder, which looks up its label widgets as soon as it is created. When a row is bound, the
 * first row gets the top margin that AppUtils.percentWidth returns for TOP_MARGIN. Every other row
 * gets back the margin it had when inflated. Each row then fills its name, card, date, bank and
 * amount labels from the entry at its position.
 */
package com.i2c.mcpcc.additionalcardpayment.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.additionalcardpayment.request.MakePaymentRequestInfo
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.LabelWidget

class CardReviewAdapter(
    private val context: Context,
    private val cardReviewList: List<MakePaymentRequestInfo>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Per-widget property maps for the review item view, read once in init and shared by all
     * holders.
     */
    private val appWidgetsProperties: Map<String, Map<String, String>>
    private val layoutInflater: LayoutInflater

    init {
        appWidgetsProperties = RoomDataBaseUtil.getVcPropertiesMapAwait(ADD_CRD_PMT_REV_ITEM_VIEW_VC)
        layoutInflater = LayoutInflater.from(context)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so nothing is bound and get is never called on it.
        return cardReviewList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as CardSelectionViewHolder
        if (position == 0) {
            val lp = holder.reviewContainer.layoutParams as ViewGroup.MarginLayoutParams

            lp.setMargins(
                lp.leftMargin, AppUtils.percentWidth(TOP_MARGIN, context), lp.rightMargin,
                lp.bottomMargin
            )

            holder.reviewContainer.layoutParams = lp
        } else {
            // A recycled holder may still carry the first row's larger margin, so it is reset to
            // the value saved in initialize; containers whose params are not MarginLayoutParams
            // are left as they are.
            val lp = holder.reviewContainer.layoutParams as? ViewGroup.MarginLayoutParams
            if (lp != null && lp.topMargin != holder.defaultTopMargin) {
                lp.topMargin = holder.defaultTopMargin
                holder.reviewContainer.layoutParams = lp
            }
        }
        // A null or empty symbol becomes an empty string, otherwise the stored one is kept: null
        // gives "" and "$" stays "$". The currency code below follows the same rule.
        val currencySymbol=TextUtils.isEmpty(cardReviewList?.get(position)?.currencySymbol).takeIf { it }?.let { ""} ?:cardReviewList?.get(position)?.currencySymbol
        val currencyCode = TextUtils.isEmpty(cardReviewList?.get(position)?.currencyCode).takeIf { it }?.let { ""} ?:cardReviewList?.get(position)?.currencyCode
        holder.bankAcc.text = cardReviewList?.get(position)?.bankAccNo
        holder.bankName.text = cardReviewList?.get(position)?.bankName
        holder.cardNumber.text = cardReviewList?.get(position)?.fullMaskedCardNo
        // Passes the bulk payment date with the patterns MM/dd/yyyy and yyyy-MM-dd to
        // Methods.reformatDate.
        holder.date.text = Methods.reformatDate(
            cardReviewList?.get(position)?.bulkPaymentDate,
            "MM/dd/yyyy", "yyyy-MM-dd"
        )
        holder.txtName.text = cardReviewList?.get(position)?.fullName
        holder.amount.setAmountText(
            currencyCode,
            currencySymbol,
            cardReviewList?.get(position)?.amount
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.item_add_card_review, parent, false)
        return CardSelectionViewHolder(view)
    }

    /**
     * Inner so it can pass the adapter's appWidgetsProperties to BaseRecycleViewHolder; all
     * lateinit fields are assigned in initialize during construction, before any bind.
     */
    private inner class CardSelectionViewHolder(itemView: View) :
        BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties) {
        lateinit var itemParent: View

        lateinit var txtName: LabelWidget
        lateinit var cardNumber: LabelWidget
        lateinit var date: LabelWidget
        lateinit var bankName: LabelWidget
        lateinit var bankAcc: LabelWidget
        lateinit var amount: LabelWidget
        lateinit var reviewContainer: BaseWidgetView
        /**
         * Top margin of the container as inflated, or 0 if its params have no margins; bind
         * restores it for rows after the first.
         */
        var defaultTopMargin = 0

        init {
            initialize()
        }

        private fun initialize() {
            itemParent = itemView
            // Each label is a BaseWidgetView wrapper whose widgetView is cast to LabelWidget, so
            // the layout must use these wrappers with these ids.
            txtName = (itemView.findViewById<View>(R.id.lblName) as BaseWidgetView).widgetView as LabelWidget
            cardNumber = (itemView.findViewById<View>(R.id.lblCardNum) as BaseWidgetView).widgetView as LabelWidget
            date = (itemView.findViewById<View>(R.id.lblDate) as BaseWidgetView).widgetView as LabelWidget
            bankName = (itemView.findViewById<View>(R.id.lblBank) as BaseWidgetView).widgetView as LabelWidget
            bankAcc = (itemView.findViewById<View>(R.id.lblBankAccount) as BaseWidgetView).widgetView as LabelWidget
            amount = (itemView.findViewById<View>(R.id.lblAmount) as BaseWidgetView).widgetView as LabelWidget
            reviewContainer = itemView.findViewById<View>(R.id.reviewContainer) as BaseWidgetView
            defaultTopMargin = (reviewContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        }
    }

    companion object {
        private const val ADD_CRD_PMT_REV_ITEM_VIEW_VC = "AddCardPmtRevItemView"
        /**
         * Kept as a string because AppUtils.percentWidth takes it that way when sizing the first
         * row's top margin.
         */
        private const val TOP_MARGIN = "20"
    }
}
