/*
 * Shows transaction histories as selectable rows for choosing transactions to dispute, and tells a
 * listener when a selection changes. onCreateViewHolder inflates a row, and CardActivityViewHolder
 * finds its widgets. onBindViewHolder sets the check button's state and description from each
 * row's dispute fields, then attaches a click handler. That handler changes isSelected on the
 * TransactionHistory objects themselves, so a selection survives rebinds and is visible to any
 * other holder of the list. The listener is only notified if setTransSelectedCallback was called
 * before the click; updateAdapter swaps in a new list and redraws.
 */
package com.i2c.mcpcc.logdispute.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.callbacks.TransactionListener
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget

class DisputeTransactionAdapter(
    private val fragment: MCPBaseFragment,
    private val context: Context,
    private var transactionHistories: List<TransactionHistory>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called after every selection toggle; while it is null, clicks still toggle rows but nobody
     * is told.
     */
    private var transSelectedCallback: TransactionListener? = null


    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return transactionHistories?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If the holder is some other type, every viewHolder call below does nothing, but the
        // history is still read by position.
        val viewHolder = holder as? CardActivityViewHolder
        val history: TransactionHistory? = transactionHistories?.get(position)

        // A null isSelected counts as unselected; the setButtonState calls below still choose the
        // final button state.
        viewHolder?.btnCheckBox?.isSelected = history?.isSelected == true
        viewHolder?.btnCheckBox?.dontDisableinAnyCase()
        // An existing dispute id takes precedence over disputeAllowed: such a row is greyed out,
        // shows the disputed label and has an empty description.
        if (!history?.disputeTransId.isNullOrEmpty()) {
            viewHolder?.btnCheckBox?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
            (viewHolder?.containerWgt?.widgetView as? ContainerWidget)?.setAlternateBackground()
            viewHolder?.lblDisputed?.visibility = View.VISIBLE
            viewHolder?.btnCheckBox?.putPropertyValue(
                PropertyId.ITEM_DESCRIPTION.propertyId,
                ""
            )
        } else {
            (viewHolder?.containerWgt?.widgetView as? ContainerWidget)?.resetBackgroundColor()
            viewHolder?.lblDisputed?.visibility = View.GONE
            // A null disputeAllowed is treated like false here, so the row is shown inactive.
            if (history?.disputeAllowed == true) {
                if (history.isSelected == true) {
                    viewHolder?.btnCheckBox?.setButtonState(ButtonWidget.SELECTED_STATE)
                    viewHolder?.btnCheckBox?.putPropertyValue(
                        PropertyId.ITEM_DESCRIPTION.propertyId,
                        RoomDataBaseUtil.getMessageText("12183") + " " +
                                RoomDataBaseUtil.getMessageText("13391")
                    )
                } else {
                    viewHolder?.btnCheckBox?.setButtonState(ButtonWidget.ACTIVE_STATE)
                    viewHolder?.btnCheckBox?.putPropertyValue(
                        PropertyId.ITEM_DESCRIPTION.propertyId,
                        RoomDataBaseUtil.getMessageText("10462") + " " +
                                RoomDataBaseUtil.getMessageText("13391")
                    )
                }
            } else {
                viewHolder?.btnCheckBox?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
                viewHolder?.btnCheckBox?.putPropertyValue(
                    PropertyId.ITEM_DESCRIPTION.propertyId,
                    ""
                )

            }
        }
        // This runs after the state and description are put, both here and in the click handler.
        viewHolder?.btnCheckBox?.setAccessibilityData()
        viewHolder?.btnCheckBox?.setFocus(false)
        (viewHolder?.lblDisputed?.widgetView as? LabelWidget)?.setTextViewPadding(
            AppUtils.dpToPx(10),
            AppUtils.dpToPx(3),
            AppUtils.dpToPx(10),
            AppUtils.dpToPx(3)
        )
        viewHolder?.containerWgt?.setOnClickListener {
            // Only an explicit false opens the reason dialog. A null disputeAllowed is not false,
            // so that row falls through to the toggle below. The reason name and description are
            // cached under MESSAGE0 and MESSAGE1 before the dialog is built, and any button in it
            // just dismisses it.
            if (history?.disputeAllowed == false) {
                CacheManager.getInstance().addWidgetData(WidgetSource.MESSAGE0.value, history.dsptNtAllwdReasnName)
                CacheManager.getInstance().addWidgetData(WidgetSource.MESSAGE1.value, history.dsptNtAllwdReasnDesc)
                val adapterDialog = GenericInfoDialog(
                    context,
                    "DisputeDisableTransactionDialog", fragment
                )
                (fragment.activity as? BaseActivity)?.showBlurredDialog(adapterDialog)
                adapterDialog.setClickCallBack(object : DialogCallback {
                    override fun onButtonClick(buttonId: String?, valueSwitch: String?) {
                        adapterDialog.dismiss()
                    }

                    override fun onTextChange(currentText: String?) {
                    }
                })
                return@setOnClickListener
            }
            // This still reads the old flag, so the button is set to the opposite state. For
            // example, if isSelected is true, the button becomes active with the unselected
            // description, and then the flag is flipped to false.
            if (history?.isSelected == true) {
                viewHolder.btnCheckBox?.setButtonState(ButtonWidget.ACTIVE_STATE)
                viewHolder.btnCheckBox?.putPropertyValue(
                    PropertyId.ITEM_DESCRIPTION.propertyId,
                    RoomDataBaseUtil.getMessageText("10462") + " " +
                            RoomDataBaseUtil.getMessageText("13391")
                )
            } else {
                viewHolder.btnCheckBox?.setButtonState(ButtonWidget.SELECTED_STATE)
                viewHolder.btnCheckBox?.putPropertyValue(
                    PropertyId.ITEM_DESCRIPTION.propertyId,
                    RoomDataBaseUtil.getMessageText("12183") + " " +
                            RoomDataBaseUtil.getMessageText("13391")
                )
            }
            viewHolder.btnCheckBox?.setAccessibilityData()
            viewHolder.btnCheckBox?.setFocus(false)
            // Flips the flag. A null flag counts as unselected, so it becomes true and the next
            // bind shows the selected state.
            history?.isSelected = history?.isSelected != true

            // Fires after the flag is flipped, so a listener that scans the list sees the new
            // selection.
            transSelectedCallback?.onTransSelected()
        }

        // Missing values fall back to "USD", "0.00" and an empty date string passed to the
        // formatter; a null symbol is passed through as is.
        val currencyCode = history?.currencyCode ?: "USD"
        val currencySymbol = history?.currencySymbol
        val transName: String = history?.transDesc ?: ""
        val merchantName = history?.merchantName
        // With a merchant name, the merchant name goes into the txtTransactionName label and
        // transDesc into the txtMerchantName label. Without one, only transDesc is shown, in the
        // txtTransactionName label.
        if (!merchantName.isNullOrEmpty()) {
            viewHolder?.txtMerchantName?.widgetView?.visibility = View.VISIBLE
            (viewHolder?.txtMerchantName?.widgetView as? LabelWidget)?.setText(transName)
            (viewHolder?.txtTransactionName?.widgetView as? LabelWidget)?.setText(history?.merchantName)
        } else {
            viewHolder?.txtMerchantName?.widgetView?.visibility = View.GONE
            (viewHolder?.txtTransactionName?.widgetView as? LabelWidget)?.setText(transName)
        }

        val transAmount = history?.amount ?: "0.00"
        (viewHolder?.txtAmount?.widgetView as? LabelWidget)?.setAmountText(
            currencyCode,
            currencySymbol, transAmount
        )
        val transDate = history?.transDate ?: ""
        (viewHolder?.txtTransactionDate?.widgetView as? LabelWidget)?.setText(
            Methods.formatDateLocalized(transDate, context)
        )
        // Stores the position that was bound; it is not refreshed when rows move unless the row is
        // bound again.
        viewHolder?.itemView?.tag = position
    }

    /**
     * Every row uses the same layout; viewType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_dispute_transaction, parent, false)
        return CardActivityViewHolder(view)
    }

    fun setTransSelectedCallback(transSelectedCallback: TransactionListener?) {
        this.transSelectedCallback = transSelectedCallback
    }

    fun updateAdapter(updateTrans: List<TransactionHistory>?) {
        // A null or empty update keeps the old list, so this method cannot clear the rows. The
        // redraw below happens either way.
        if (!updateTrans.isNullOrEmpty()) {
            transactionHistories = updateTrans
        }
        notifyDataSetChanged()
    }


    /**
     * Being inner gives each holder access to appWidgetsProperties for its base class.
     */
    inner class CardActivityViewHolder(val itemParent: View) :
        BaseRecycleViewHolder<Any>(itemParent, appWidgetsProperties) {
        val txtMerchantName: BaseWidgetView? = itemView.findViewById(R.id.txtMerchantName)
        val txtTransactionName: BaseWidgetView? = itemView.findViewById(R.id.txtTransactionName)
        val txtTransactionDate: BaseWidgetView? = itemView.findViewById(R.id.txtTransactionDate)
        val txtAmount: BaseWidgetView? = itemView.findViewById(R.id.txtAmount)
        val containerWgt: BaseWidgetView? = itemView.findViewById(R.id.containerWdgt)
        val lblDisputed: BaseWidgetView? = itemView.findViewById(R.id.lblDisputed)
        /**
         * The check button sits one level down: the view with this id is a BaseWidgetView whose
         * widgetView is the ButtonWidget. If either cast fails, this is null and every button call
         * in bind and click is skipped.
         */
        val btnCheckBox: ButtonWidget? =
            (itemView.findViewById<View>(R.id.btnCheckBox) as? BaseWidgetView)?.widgetView as? ButtonWidget
        /**
         * Not read anywhere in this adapter.
         */
        val llTransData: LinearLayout? = itemView.findViewById(R.id.llTransData)
    }


}
