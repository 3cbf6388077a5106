/*
 * Shows the Plaid-linked bank accounts kept in the module container's shared data in a list, and
 * handles the user's choice of one of them. A tap arrives through callback, which stores the
 * chosen account under "plaidSelectedAcc". If "AddBank" names the card-enrollment security-deposit
 * screen, it jumps straight to review. Otherwise fetchFee asks the server for a fee, and
 * reviewChanges stores it as "plaidFee" and then jumps. The list is rebuilt from shared data on
 * resume, on card load and whenever the fragment becomes visible, and the back button notifies
 * whichever flow "AddBank" names.
 */
package com.i2c.mcpcc.manage_bank_account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.autoreload.fragments.BankToCardTransfer
import com.i2c.mcpcc.bankaccount.api.ManageBankAccountApi
import com.i2c.mcpcc.bankaccount.callback.AchItemCallback
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrSecDepositSrc
import com.i2c.mcpcc.cardtobankfacelift.fragments.CardToBankTransfer
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.manage_bank_account.adapters.PlaidAccountAdapter
import com.i2c.mcpcc.manage_bank_account.response.ConfirmationMsgModel
import com.i2c.mcpcc.manage_bank_account.response.PlaidAccountResponse
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.EventMessage
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.LocaleConstants
import org.greenrobot.eventbus.EventBus

class PlaidAccounts : MCPBaseFragment(), AchItemCallback {

    private var defaultCard: CardDao? = null
    private var myBankAccountsView: RecyclerView? = null
    private var plaidAccountAdapter: PlaidAccountAdapter? = null
    /**
     * The list the current adapter was built from; callback turns a tapped position into an
     * account by indexing this list, so it must match what the adapter shows.
     */
    private var pliadAccList: List<PlaidAccountResponse>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = PlaidAccounts::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.fragment_plaid_bank_account, container, false)
        return contentView
    }

    override fun callback(accType: String?, pos: Int) {

        // Account type name with only its first letter in upper case
        var actType =
            if (accType.isNullOrEmpty()) {
                ""
            } else {
                // For example "sAVINGS" lowercases to "savings" and becomes "S" + "avings" =
                // "Savings"; a one-letter "c" becomes "C" + "" = "C".
                accType.lowercase(LocaleConstants.LOCALE)
                    .substring(0, 1).uppercase(LocaleConstants.LOCALE) + accType.lowercase(LocaleConstants.LOCALE)
                    .substring(1)
            }
        // Any earlier selection is removed first, so only the latest tapped account is kept under
        // this key.
        moduleContainerCallback?.removeData("plaidSelectedAcc")
        // A null list gives a null item, which is then stored as the selection as it is.
        val selectedItem = pliadAccList?.get(pos)
        selectedItem?.accountTypeName = actType
        moduleContainerCallback?.addSharedDataObj("plaidSelectedAcc", selectedItem)
        var addBankFor = moduleContainerCallback?.getData("AddBank")
        // Only the card-enrollment security-deposit flow skips the fee lookup; any other or
        // missing "AddBank" value goes through fetchFee.
        if(!addBankFor.isNullOrEmpty() && CardEnrSecDepositSrc::class.java.simpleName == addBankFor) {
            moduleContainerCallback?.jumpTo(PlaidAccountReview::class.java.simpleName)
        } else {
            fetchFee()
        }
    }

    private fun fetchFee() {
        val manageBankAccountServices = AppManager.getServiceManager()
            .getService(ManageBankAccountApi::class.java)
        // Sends the current card's reference, which is null if onActivityCreated found no current
        // card.
        val request = manageBankAccountServices.sendConfirmationMsg("m_ACHList", defaultCard?.getCardReferenceNo())
        showProgressDialog()
        request.enqueue(object : RetrofitCallback<ServerResponse<ConfirmationMsgModel>?>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(confirmationMsgModelServerResponse: ServerResponse<ConfirmationMsgModel>?) {
                hideProgressDialog()
                val responsePayload = confirmationMsgModelServerResponse?.getResponsePayload()
                // A null payload hides the dialog but does not move on, leaving the user on this
                // list.
                if (responsePayload != null) {
                    reviewChanges(responsePayload)
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // fetchFee reads this card, so the fee request depends on this lifecycle step having run
        // first.
        defaultCard = ServiceLocator.getSessionCache()?.getCurrentCard()
        // Needs contentView, which onCreateView has already inflated.
        initBankAccountView()
    }

    override fun onCardLoad(card: CardDao?) {
        super.onCardLoad(card)
        loadAccList()
    }

    override fun onLeftButtonClicked(): Boolean {
        onBackPressed()
        var addBankFor = moduleContainerCallback?.getData("AddBank")
        val eventMsg = EventMessage(true)
        val callback = moduleContainerCallback?.moduleCallBack()
        // These three flow names, compared ignoring case, are notified through the module
        // callback, and only when that callback exists. The card-to-bank flow is notified through
        // EventBus instead, and any other value notifies no one.
        if (callback != null && (BankToCardTransfer::class.java.simpleName.equals(addBankFor, true) || "MakePayment".equals(addBankFor, true) || "AdditionalCardPmtCardSelection".equals(addBankFor, true))) {
            moduleContainerCallback!!.moduleCallBack().onSuccess(eventMsg)
        } else if(!addBankFor.isNullOrEmpty() && addBankFor.equals(CardToBankTransfer::class.java.simpleName, true)) {
            EventBus.getDefault().post(eventMsg)
        }
        return true
    }
    override fun onResume() {
        super.onResume()
        controller().hideRightMenuBtn()
        // Each call builds a new adapter, so returning to this screen shows the current shared
        // list.
        loadAccList()
    }
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if(menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, PlaidAccounts::class.java.simpleName)
            loadAccList()
        }
    }

    private fun initBankAccountView() {
        val mLayoutmanager = LinearLayoutManager(activity)
        myBankAccountsView = contentView.findViewById(R.id.myBankAccountsView)
        myBankAccountsView?.layoutManager = mLayoutmanager
    }

    private fun loadAccList() {
        pliadAccList = moduleContainerCallback?.getSharedObjData("plaidAccList") as? List<PlaidAccountResponse>
        // A missing or empty list leaves any earlier adapter and list as they were.
        if (pliadAccList != null && pliadAccList!!.isNotEmpty()) {
            plaidAccountAdapter = PlaidAccountAdapter(activity, this, pliadAccList, appWidgetsProperties, this)
            myBankAccountsView?.adapter = plaidAccountAdapter
        }
    }

    private fun reviewChanges(responsePayload: ConfirmationMsgModel) {
        // The fee is stored before the jump, so it is already in the container when the move to
        // PlaidAccountReview is requested.
        moduleContainerCallback?.addData("plaidFee", responsePayload.serviceFee)
        moduleContainerCallback?.jumpTo(PlaidAccountReview::class.java.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
