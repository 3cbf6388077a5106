/*
 * Shows a three-cell list for a log-dispute flow: a leading cell, a cell holding the selected
 * transactions and a closing cell whose button is enabled only when every cell validates. The
 * screen and its neighbours exchange all state through the module container's shared-object store,
 * keyed by values from DisputeFragmentHelper. setMenuVisibility(true) is the entry point: it
 * either clears a return flag, merges an edited transaction back into the list, or rebuilds the
 * list from shared data. The other public methods are called by the adapter; each writes flags and
 * objects to the store and then jumps to another screen by its simple class name.
 */
package com.i2c.mcpcc.logdispute.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.adapter.DisputeDetailsAdapter
import com.i2c.mcpcc.logdispute.model.DisputeDetailDAO
import com.i2c.mcpcc.logdispute.model.DisputedTransactionsDAO
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory

/**
 * DisputeTransactionsDetail fragment dealing with log dispute
 */
class DisputeTransactionsDetail : MCPBaseFragment() {
    /**
     * Stays null until populateData runs; deleteTransaction, saveDisputeDetails and validateCells
     * return early or do nothing while it is null.
     */
    private var disputeDetailList: MutableList<DisputeDetailDAO>? = null

    private lateinit var rvDisputeDetails: RecyclerView
    /**
     * Created in populateData; calls made before that are skipped through the safe call.
     */
    private var adapter: DisputeDetailsAdapter? = null
    private val logDisputeHelper: DisputeFragmentHelper by lazy { DisputeFragmentHelper() }
    /**
     * Read from the shared store on every access, so it always reflects the latest stored payload;
     * it is null when the entry is missing or is not a LogDisputeData.
     */
    private val logDispute: LogDisputeData?
        get() = moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputePayloadKey) as? LogDisputeData

    override fun onCreate(savedInstanceState: Bundle?) {
        // Uses the simple class name, the same form of name that the jumpTo calls in this class
        // use to reach other screens.
        vc_id = DisputeTransactionsDetail::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept in contentView so that initUI and initMandatory can find views after creation.
        contentView = inflater.inflate(R.layout.fragment_dispute_detail, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    /**
     * Initializes the UI components.
     */
    private fun initUI() {
        // Must run before populateData, because rvDisputeDetails is lateinit and populateData
        // assigns its adapter.
        rvDisputeDetails = contentView.findViewById(R.id.rvDisputeDetails)
        rvDisputeDetails.layoutManager = LinearLayoutManager(activity)
    }

    /**
     * Discards any list in memory and rebuilds it from shared data, so edits not yet written back
     * to the store are lost.
     */
    private fun populateData() {
        disputeDetailList = ArrayList()
        var cellModel = DisputeDetailDAO()
        cellModel.viewType = logDisputeHelper.optionThree
        disputeDetailList?.add(cellModel)

        cellModel = DisputeDetailDAO()
        val selectedCard = moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeSelectedCardKey) as? CardDao
        // Becomes null if the stored value is missing or is not a list; the cell is still added
        // with null transactions.
        val selectedTransactions =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeSelectedTransKey) as? MutableList<TransactionHistory>

        cellModel.disputedTransaction = DisputedTransactionsDAO()
        cellModel.disputedTransaction?.transactions = selectedTransactions
        cellModel.viewType = logDisputeHelper.selectedIndex
        disputeDetailList?.add(cellModel)

        cellModel = DisputeDetailDAO()
        cellModel.viewType = logDisputeHelper.optionOne
        disputeDetailList?.add(cellModel)

        // Index 1 is the transactions cell added above, and it starts expanded; deleteTransaction
        // also relies on this position.
        val optionTwo = disputeDetailList?.get(1)
        optionTwo?.expanded = true

        adapter = DisputeDetailsAdapter(activity, this, selectedCard, disputeDetailList, appWidgetsProperties)
        rvDisputeDetails.adapter = adapter
        // Posting lets the RecyclerView attach the adapter first; validateCells then waits another
        // 350 ms.
        rvDisputeDetails.post { validateCells() }
    }

    fun addAnotherTransaction() {
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isTransactionToAddKey, true)
        moduleContainerCallback?.jumpTo(DisputeTransactionsSelection::class.java.simpleName)
    }

    fun addAttachmentDetails(transaction: TransactionHistory?) {
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isTransactionToEditKey, true)
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.transactionDetailObjKey, transaction)
        // Writes the current payload back under the same key it was read from.
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.disputePayloadKey, logDispute)
        moduleContainerCallback?.jumpTo(DisputeAttachments::class.java.simpleName)
    }

    fun addTransactionDetails(transaction: TransactionHistory?) {
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isTransactionToEditKey, true)
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.transactionDetailObjKey, transaction)
        moduleContainerCallback?.jumpTo(AddDisputeDetails::class.java.simpleName)
    }

    fun viewDisputeTransactionDetails(transaction: TransactionHistory?) {
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.fromTransactionDetailKey, true)
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isTransactionToEditKey, true)
        // This transaction goes under a literal key, not transactionDetailObjKey, which is the key
        // setMenuVisibility reads on return.
        moduleContainerCallback?.addSharedDataObj("disputeDetailObject", transaction)
        moduleContainerCallback?.jumpTo(ViewDisputeDetails::class.java.simpleName)
    }

    fun deleteTransaction(transaction: TransactionHistory?) {
        // Returns early when deleteTransaction is called before populateData.
        if (disputeDetailList.isNullOrEmpty()) return
        disputeDetailList?.let { disputeList ->
            for (i in disputeList.indices) {
                if (disputeList[i].viewType == logDisputeHelper.selectedIndex) {
                    disputeList[i].disputedTransaction?.let { disputedTransactionDAO ->
                        transaction?.let { transactionObj ->
                            disputedTransactionDAO.transactions?.let { transactionsList ->
                                if (transactionsList.isNotEmpty()) {
                                    for (i in transactionsList.indices) {
                                        // Matching ignores case, so deleting "B2" removes a stored
                                        // "b2"; only the first match in each list is removed, and
                                        // nothing is removed if the list is not a MutableList.
                                        if (transactionObj.transId.equals(
                                                transactionsList[i]?.transId,
                                                ignoreCase = true
                                            )
                                        ) {
                                            (transactionsList as? MutableList)?.removeAt(i)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // No transactions left: go back to the selection screen
        if (disputeDetailList?.get(1)?.viewType == logDisputeHelper.selectedIndex && disputeDetailList?.get(1)?.disputedTransaction != null && disputeDetailList?.get(
                1
            )?.disputedTransaction?.transactions.isNullOrEmpty()
        ) {
            // The empty list is written back so the selection screen sees that nothing is selected
            // before onLeftButtonClicked navigates there.
            val disputedTransaction = disputeDetailList?.get(1)?.disputedTransaction
            moduleContainerCallback?.addSharedDataObj(
                logDisputeHelper.disputeSelectedTransKey,
                disputedTransaction?.transactions
            )
            moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isTransactionRemovedKey, true)
            onLeftButtonClicked()
            return
        }
        // At least one transaction remains: the adapter gets the updated list and the button state
        // is checked again.
        adapter?.updateData(disputeDetailList)
        validateCells()
    }

    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.jumpTo(DisputeTransactionsSelection::class.java.simpleName)
        // Returning true reports the back action as handled; deleteTransaction also calls this to
        // leave once the last transaction is deleted.
        return true
    }

    fun initMandatory() {
        // Passes null when contentView is not a ViewGroup.
        initMandatoryWidgets(contentView as? ViewGroup)
        chkButtonWidgetsState()
    }

    fun saveDisputeDetails() {
        // With no list the method returns without navigating, so the user stays on this screen.
        if (disputeDetailList == null) return
        disputeDetailList?.let { disputeList ->
            for (i in disputeList.indices) {
                if (disputeList[i].viewType == logDisputeHelper.selectedIndex && disputeList[i].disputedTransaction != null) {
                    val transactionsList = disputeList[i].disputedTransaction?.transactions ?: continue
                    for (j in transactionsList.indices) {
                        transactionsList[j]?.let {
                            // Only transactions whose reason code has an entry in the payload's
                            // disputeTypesMap get isReissueAllowed copied; the others keep their
                            // current value.
                            if (it.selectedReasonCode != null && logDispute?.disputeTypesMap?.get(it.selectedReasonCode) != null) {
                                it.isReissueAllowed =
                                    logDispute?.disputeTypesMap?.get(it.selectedReasonCode)?.isReissueAllowed
                            }
                        }
                    }
                    // Both writes run once for every transactions cell, so with several such cells
                    // the last one's values are the ones stored.
                    moduleContainerCallback?.addSharedDataObj(
                        logDisputeHelper.disputeSelectedTransKey, transactionsList
                    )
                    moduleContainerCallback?.addSharedDataObj(
                        logDisputeHelper.disputeTransactionInfoKey,
                        disputeList[i].disputedTransaction
                    )
                }
            }
        }
        // Sets the flag and navigates on every call after the null check, whether or not any
        // transactions cell was found.
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isFromDisputeDetailsKey, true)
        moduleContainerCallback?.jumpTo(LogDisputeDetails::class.java.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            val isLogDisputeDetails =
                moduleContainerCallback?.getSharedObjData(logDisputeHelper.logDisputeDetailsKey) as? Boolean ?: false
            val isFromViewTransactionDetails =
                moduleContainerCallback?.getSharedObjData(logDisputeHelper.fromTransactionDetailKey) as? Boolean
                    ?: false

            val isTransactionToEdit =
                moduleContainerCallback?.getSharedObjData(logDisputeHelper.isTransactionToEditKey) as? Boolean ?: false
            // Returning from the dispute details screen: only reset the flag
            if (isLogDisputeDetails) {
                moduleContainerCallback?.addSharedDataObj(logDisputeHelper.logDisputeDetailsKey, false)
                return
            }
            // Returning from a transaction screen: replace the edited transaction in the list
            if (isFromViewTransactionDetails || isTransactionToEdit) {
                moduleContainerCallback?.addSharedDataObj(logDisputeHelper.fromTransactionDetailKey, false)
                moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isTransactionToEditKey, false)
                val editTransactionObj =
                    moduleContainerCallback?.getSharedObjData(logDisputeHelper.transactionDetailObjKey) as? TransactionHistory
                editTransactionObj?.let { editTransaction ->
                    var isTransactionUpdated = false
                    if (!disputeDetailList.isNullOrEmpty()) {
                        val disputeListItems = disputeDetailList
                        disputeListItems?.let { disputeList ->
                            for (i in disputeList.indices) {
                                if (disputeDetailList?.get(i)?.viewType == logDisputeHelper.selectedIndex) {
                                    val disputedTransaction = disputeDetailList?.get(i)?.disputedTransaction
                                    disputedTransaction?.transactions?.let { transactionsList ->
                                        if (transactionsList.isNotEmpty()) {
                                            for (i in transactionsList.indices) {
                                                // The first transaction whose transId matches,
                                                // ignoring case, is replaced in place by the edited
                                                // object, and the outer loop stops via
                                                // isTransactionUpdated.
                                                if (editTransaction.transId.equals(
                                                        transactionsList[i]?.transId, ignoreCase = true
                                                    )
                                                ) {
                                                    (transactionsList as? MutableList)?.set(i, editTransaction)
                                                    isTransactionUpdated = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                if (isTransactionUpdated) {
                                    break
                                }
                            }
                        }
                    }
                    // Runs even when no match was found, refreshing the adapter with the unchanged
                    // list.
                    adapter?.updateFirstCell(disputeDetailList)
                    validateCells()
                }
            } else {
                // Any other visible state, including the first display, rebuilds the list from
                // scratch.
                populateData()
            }
        }
    }

    /**
     * Enables the last cell's button only when every cell is valid.
     */
    fun validateCells() {
        // The lambda keeps the list it captured here, so it still uses that list if the field is
        // reassigned during the delay.
        disputeDetailList?.let {
            Handler(Looper.getMainLooper()).postDelayed({
                var isEnable = false
                if (it.isNotEmpty()) {
                    for (i in it.indices) {
                        // isEnable ends as the result of the last cell checked; for cells
                        // validating true, false, true the loop stops at the second, and the
                        // button is disabled.
                        isEnable = it[i].validate()
                        if (!isEnable) {
                            break
                        }
                    }
                    // Only the last cell gets the result, and only that item is redrawn; an empty
                    // list leaves everything untouched.
                    it[it.size - 1].enableButton = isEnable
                    adapter?.notifyItemChanged(it.size - 1)
                }
            }, 350)
        }
    }
}
