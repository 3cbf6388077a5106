/*
 * Shows the transactions chosen for a dispute as review rows, one row per entry in the list passed
 * in. onCreateViewHolder inflates each row and DisputeTypeHolder looks up its label and button
 * widgets once. onBindViewHolder then fills those widgets from one TransactionHistory: ids, names,
 * amounts, a localized date and the states of the detail and attachment buttons. Taps on the
 * attachment button open an attachments dialog. Taps on the detail button either show an info
 * dialog or hand the transaction back to the hosting fragment.
 */
package com.i2c.mcpcc.logdispute.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.dialogs.ViewDisputeAttachments
import com.i2c.mcpcc.logdispute.fragments.DisputeReviewAndSubmit
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * context is used both to inflate rows and to localize dates, and fragment hosts every dialog
 * opened from a row.
 */
class DisputedTransReviewAdapter(private val context: Activity?,
                                 private val trasnsactions: List<TransactionHistory>?,
                                 private val appWidgetsProperties: Map<String, Map<String, String>>,
                                 private val fragment: MCPBaseFragment,
                                 private val disputeData: LogDisputeData?,
                                 var allowDispReasonChange: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        // A null transaction list shows an empty list rather than failing.
        return trasnsactions?.size ?: 0
    }



    override fun onBindViewHolder(holder1: RecyclerView.ViewHolder, position: Int) {
        // A failed cast leaves holder null, so every later holder?. call quietly does nothing for
        // this row.
        val holder: DisputeTypeHolder? = holder1 as? DisputeTypeHolder
        val transactionHistory = trasnsactions?.get(position)
        // A null entry binds nothing, so a recycled row keeps whatever the previous transaction
        // put in it.
        if(transactionHistory!=null) {

            // Button states: 1 = done, 0 = pending, -1 = unavailable
            holder?.btnViewDetail?.setButtonState(if (transactionHistory.detailsAdded == true) 1 else 0)
            // The alternative text appears only once details were added, while the attachment
            // button below shows it in both states.
            holder?.btnViewDetail?.showAlternativeText(transactionHistory.detailsAdded == true)
            if (transactionHistory.attachmentsAdded == true)
                holder?.btnViewAttachment?.setButtonState(ButtonWidget.SELECTED_STATE)
            else
                holder?.btnViewAttachment?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
            holder?.btnViewAttachment?.showAlternativeText(true)
            holder?.lblTransId?.text = transactionHistory.transId
            // A missing currency code falls back to "USD"; the symbol is passed on as is, even
            // when null.
            val currencyCode = transactionHistory.currencyCode ?: "USD"
            val currencySymbol = transactionHistory.currencySymbol
            val transDesc = transactionHistory.transDesc ?: ""
            val mcName = transactionHistory.merchantName
            // With a merchant name, the two labels swap roles: for merchant "Shop" and description
            // "POS purchase", txtTransactionName shows Shop and txtMerchantName shows POS
            // purchase. Without one, txtMerchantName is hidden and the description goes to
            // txtTransactionName.
            if(mcName!=null && mcName.isNotEmpty()) {
                holder?.txtMerchantName?.setVisibility(View.VISIBLE)
                holder?.txtMerchantName?.text = transDesc
                holder?.txtTransactionName?.text = transactionHistory.merchantName
            }
            else{
                holder?.txtMerchantName?.setVisibility(View.GONE)
                holder?.txtTransactionName?.text = transDesc
            }
            // txtDisputedAmount receives the full transaction amount and txtAmount the disputed
            // part; either one shows "0.00" when missing.
            val transAmount = transactionHistory.amount ?: "0.00"
            holder?.txtDisputedAmount?.setAmountText(currencyCode, currencySymbol, transAmount)
            val disputeAmount = transactionHistory.disputeAmount ?: "0.00"
            holder?.txtAmount?.setAmountText(currencyCode, currencySymbol, disputeAmount)
            val transDate = transactionHistory.transDate ?: ""
            // A missing date is passed to the formatter as an empty string.
            holder?.txtTransactionDate?.text = Methods.formatDateLocalized(transDate, context)
            // Listeners are set again on every bind so they capture this row's transaction and not
            // one from an earlier bind of the recycled view.
            holder?.btnViewAttachment?.setOnClickListener {
                val dialog = ViewDisputeAttachments(fragment.activity, fragment, transactionHistory.chDocTypesVoList, transactionHistory, disputeData, false)
                fragment.showDialogWithBlurredBackground(dialog)
            }
            holder?.btnViewDetail?.setOnClickListener {
                // Only an explicit false shows the info dialog; a null flag falls through to the
                // detailsAdded check. If details are not added, the tap does nothing. The same is
                // true when the fragment is not a DisputeReviewAndSubmit.
                if (transactionHistory.detailsAddedAllowed == false) {
                    val dialog = GenericInfoDialog(fragment.activity, "NoInformationRequiredDialog", fragment)
                    (fragment.activity as? BaseActivity)?.showBlurredDialog(dialog)
                } else if (transactionHistory.detailsAdded == true) {
                    (fragment as? DisputeReviewAndSubmit)?.viewDisputeTransactionDetails(transactionHistory)
                }
            }
            // The row's position is stored on the view itself.
            holder?.itemView?.tag = position
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = context?.layoutInflater
        // With a null context the view is null too, and the holder is built with every widget
        // null.
        val view = layoutInflater?.inflate(R.layout.item_disputed_transaction_detail, parent, false)
        return DisputeTypeHolder(view)
    }

    /**
     * Each id points to a BaseWidgetView wrapper whose inner widgetView is cast. A missing view or
     * the wrong widget type leaves that field null instead of throwing.
     */
    inner class DisputeTypeHolder(itemView: View?) : BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties) {
        val lblTransId: LabelWidget?
        val txtMerchantName: LabelWidget?
        val txtTransactionName: LabelWidget?
        val txtAmount: LabelWidget?
        val txtDisputedAmount: LabelWidget?

        val txtTransactionDate: LabelWidget?
        val btnViewDetail: ButtonWidget?
        val btnViewAttachment: ButtonWidget?
        private val btnDelete:ButtonWidget?
        init {
                lblTransId = (itemView?.findViewById<View>(R.id.tvTransId)  as? BaseWidgetView)?.widgetView as? LabelWidget
                txtMerchantName = (itemView?.findViewById<View>(R.id.txtMerchantName)  as? BaseWidgetView)?.widgetView as? LabelWidget
                txtTransactionName = (itemView?.findViewById<View>(R.id.txtTransactionName)  as? BaseWidgetView)?.widgetView as? LabelWidget
                txtTransactionDate = (itemView?.findViewById<View>(R.id.txtTransactionDate)  as? BaseWidgetView)?.widgetView as? LabelWidget
                txtAmount = (itemView?.findViewById<View>(R.id.txtAmount)  as? BaseWidgetView)?.widgetView as? LabelWidget
                txtDisputedAmount = (itemView?.findViewById<View>(R.id.lblDisputedAmount)  as? BaseWidgetView)?.widgetView as? LabelWidget

                btnViewDetail = (itemView?.findViewById<View>(R.id.btnAddDetail) as? BaseWidgetView)?.widgetView as? ButtonWidget
                btnViewAttachment = (itemView?.findViewById<View>(R.id.btnAddAttachment) as? BaseWidgetView)?.widgetView as? ButtonWidget
                btnDelete = (itemView?.findViewById<View>(R.id.btnDeleteTrans) as? BaseWidgetView)?.widgetView as? ButtonWidget
                // The delete button is hidden on every holder this adapter creates, so no row here
                // shows it.
                btnDelete?.setVisibility(View.GONE)
        }
    }
}
