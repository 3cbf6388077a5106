/*
 * Lists the current card's transaction history once the fragment's activity exists. It sets up the
 * list, posts one request for the first page and, on success, fills the adapter or shows the empty
 * view. A progress dialog covers the request and is hidden on success, error and failure alike.
 * The card comes from the session cache; without one, no request is sent.
 */
package com.i2c.mcpcc.giftcard.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.giftcard.adapters.GiftCardActivityAdapter
import com.i2c.mcpcc.transactionfilter.api.TransactionHistoryApi
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse

/**
 * The activity of the current (gift) card: its transactions, newest first; a tapped row opens its
 * details (transaction id, status, points, location, posting date).
 */
class GiftCardActivity : MCPBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the id is already in place while the base class runs its
        // own onCreate.
        vc_id = GiftCardActivity::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_giftcard_activity, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The layout manager is attached before any request, so the list can lay out as soon as an
        // adapter arrives.
        contentView.findViewById<RecyclerView>(R.id.rvGiftCardActivity).layoutManager = LinearLayoutManager(activity)
        // With no current card the method stops here: no request, no progress dialog, and the
        // empty view keeps its layout state.
        val card = SessionCache.getInstance().currentCard ?: return
        // Only page "0" is asked for; no further pages are fetched by this screen.
        val params = mapOf("cardReferenceNo" to card.cardReferenceNo, "pageNo" to "0", "historyStatementType" to "B")
        showProgressDialog()
        AppManager.getServiceManager().getService(TransactionHistoryApi::class.java).fetchPaginatedTransactionHistory(params)
            .enqueue(object : RetrofitCallback<ServerResponse<List<TransactionHistory>>>(activity) {
                override fun onSuccess(response: ServerResponse<List<TransactionHistory>>?) {
                    hideProgressDialog()
                    // A null response or payload becomes an empty list, which shows the empty view
                    // and binds an adapter with no rows.
                    val transactions = response?.responsePayload.orEmpty()
                    contentView.findViewById<View>(R.id.emptyViewNRF).visibility = if (transactions.isEmpty()) View.VISIBLE else View.GONE
                    // The fragment itself is passed to the adapter; a null appWidgetsProperties is
                    // replaced by an empty map.
                    contentView.findViewById<RecyclerView>(R.id.rvGiftCardActivity).adapter =
                        GiftCardActivityAdapter(activity, transactions, appWidgetsProperties ?: emptyMap(), this@GiftCardActivity)
                }

                // The dialog is hidden before the base callback runs its own error handling.
                override fun onError(responseCode: ResponseCodes) {
                    hideProgressDialog()
                    super.onError(responseCode)
                }

                override fun onFailure(responseCode: ResponseCodes) {
                    hideProgressDialog()
                    super.onFailure(responseCode)
                }
            })
    }
}
