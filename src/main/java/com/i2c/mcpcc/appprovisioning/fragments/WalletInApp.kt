/*
 * Loads the user's wallet cards when the activity is created and builds a fresh list adapter from
 * each response. Buttons in the adapter call back into this fragment. NFC add and delete send a
 * server call through changeNfcToken, which reloads the whole list on success. The Google Pay,
 * Samsung Pay and payment actions only show a message from the local message table. Both network
 * paths show the progress dialog first and hide it in onSuccess and in onError.
 */
package com.i2c.mcpcc.appprovisioning.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.appprovisioning.adapter.WalletInAppAdapter
import com.i2c.mcpcc.appprovisioning.api.WalletProvisioningApi
import com.i2c.mcpcc.appprovisioning.model.WalletCardsResponse
import com.i2c.mcpcc.appprovisioning.model.WalletDataSource
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import retrofit2.Call

/**
 * The wallets screen (task m_WalletInApp): the user's cards in WalletInAppAdapter, each with its
 * add-to-wallet buttons and token statuses; a card with a usable token opens CardDetails. Which
 * wallets can take cards comes with the list; the NFC wallet's tokens are made and removed by the
 * server, the device wallets (Google Pay, Samsung Pay) are not reachable from this app build.
 */
class WalletInApp : MCPBaseFragment(), WalletInAppAdapter.WalletButtonListener {
    /**
     * lateinit: assigned in onActivityCreated before fetchWalletCards runs, and its callback later
     * sets the adapter on it.
     */
    private lateinit var rvWalletCards: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the id is in place when the base onCreate runs.
        vc_id = WalletInApp::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_wallet_in_app, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // contentView was set in onCreateView, which runs before onActivityCreated.
        rvWalletCards = contentView.findViewById(R.id.rvWalletCards)
        rvWalletCards.layoutManager = LinearLayoutManager(activity)
        // The list loads once per activity creation here; later reloads come only from
        // changeNfcToken.
        fetchWalletCards()
    }

    private fun fetchWalletCards() {
        showProgressDialog()
        ServiceLocator.getServiceManager().getService(WalletProvisioningApi::class.java).fetchWalletCards()
            .enqueue(object : RetrofitCallback<ServerResponse<WalletCardsResponse>>(activity) {
                override fun onSuccess(response: ServerResponse<WalletCardsResponse>?) {
                    hideProgressDialog()
                    // A null response or payload stops here once the dialog is hidden, leaving any
                    // earlier adapter in place.
                    val wallets = response?.responsePayload ?: return
                    // A new adapter is built for every response instead of updating the old one,
                    // since the three wallet statuses are constructor arguments.
                    val adapter = WalletInAppAdapter(
                        activity, this@WalletInApp, appWidgetsProperties, wallets.samsungPayStatus,
                        wallets.googlePayStatus, wallets.nfcWalletStatus, true
                    )
                    // Registered before the data is set and the adapter attached, so button taps
                    // route to this fragment's overrides.
                    adapter.registerButtonListener(this@WalletInApp)
                    adapter.updateDataSet(wallets.walletCards)
                    rvWalletCards.adapter = adapter
                }

                override fun onError(errorCode: ResponseCodes) {
                    // Base error handling runs first, then the dialog is hidden.
                    super.onError(errorCode)
                    hideProgressDialog()
                }
            })
    }

    /** Sends the token call for the card and shows the cards again with the token's new status. */
    private fun changeNfcToken(call: Call<ServerResponse<WalletDataSource>>) {
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<WalletDataSource>>(activity) {
            override fun onSuccess(response: ServerResponse<WalletDataSource>?) {
                hideProgressDialog()
                // The response body is not read. Instead, the list is fetched again so the row
                // shows the server's current token status; fetchWalletCards shows its own progress
                // dialog.
                fetchWalletCards()
            }

            override fun onError(errorCode: ResponseCodes) {
                super.onError(errorCode)
                hideProgressDialog()
            }
        })
    }

    private fun showMessage(messageId: String) {
        // messageId is a key into the local message table, and the text found there is shown in a
        // GenericErrorDialog.
        GenericErrorDialog(activity, RoomDataBaseUtil.getMessageText(messageId)).show()
    }

    override fun addToNFCWallet(walletDataSourceList: WalletDataSource) {
        // Only the card reference is sent; the rest of the row's data stays local.
        changeNfcToken(ServiceLocator.getServiceManager().getService(WalletProvisioningApi::class.java)
            .provisionNfcWalletCard(walletDataSourceList.cardReferenceNo))
    }

    override fun deleteFromNfcWallet(pos: Int, data: WalletDataSource) {
        // pos is not read, because the reload rebuilds every row.
        changeNfcToken(ServiceLocator.getServiceManager().getService(WalletProvisioningApi::class.java)
            .deleteNfcWalletCard(data.cardReferenceNo))
    }

    override fun addToGoogleWallet(position: Int, walletDataSourceList: WalletDataSource) {
        // Google add and delete show the same message and make no server call.
        showMessage("12362")
    }

    override fun deleteFromGoogleWallet(pos: Int, data: WalletDataSource) {
        showMessage("12362")
    }

    override fun addToSamsungWallet(position: Int, walletDataSourceList: WalletDataSource) {
        // Samsung add shows its own message and makes no server call.
        showMessage("12363")
    }

    override fun proceedWithPayment(token: String?, context: Context?) {
        // token and context are not read; the payment action only shows a message.
        showMessage("crd_wallet_pay")
    }
}
