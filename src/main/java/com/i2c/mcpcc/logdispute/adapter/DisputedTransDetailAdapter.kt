/*
 * Fills one row per disputed transaction with its ID, merchant or description, two amounts, a
 * localized date, an add-detail button and a delete button. onCreateViewHolder inflates the row
 * layout and DisputeTypeHolder resolves its widgets. onBindViewHolder checks the dispute type
 * configuration and the two flags to decide whether the add-detail button is active. It also
 * writes detailsAddedAllowed and selectedReasonCode back onto the shared TransactionHistory
 * objects, and the click handlers read them later. Clicks are routed to DisputeTransactionsDetail
 * methods, and a delete must first be confirmed in a GenericInfoDialog.
 */
package com.i2c.mcpcc.logdispute.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.fragments.DisputeTransactionsDetail
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * disputeType is the key into disputeData.disputeTypesMap for the type being disputed.
 * allowDispReasonChange and disbaleBtn feed the add-detail button decision in onBindViewHolder.
 */
class DisputedTransDetailAdapter(
    private val context: Activity,
    private val trasnsactions: List<TransactionHistory>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>,
    private val fragment: MCPBaseFragment,
    private val disputeData: LogDisputeData?,
    private var allowDispReasonChange: Boolean,
    private val disputeType: String?,
    private var disbaleBtn: Boolean,


    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null transaction list gives an empty list view rather than an error.
     */
    override fun getItemCount(): Int {
        return trasnsactions?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val transactionHistory = trasnsactions?.get(position)

        // onCreateViewHolder here only creates DisputeTypeHolder, so the cast succeeds; each
        // widget access below stays null-safe anyway.
        val disputeTypeHolder = holder as? DisputeTypeHolder

        disputeTypeHolder?.lblTransId?.setText(transactionHistory?.transId)

        // A missing currency code falls back to "USD", but a missing symbol is passed on as null.
        var currencyCode = transactionHistory?.currencyCode ?: "USD"
        var currencySymbol = transactionHistory?.currencySymbol
        val merchantName = transactionHistory?.merchantName
        val transDesTxt = transactionHistory?.transDesc ?: ""



        // The labels swap roles. With no merchant, the description goes into the main name label
        // and the merchant label is hidden. Otherwise the merchant name takes the main label and
        // the description moves into txtMerchantName.
        if (merchantName.isNullOrEmpty()) {
            disputeTypeHolder?.txtMerchantName?.visibility = View.GONE
            disputeTypeHolder?.txtTransactionName?.setText(transDesTxt)
        } else {
            disputeTypeHolder?.txtMerchantName?.visibility = View.VISIBLE
            disputeTypeHolder?.txtMerchantName?.setText(transDesTxt)
            disputeTypeHolder?.txtTransactionName?.setText(transactionHistory?.merchantName)
        }

        // The widget named txtDisputedAmount shows the transaction amount and txtAmount shows
        // disputeAmount; each falls back to "0.00" when missing.
        val amount = transactionHistory?.amount ?: "0.00"
        disputeTypeHolder?.txtDisputedAmount?.setAmountText(currencyCode, currencySymbol, amount)
        disputeTypeHolder?.txtAmount?.setAmountText(currencyCode, currencySymbol, transactionHistory?.disputeAmount ?: "0.00")
        disputeTypeHolder?.txtTransactionDate?.text = Methods.formatDateLocalized(transactionHistory?.transDate ?: "", context)


        // true means the add-detail button is made active below, unless disbaleBtn is set. With an
        // empty or null types map it stays true.
        var isHideAddDetail = true
        if (!disputeData?.disputeTypesMap.isNullOrEmpty()) {
            // This local shadows the disputeType key property with the configuration object found
            // under that key.
            val disputeType = disputeData?.disputeTypesMap?.get(disputeType)

            // An unknown type, transaction-level attachments set to "Y" (any case), or reason
            // changes being allowed each keep the button active.
            if (disputeType == null || "Y".equals(
                    disputeType.isTransLevelAttachmentAlwd,
                    true
                ) || allowDispReasonChange
            ) {
                isHideAddDetail = true
            } else if (disputeData?.disputeTypesMap != null &&
                disputeType.disputeReasonsMap[transactionHistory?.disputeReasonCode] == null &&
                disputeType.disputeReasonsMap.isNullOrEmpty()
            ) {
                isHideAddDetail = false
            } else {
                isHideAddDetail = true
            }
        }


        // The listener is replaced on every bind, so a recycled row never keeps a previous
        // transaction's handler. Disallowed details show an info dialog, non-editable rows open
        // the read-only view, and all others open the add-details screen.
        disputeTypeHolder?.btnAddDetail?.setOnClickListener {
            if (transactionHistory?.detailsAddedAllowed == false) {
                GenericInfoDialog(
                    fragment.requireActivity(), "NoInformationRequiredDialog", fragment
                ).also {
                    (fragment.activity as? BaseActivity)?.showBlurredDialog(it)
                }
                return@setOnClickListener
            } else if (transactionHistory?.editAble == false) {
                if (fragment is DisputeTransactionsDetail) {
                    fragment.viewDisputeTransactionDetails(transactionHistory)
                }
            } else {
                if (fragment is DisputeTransactionsDetail) {
                    fragment.addTransactionDetails(transactionHistory)
                }
            }
        }
        disputeTypeHolder?.btnAddDetail?.dontDisableinAnyCase()

        // detailsAddedAllowed is stored on the model here, and the click listener above reads it
        // at click time.
        if (isHideAddDetail && !disbaleBtn) {

            transactionHistory?.setIsDetailsAddedAllowed(true)

            if (transactionHistory?.editAble == false) {  // non-editable transaction without transaction level attachment shows the highlighted image
                if (!disputeData?.disputeTypesMap?.get(
                        disputeType
                    )?.isTransLevelAttachmentAlwd.equals("Y", true)
                ) {
                    // The highlighted image name is resolved as a drawable in this package.
                    // getIdentifier returns 0 when no such drawable exists, and then the image and
                    // text are left unchanged.
                    var selectedDrawableStr =
                        disputeTypeHolder?.btnAddDetail?.getPropertyValue(PropertyId.HIGHLIGHTED_IMG_NAME.propertyId)
                    var alternativeTxt = RoomDataBaseUtil.getMessageText("12184")

                    var recourceId = context.resources.getIdentifier(
                        selectedDrawableStr, "drawable", context.packageName
                    )

                    if (recourceId != 0) {
                        disputeTypeHolder?.btnAddDetail?.setImage(recourceId);
                        disputeTypeHolder?.btnAddDetail?.setText(alternativeTxt);
                    }
                } else {
                    // A transaction that already has details shows the alternative text and state
                    // 1; otherwise it shows state 0.
                    disputeTypeHolder?.btnAddDetail?.showAlternativeText(transactionHistory?.detailsAdded == true)
                    disputeTypeHolder?.btnAddDetail?.setButtonState(if (transactionHistory?.detailsAdded == true) 1 else 0)
                }
            } else {
                disputeTypeHolder?.btnAddDetail?.showAlternativeText(transactionHistory?.detailsAdded == true)
                disputeTypeHolder?.btnAddDetail?.setButtonState(if (transactionHistory?.detailsAdded == true) 1 else 0)
            }
        } else {
            // The inactive path keeps the original reason code as the selection and marks details
            // as not allowed. A later click then shows the NoInformationRequiredDialog instead of
            // opening an editor.
            transactionHistory?.selectedReasonCode = transactionHistory?.disputeReasonCode
            transactionHistory?.setIsDetailsAddedAllowed(false)
            disputeTypeHolder?.btnAddDetail?.showAlternativeText(false)
            disputeTypeHolder?.btnAddDetail?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
        }

        // A detached fragment has no activity, and requireActivity would throw, so the click is
        // ignored.
        disputeTypeHolder?.btnDelete?.setOnClickListener {

            if (fragment.activity == null) {
                return@setOnClickListener
            }

            val genericDialog = GenericInfoDialog(
                fragment.requireActivity(), "RemoveTransaction", fragment
            )


            (fragment.activity as? BaseActivity)?.showBlurredDialog(genericDialog)


            genericDialog.setClickCallBack(object : DialogCallback {
                override fun onButtonClick(buttonId: String?, value: String?) {

                    // Only button id "5", compared ignoring case, deletes the transaction; any
                    // other button id does nothing in this callback.
                    if ("5".equals(buttonId, true)) {
                        // delete the transaction
                        genericDialog.dismiss()

                        if(fragment is DisputeTransactionsDetail) {
                            transactionHistory?.let {
                                fragment.deleteTransaction(it)
                            }
                        }
                    }

                }

                override fun onTextChange(text: String?) {}

            })

        }



        // Each bind refreshes the tag, so it always holds the row's current adapter position.
        disputeTypeHolder?.itemView?.tag = position
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val layoutView =
            context.layoutInflater.inflate(R.layout.item_disputed_transaction_detail, parent, false)
        return DisputeTypeHolder(layoutView)
    }

    /**
     * Each field finds its container view by id and safe-casts the inner widgetView. A missing
     * view or a different widget type gives null, which every use in the adapter tolerates.
     * appWidgetsProperties is handed to the base holder.
     */
    inner class DisputeTypeHolder(itemView: View?) : BaseRecycleViewHolder<Any>(
        itemView, appWidgetsProperties
    ) {

        val lblTransId: LabelWidget? =
            (itemView?.findViewById<BaseWidgetView>(R.id.tvTransId) as? BaseWidgetView)?.widgetView as? LabelWidget
        val txtMerchantName: LabelWidget? =
            (itemView?.findViewById<BaseWidgetView>(R.id.txtMerchantName) as? BaseWidgetView)?.widgetView as? LabelWidget
        val txtTransactionName: LabelWidget? =
            (itemView?.findViewById<BaseWidgetView>(R.id.txtTransactionName) as? BaseWidgetView)?.widgetView as? LabelWidget
        val txtTransactionDate: LabelWidget? =
            (itemView?.findViewById<BaseWidgetView>(R.id.txtTransactionDate) as? BaseWidgetView)?.widgetView as? LabelWidget
        val txtAmount: LabelWidget? =
            (itemView?.findViewById<BaseWidgetView>(R.id.txtAmount) as? BaseWidgetView)?.widgetView as? LabelWidget
        val txtDisputedAmount: LabelWidget? =
            (itemView?.findViewById<BaseWidgetView>(R.id.lblDisputedAmount) as? BaseWidgetView)?.widgetView as? LabelWidget
        val btnAddDetail: ButtonWidget? =
            (itemView?.findViewById<BaseWidgetView>(R.id.btnAddDetail) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val btnDelete: ButtonWidget? =
            (itemView?.findViewById<BaseWidgetView>(R.id.btnDeleteTrans) as? BaseWidgetView)?.widgetView as? ButtonWidget

        val lblDisputedAMountField: LabelWidget? =
            (itemView?.findViewById<BaseWidgetView>(R.id.lblDisputedAMountField) as? BaseWidgetView)?.widgetView as? LabelWidget

        /**
         * The margins are applied once per created holder, not on each bind, so recycled rows keep
         * them.
         */
        init {
            btnAddDetail?.applyMargins("18,16,5,18")
            btnDelete?.applyMargins("5,16,20,18")
            lblDisputedAMountField?.applyMargins("5,5,18,0")
        }
    }
}
