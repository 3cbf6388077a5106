/*
 * Lists the scheduled transfers found by a search, read from the module's shared data under "SR",
 * with the card under "CD". The list is rebuilt each time the screen becomes visible. Detail, edit
 * and cancel actions are forwarded to the first SchTransferHistory fragment held by the same
 * fragment manager, and they do nothing when there is none.
 */
package com.i2c.mcpcc.trasnferhistory.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.TransferDAO
import com.i2c.mcpcc.trasnferhistory.adapters.SchTransferHistoryNewAdapter

/**
 * The scheduled transfers that match the searched text ("SR", card "CD"). Details, edits and
 * cancellations go through the scheduled-history screen of the same module, which owns the list;
 * a cancelled transfer leaves this list too.
 */
class SchTransferHistorySearchVC : MCPBaseFragment() {
    private var matches: MutableList<TransferDAO>? = null
    private var adapter: SchTransferHistoryNewAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = SchTransferHistorySearchVC::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_transfer_history_search, container, false)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // setMenuVisibility can run before the view exists, so the view check keeps the
        // contentView lookups from running too early.
        if (menuVisible && view != null) {
            @Suppress("UNCHECKED_CAST")
            matches = (moduleContainerCallback.getSharedObjData("SR") as? List<TransferDAO>)?.toMutableList()
            val card = moduleContainerCallback.getSharedObjData("CD") as? CardDao
            val rvResults = contentView.findViewById<RecyclerView>(R.id.rvSearchResults)
            rvResults.layoutManager = LinearLayoutManager(activity)
            adapter = SchTransferHistoryNewAdapter(requireContext(), this, card, matches, appWidgetsProperties ?: emptyMap())
            rvResults.adapter = adapter
        }
    }

    /**
     * Looks up the scheduled history by type among the fragments of the same manager, and returns
     * null when none is added.
     */
    private fun history(): SchTransferHistory? =
        parentFragmentManager.fragments.filterIsInstance<SchTransferHistory>().firstOrNull()

    fun fetchRecTransDetails(transferDAO: TransferDAO) {
        history()?.fetchRecTransDetails(transferDAO)
    }

    fun addFragmentWithData(taskId: String?, transferDAO: TransferDAO) {
        history()?.addFragmentWithData(taskId, transferDAO)
    }

    fun cancelRecurringTransDialog(transferDAO: TransferDAO?) {
        history()?.cancelRecurringTransDialog(transferDAO)
    }

    fun cancelRecurringTrans(transferDAO: TransferDAO?) {
        // The transfer is removed from the local list at once, before the history screen is asked
        // to cancel it, without waiting for any result.
        matches?.remove(transferDAO)
        history()?.cancelRecurringTrans(transferDAO)
    }

    fun updateAdapterView() {
        adapter?.notifyDataSetChanged()
        history()?.updateAdapterView()
    }
}
