/*
 * Manages the screen for opening new wallets. It fetches the current card's available wallets into
 * a RecyclerView and keeps the wallets picked in a local list. It enables Add according to a count
 * checked against a VC limit, and sends the picks as one comma-joined currency list. After a
 * successful add, it refreshes the card list, shows the server's description, clears the picks and
 * fetches the available wallets again. If there is no current card in SessionCache, both requests
 * are skipped silently.
 */
package com.i2c.mcpcc.managewallets.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.managewallets.adapter.AddWalletAdapter
import com.i2c.mcpcc.managewallets.api.ManageWalletsService
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * Add wallets to the current card: the currencies it may still open, picked one by one; Add
 * opens the picked wallets and shows the server's answer. The Add button is enabled while one to
 * "max_wallets" (VC property, default: all) wallets are picked.
 */
class AddWallet : MCPBaseFragment() {
    /**
     * Holds the picked wallets in the order they were picked. addWallets joins their currency
     * codes in this same order.
     */
    private val picked = mutableListOf<CardDao>()
    private var btnAdd: ButtonWidget? = null
    private var lblResult: LabelWidget? = null
    private var adapter: AddWalletAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = AddWallet::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_add_wallet, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both casts are safe casts. If the view is not a BaseWidgetView, or its widget has
        // another type, btnAdd or lblResult stays null and every later ?. call on it does nothing.
        btnAdd = (contentView.findViewById<View>(R.id.btnAddWallets) as? BaseWidgetView)?.widgetView as? ButtonWidget
        lblResult = (contentView.findViewById<View>(R.id.lblAddWalletResult) as? BaseWidgetView)?.widgetView as? LabelWidget
        // Add starts disabled because nothing is picked yet. This matches
        // checkMaxAddingCapacity(0), since 0 is outside 1..max.
        btnAdd?.setEnable(false)
        btnAdd?.setTouchListener { addWallets() }
        // Only the layout manager is set here. The adapter is attached later, in the fetch
        // callback.
        contentView.findViewById<RecyclerView>(R.id.rvAvailableWallets).layoutManager = LinearLayoutManager(activity)
        fetchAvailableWallets()
    }

    private fun service() = AppManager.getServiceManager().getService(ManageWalletsService::class.java)

    private fun fetchAvailableWallets() {
        // With no current card, there is no request and no progress dialog, and the list stays
        // empty.
        val card = SessionCache.getInstance().currentCard ?: return
        showProgressDialog()
        service().fetchAvailableWallets(card.cardReferenceNo).enqueue(object : RetrofitCallback<ServerResponse<List<CardDao>>>(activity) {
            override fun onSuccess(response: ServerResponse<List<CardDao>>?) {
                hideProgressDialog()
                // A null response or null payload becomes an empty list, so the screen shows no
                // rows instead of failing.
                val wallets = response?.responsePayload.orEmpty()
                // The fetched list is also stored in the session cache as the available purse
                // list, and is replaced on every fetch.
                SessionCache.getInstance().setAvailablePurseAccountList(wallets)
                // Each fetch builds a new adapter and passes it this fragment, so the list always
                // shows the latest answer.
                adapter = AddWalletAdapter(activity, wallets, this@AddWallet)
                contentView.findViewById<RecyclerView>(R.id.rvAvailableWallets).adapter = adapter
            }

            override fun onError(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.onError(responseCode)
            }
        })
    }

    fun updateAddedWalletList(wallet: CardDao, added: Boolean) {
        // On true the wallet is added, and on false the first equal entry is removed. Calling with
        // true twice for the same wallet leaves it in the list twice.
        if (added) picked.add(wallet) else picked.remove(wallet)
    }

    fun checkMaxAddingCapacity(count: Int) {
        // A missing or non-numeric max_wallets means no limit. For example, with "3": count 0
        // disables Add, 2 enables it and 4 disables it. With "0", the range 1..0 is empty, so Add
        // is never enabled.
        val max = MCPMethods.getViewControllerValue(this, "max_wallets")?.toIntOrNull() ?: Int.MAX_VALUE
        btnAdd?.setEnable(count in 1..max)
    }

    private fun addWallets() {
        val card = SessionCache.getInstance().currentCard ?: return
        showProgressDialog()
        // A wallet with a null currency code adds an empty slot. For example, USD, null, EUR sends
        // "USD,,EUR".
        service().addWallets(card.cardReferenceNo, picked.joinToString(",") { it.currencyCode ?: "" })
            .enqueue(object : RetrofitCallback<ServerResponse<List<CardDao>>>(activity) {
                override fun onSuccess(response: ServerResponse<List<CardDao>>?) {
                    hideProgressDialog()
                    // The card's wallets changed: the cards are fetched again for the screens that list them.
                    refreshCardList()
                    // Shows the server's responseDescription. A null response passes null to
                    // setText.
                    lblResult?.setText(response?.responseDescription)
                    // The picks are cleared and Add is disabled before the re-fetch, so the button
                    // state matches an empty pick list while the new rows load.
                    picked.clear()
                    btnAdd?.setEnable(false)
                    fetchAvailableWallets()
                }

                override fun onError(responseCode: ResponseCodes) {
                    hideProgressDialog()
                    super.onError(responseCode)
                }
            })
    }
}
