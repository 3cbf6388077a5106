/*
 * Lets the user give a reason and amount to each transaction chosen for a dispute before moving
 * on. All work goes through the shared "DisputeSelectedTrans" list from transactions(). On each
 * showing, setMenuVisibility first applies any "DisputeSelectedTransItemData" left by
 * AddDisputeTransDetail to the matching row. It then rebuilds the adapter over the list. Continue
 * is refused while any row still lacks a disputeReason.
 */
package com.i2c.mcpcc.disputetransactions.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.dispute.callbacks.DisputeReasonCallback
import com.i2c.mcpcc.disputetransactions.adapters.TransWithReasonAdapter
import com.i2c.mcpcc.disputetransactions.models.DisputeTransReasonData
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mobile.base.dialog.DialogManager
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

/**
 * Second step of the old dispute flow (m_LogDisputeTemp): the selected transactions
 * ("DisputeSelectedTrans"), each with Add / Edit of its reason and amount (AddDisputeTransDetail,
 * which hands back "DisputeSelectedTransItemData") and Delete. Continue needs a reason on every
 * transaction.
 */
open class DisputeTransReason : MCPBaseFragment(), DisputeReasonCallback {

    /**
     * Protected so subclasses can reach it; it is rebuilt on every showing.
     */
    protected var transAdapter: TransWithReasonAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // javaClass is the runtime class, so each subclass of this open class gets its own vc_id.
        vc_id = javaClass.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_dispute_trans_reason, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (contentView.findViewById<BaseWidgetView>(R.id.btnContinue).widgetView as? ButtonWidget)
            ?.setTouchListener(IWidgetTouchListener { onContinue() })
        (contentView.findViewById<BaseWidgetView>(com.i2c.mobile.R.id.btnCancel).widgetView as? ButtonWidget)
            ?.setTouchListener(IWidgetTouchListener { onBackPressed() })
    }

    @Suppress("UNCHECKED_CAST")
    protected fun transactions(): MutableList<TransactionHistory> =
        moduleContainerCallback.getSharedObjData("DisputeSelectedTrans") as? MutableList<TransactionHistory> ?: ArrayList()

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // view is null before onCreateView, and the RecyclerView cannot be reached then.
        if (menuVisible && view != null) {
            val trans = transactions()
            (moduleContainerCallback.getSharedObjData("DisputeSelectedTransItemData") as? DisputeTransReasonData)?.let { data ->
                trans.getOrNull(data.index)?.apply {
                    // The amount is copied from the returned data alongside the reason, and
                    // detailsAdded marks the row as filled.
                    disputeReason = data
                    disputeAmount = data.disputeAmount
                    detailsAdded = true
                }
                // Removing the data makes it apply only once, not again on the next showing.
                moduleContainerCallback.removeSharedDataObj("DisputeSelectedTransItemData")
            }
            // The fragment is passed both as itself and as the DisputeReasonCallback. The card
            // comes from "DisputeSelectedCard" and may be null.
            transAdapter = TransWithReasonAdapter(this, trans, this, moduleContainerCallback,
                moduleContainerCallback.getSharedObjData("DisputeSelectedCard") as? CardDao)
            contentView.findViewById<RecyclerView>(R.id.rvTransactions).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = transAdapter
            }
        }
    }

    /** Opens the reason and amount of the transaction at this position. */
    fun addTransDetailClicked(position: Int) {
        // The position indexes the shared list, so it must come from the adapter over that same
        // list.
        moduleContainerCallback.addSharedDataObj("DisputeSelectedTransItem", transactions()[position])
        moduleContainerCallback.addSharedDataObj("DisputeSelectedTransItemIndex", position)
        moduleContainerCallback.jumpTo(AddDisputeTransDetail::class.java.simpleName)
    }

    /** A transaction was deleted: with none left, there is nothing to dispute. */
    override fun onTransDataChanged() {
        // Going back when the last row is deleted keeps Continue from running on an empty
        // selection.
        if (transactions().isEmpty()) onBackPressed()
    }

    private fun onContinue() {
        // Only disputeReason is checked. For example, with three rows and one still without a
        // reason, the dialog shows and the flow stays here.
        if (transactions().any { it.disputeReason == null }) {
            DialogManager.showDialog(activity, RoomDataBaseUtil.getMessageText("act_add_dispute_reasons"))
            return
        }
        // Reached only when every row has a reason; an empty list also passes this check.
        moduleContainerCallback.goNext()
    }
}
