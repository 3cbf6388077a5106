/*
 * Lists the user's ACH bank accounts and routes to screens that add, edit, verify, delete or
 * transfer with them. When a card loads, it fetches the account list and the add-account config,
 * and the config can start a bank-name fetch that fills a selector data set. Row actions from the
 * adapter arrive in callback with a position, which is kept in bankAccountClickPos for later steps
 * such as deleteAccount. The "Add" menu button follows nrfVisibility and plaidWebViewVisibility.
 * Data for the next screen is stored through moduleContainerCallback or baseModuleCallBack under
 * string keys before jumpTo or addFragmentOnTop.
 */
package com.i2c.mcpcc.manage_bank_account.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.bankaccount.api.ManageBankAccountApi
import com.i2c.mcpcc.bankaccount.callback.AchItemCallback
import com.i2c.mcpcc.accountstatus.SavingStatus
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.manage_bank_account.adapters.MyBankAccountAdapter
import com.i2c.mcpcc.manage_bank_account.response.FetchAddAchAcctConfigModel
import com.i2c.mcpcc.manage_bank_account.response.FetchBanksListModel
import com.i2c.mcpcc.manage_bank_account.response.ManageBankAccountResponse
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.ReloadAccountsDAO
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.rewards_catalog.fragments.InstantCash as InstantCashVC
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.EventMessage
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.LocaleConstants
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import org.greenrobot.eventbus.EventBus

class MyBankAccounts : MCPBaseFragment(), AchItemCallback {

    private var myBankAccountsView: RecyclerView? = null
    private var nRFContainer: BaseWidgetView? = null
    /**
     * Last fetched account list, replaced on each successful fetch; every position from callback
     * indexes into this list.
     */
    private var bankAccountsList: List<ManageBankAccountResponse>? = null
    private var myBankAccountAdapter: MyBankAccountAdapter? = null
    /**
     * Position of the most recent row action; deleteAccount reads it after the confirm dialog, so
     * no other row action may change it in between.
     */
    private var bankAccountClickPos: Int = 0
    /**
     * True while the nRF container is shown instead of the list; it starts true, so the Add menu
     * button stays hidden until a non-empty list arrives.
     */
    private var nrfVisibility: Boolean = true
    /**
     * Stays null until fetchAddAchAcctConfig succeeds; addBankAccountManually shares whatever
     * value it holds at that moment, null included.
     */
    private var fetchAddAchAcctConfigModel: FetchAddAchAcctConfigModel? = null
    private var editAcctTitle: String? = null
    /**
     * Reset to false whenever the fragment becomes menu-visible; while it is true,
     * handleMenuBtnVisibility leaves a non-empty list's Add button untouched.
     */
    private var plaidWebViewVisibility: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so it is already set while the base class's onCreate
        // runs.
        vc_id = MyBankAccounts::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Kept in contentView because initNRFView and initBankAccountView look up their views
        // through it.
        contentView = inflater.inflate(R.layout.fragment_my_bank_account, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both init calls need contentView, which onCreateView has already set by this point.
        initNRFView()
        initBankAccountView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCardLoad(card: CardDao?) {
        super.onCardLoad(card)
        // The two requests are enqueued back to back and finish in no fixed order; the list does
        // not depend on the config.
        fetchACHAccountsList()
        fetchAddAchAcctConfig()
    }

    override fun onResume() {
        super.onResume()
        handleMenuBtnVisibility()
    }

    override fun onRefreshUI() {
        super.onRefreshUI()
        handleMenuBtnVisibility()
    }

    override fun onLeftButtonClicked(): Boolean {
        // When the session message "AddBank" matches the InstantCash class name, ignoring case,
        // the fragment pops itself and then posts EventMessage(true) on the default EventBus; any
        // other value, null or empty, clears the back stack including this fragment.
        val addBank: String? = SessionCache.getInstance2().getMessage("AddBank")
        if (!addBank.isNullOrEmpty() &&
                addBank.equals(InstantCashVC::class.java.simpleName, true)
        ) {
            val eventMessage = EventMessage(true)
            onBackPressed()
            EventBus.getDefault().post(eventMessage)
        } else {
            clearBackStackInclusive(null)
        }

        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            plaidWebViewVisibility = false
            // Runs each time the container makes this fragment visible, so returning from another
            // screen refreshes navigation and the Add button.
            moduleContainerCallback?.updateParentNavigation(
                    context,
                    MyBankAccounts::class.java.simpleName
            )

            // A "Y" flag triggers exactly one refetch, because it is set back to "N" right after.
            if ("Y" == moduleContainerCallback?.getData("achListRefreshAfterSuccess")) {
                fetchACHAccountsList()
                moduleContainerCallback?.addData("achListRefreshAfterSuccess", "N")
            }

            handleMenuBtnVisibility()
        }
    }

    private fun initNRFView() {
        nRFContainer = contentView.findViewById(R.id.nRFContainer)

        val nrfAddBankAccount =
                (contentView.findViewById<View>(R.id.nRFAddBankAccountBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget

        // The Add menu button and the nRF button both end in addBankOption, so both entry points
        // follow the same add flow.
        setRightMenuButtonListener()
        nrfAddBankAccount?.setTouchListener(addBankAccountListener)
    }

    private fun initBankAccountView() {
        val layoutManager = LinearLayoutManager(activity)
        myBankAccountsView = contentView.findViewById<RecyclerView>(R.id.myBankAccountsView)
        myBankAccountsView!!.layoutManager = layoutManager
    }

    /**
     * Example: handleEmptyView(true) shows nRFContainer, hides the RecyclerView and queues hiding
     * the Add button; false does the reverse and queues showing it.
     */
    private fun handleEmptyView(visibility: Boolean) {
        nrfVisibility = visibility
        nRFContainer?.setVisibility(if (visibility) View.VISIBLE else View.GONE)
        myBankAccountsView?.setVisibility(if (visibility) View.GONE else View.VISIBLE)
        handleMenuBtnVisibility()
    }

    private fun handleMenuBtnVisibility() {
        // The check runs 100 ms later on the main thread and reads nrfVisibility and
        // plaidWebViewVisibility as they are then, not as they were when it was queued.
        Handler(Looper.getMainLooper()).postDelayed({
            if (nrfVisibility) {
                moduleContainerCallback?.setMenuBtnVisibility("Add", false)
            } else {
                if (!plaidWebViewVisibility) {
                    moduleContainerCallback?.setMenuBtnVisibility("Add", true)
                    // Each time the button is shown, its listener is bound again.
                    setRightMenuButtonListener()
                }
            }
        }, 100L)
    }

    private fun setRightMenuButtonListener() {
        // The Add button's state is set to false before the listener is bound.
        moduleContainerCallback?.setMenuBtnState("Add", false)
        moduleContainerCallback?.setMenuBtnListener("Add") { addBankOption() }
    }

    private val addBankAccountListener = IWidgetTouchListener { addBankOption() }

    private fun addBankOption() {
        // Example: c2b "Y" with b2c "N" gives achType "2"; every other combination, including a
        // missing property, gives "1".
        val c2bCreationAllowed = Methods.getDatabaseAppProperty(activity, "c2bCreationAllowed")
        val b2cCreationAllowed = Methods.getDatabaseAppProperty(activity, "b2cCreationAllowed")

        if ("Y".equals(c2bCreationAllowed, true) && "N".equals(b2cCreationAllowed, true)) {
            moduleContainerCallback?.addData("achType", "2")
        } else {
            moduleContainerCallback?.addData("achType", "1")
        }

        val callAchPlaidApi: String? = AppManager.getCacheManager().isCallAchPlaidApi()

        // A null or empty Plaid flag, or any value other than "Y" (case-insensitive), takes the
        // manual path and sets the term-reset flag and editAcctTitle first.
        if (callAchPlaidApi.isNullOrEmpty()) {
            moduleContainerCallback?.addData(
                    "addbankAccountTermReset",
                    "Y"
            )

            moduleContainerCallback?.addData("editAcctTitle", editAcctTitle)
            addBankAccountManually()
        } else {
            if ("Y".equals(
                            AppManager.getCacheManager().isCallAchPlaidApi()?.toString(),
                            true
                    )
            ) {
                // With Plaid on, PlaidParent goes on top; its manual fallback calls
                // addBankAccountManually directly, so the term-reset flag and editAcctTitle are
                // not stored on that path.
                addFragmentOnTop(
                        PlaidParent(
                                object : PlaidParent.PlaidCallbacks {
                                    override fun onEventReceived(eventMessage: EventMessage?) {
                                    }

                                    override fun onManualAddRequested() {
                                        addBankAccountManually()
                                    }
                                },
                                ""
                        )
                )

            } else {
                moduleContainerCallback?.addData(
                    "addbankAccountTermReset",
                    "Y"
                )

                moduleContainerCallback?.addData("editAcctTitle", editAcctTitle)
                addBankAccountManually()
            }
        }
    }

    private fun addBankAccountManually() {
        moduleContainerCallback?.addSharedDataObj(
                "fetchAddAchAcctConfigModel",
                fetchAddAchAcctConfigModel
        )

        // AddBankAccount reads the config under the shared key "fetchAddAchAcctConfigModel", so
        // that entry is stored before the jump.
        moduleContainerCallback?.jumpTo(AddBankAccount::class.java.simpleName)
    }

    fun fetchACHAccountsList() {
        val getBankAccountsApi = AppManager.getServiceManager()
                .getService(ManageBankAccountApi::class.java)
                .fetchAchAccountsList()

        // The progress dialog is hidden on both the failure path and the success path.
        showProgressDialog()
        getBankAccountsApi.enqueue(object : RetrofitCallback<ServerResponse<List<ManageBankAccountResponse>>>(activity) {
            override fun showFailureError(responseCode: ResponseCodes) {
                hideProgressDialog()
                // A failed fetch shows the empty view but does not clear bankAccountsList, so the
                // old list stays in memory.
                handleEmptyView(true)
            }

            override fun onSuccess(responseObject: ServerResponse<List<ManageBankAccountResponse>>?) {
                hideProgressDialog()
                bankAccountsList = responseObject?.responsePayload

                if (!bankAccountsList.isNullOrEmpty()) {
                    handleEmptyView(false)
                    // A new adapter is built on every successful fetch rather than updating the
                    // old one; this fragment is passed twice, in two parameter slots.
                    myBankAccountAdapter =
                            MyBankAccountAdapter(
                                    activity,
                                    this@MyBankAccounts,
                                    bankAccountsList,
                                    appWidgetsProperties,
                                    baseModuleCallBack,
                                    this@MyBankAccounts
                            )
                    myBankAccountsView?.adapter = myBankAccountAdapter
                } else {
                    handleEmptyView(true)
                }
            }
        })
    }

    override fun callback(itemName: String?, pos: Int) {
        // Position -1 is ignored; any other position is stored, even for an itemName that matches
        // no branch.
        if (pos == -1) return
        bankAccountClickPos = pos
        when (itemName) {
            "editBtnClick" -> openEditBank(bankAccountClickPos)
            "verifyBtnClick" -> openVerifyBank(bankAccountClickPos)
            "deleteBtnClick" -> {
                // The masked number goes in under the widget key "$last4OfAcct$" for the delete
                // dialog to show; deleteAccount removes it again.
                CacheManager.getInstance().addWidgetData(
                        "\$last4OfAcct\$",
                        bankAccountsList?.get(bankAccountClickPos)?.maskedAccountNo ?: ""
                )
                showDialogWithBlurredBackground(
                        DeleteBankAccount(context, this, this)
                )
            }
            "transferBtnClick" -> handleTransferModule(bankAccountClickPos)
        }
    }

    private fun handleTransferModule(pos: Int) {
        // A null entry or null flag counts as false. Example: c2B true and b2C false opens
        // m_WithdrawFunds; both false opens nothing and stores no serial number.
        val isC2BAllowed = bankAccountsList?.get(pos)?.c2BAllowed ?: false
        val isB2CAllowed = bankAccountsList?.get(pos)?.b2CAllowed ?: false

        val destinationModule =
                when {
                    isC2BAllowed && isB2CAllowed -> "m_ManageTransfer"
                    isC2BAllowed && !isB2CAllowed -> "m_WithdrawFunds"
                    !isC2BAllowed && isB2CAllowed -> "m_LoadFunds"
                    else -> null
                }

        destinationModule?.takeIf { it.isNotEmpty() }?.let {
            // The serial number is stored as widget data before the chosen module is added on top,
            // so that module can find the account.
            CacheManager.getInstance().addWidgetData("accountSerialNumber", bankAccountsList?.get(pos)?.accountSerialNo)
            addFragmentOnTop(it)
        }
    }

    private fun openEditBank(pos: Int) {
        val response = bankAccountsList?.get(pos)

        // Example: an accountType of "CHECKING" is shown as "Checking"; a null, empty, "11" or
        // "01" value goes through SavingStatus.fromCode instead.
        baseModuleCallBack?.addWidgetSharedData(
                WidgetSource.ACH_EDIT_ACCOUNT_TYPE.getValue(),
                when {
                    response?.accountType.isNullOrEmpty() ||
                            response?.accountType == "11" ||
                            response?.accountType == "01" -> {
                        SavingStatus.fromCode(response?.accountType).getMessage()
                    }
                    else -> {
                        response?.accountType?.lowercase(LocaleConstants.LOCALE)?.replaceFirstChar { it.uppercase(LocaleConstants.LOCALE) }
                    }
                }
        )
        // The text fields fall back to "" when a value is null, unlike openVerifyBank, which
        // passes nulls through.
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_EDIT_ACCOUNT_NICK_NAME.getValue(), response?.accountNickName ?: "")
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_EDIT_ACCOUNT_LEGAL_NAME.getValue(), response?.accountTitle ?: "")

        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_EDIT_ACCOUNT_BANK_NAME.getValue(), response?.bankName ?: "")
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_EDIT_ACCOUNT_NUM.getValue(), response?.maskedAccountNo ?: "")
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_EDIT_ACCOUNT_ROUTING_NUM.getValue(), response?.maskedRoutingNo ?: "")
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_EDIT_ACCOUNT_COMMENTS.getValue(), response?.comments ?: "")
        // Non-widget details for EditBankAccount go through moduleContainerCallback, while the
        // display fields above go through baseModuleCallBack.
        moduleContainerCallback?.addData("achType", response?.achType)
        moduleContainerCallback?.addData("accountStatus", response?.status)
        moduleContainerCallback?.addData("achAccount.accountSerialNo", response?.accountSerialNo)
        moduleContainerCallback?.addData("isVerificationAllow", response?.verificationAllowed)
        moduleContainerCallback?.addData("showRoutingNo", response?.showRoutingNo)

        moduleContainerCallback?.jumpTo(EditBankAccount::class.java.simpleName)
    }

    private fun openVerifyBank(pos: Int) {
        val response = bankAccountsList?.get(pos)

        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_VERIFY_ACCOUNT_NICK_NAME.getValue(), response?.accountNickName)
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_VERIFY_ACCOUNT_LEGAL_NAME.getValue(), response?.accountTitle)
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_VERIFY_ACCOUNT_BANK_NAME.getValue(), response?.bankName)
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_VERIFY_ACCOUNT_NUM.getValue(), response?.maskedAccountNo)
        baseModuleCallBack?.addWidgetSharedData(
                WidgetSource.ACH_VERIFY_ACCOUNT_ROUTING_NUM.getValue(),
                response?.maskedRoutingNo
        )
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_VERIFY_ACCOUNT_COMMENTS.getValue(), response?.comments)
        moduleContainerCallback?.addData("achAccount.accountSerialNo", response?.accountSerialNo)

        // Navigation to VerifyBankAccount happens only after fetchAmountFields returns.
        fetchAmountFields()
    }

    private fun fetchAddAchAcctConfig() {
        val fetchAchAcctConfig = AppManager.getServiceManager()
                .getService(ManageBankAccountApi::class.java)
                .fetchAddAchAcctConfig()

        // Failures are ignored here, so fetchAddAchAcctConfigModel and editAcctTitle keep their
        // earlier values, or stay null.
        fetchAchAcctConfig.enqueue(object : RetrofitCallback<ServerResponse<FetchAddAchAcctConfigModel>>(activity) {
            override fun onSuccess(responseObject: ServerResponse<FetchAddAchAcctConfigModel>?) {
                responseObject?.responsePayload?.let {
                    fetchAddAchAcctConfigModel = it
                    editAcctTitle = it.editAcctTitle

                    // The bank-name list is requested only when the config's fetchExternalBankList
                    // flag passes Methods.isTrueFlag.
                    if (Methods.isTrueFlag(fetchAddAchAcctConfigModel?.fetchExternalBankList)) {
                        fetchBanksList()
                    }
                }
            }

            override fun showFailureError(responseCode: ResponseCodes) {
            }
        })
    }

    fun fetchBanksList() {
        val fetchBanks =
                AppManager.getServiceManager().getService(ManageBankAccountApi::class.java).fetchBanksList()

        fetchBanks.enqueue(object : RetrofitCallback<ServerResponse<List<FetchBanksListModel>>>(activity) {
            override fun onSuccess(responseObject: ServerResponse<List<FetchBanksListModel>>?) {
                responseObject?.responsePayload?.let { makeListForBankNames(it) }
            }

            // A failure leaves any earlier "bankNames" selector data as it was.
            override fun showFailureError(responseCode: ResponseCodes) {
            }
        })
    }

    /**
     * Example: entries (code "A1", name "Bank") and (code "", name "Other") give one pair; an
     * empty input writes nothing, but a non-empty input whose entries all fail writes an empty
     * list.
     */
    private fun makeListForBankNames(banksList: List<FetchBanksListModel?>) {
        val keyValuePairs: MutableList<KeyValuePair> = ArrayList()
        if (banksList.isNotEmpty()) {
            for (fetchBankModel in banksList) {
                if (fetchBankModel?.bankCode?.isNotEmpty() == true &&
                        fetchBankModel.bankName?.isNotEmpty() == true
                ) {
                    keyValuePairs.add(
                            KeyValuePair(
                                    fetchBankModel.bankCode,
                                    fetchBankModel.bankName
                            )
                    )
                }
            }
            AppManager.getCacheManager().addSelectorDataSets("bankNames", keyValuePairs)
        }
    }

    private fun fetchAmountFields() {
        val fetchAmountFields = AppManager.getServiceManager().getService(ManageBankAccountApi::class.java).fetchAmountFields()

        showProgressDialog()
        fetchAmountFields.enqueue(object : RetrofitCallback<ServerResponse<Map<String, String>>>(activity) {
            override fun onSuccess(responseObject: ServerResponse<Map<String, String>>?) {
                hideProgressDialog()
                val keyValuePairs = responseObject?.responsePayload
                if (!keyValuePairs.isNullOrEmpty()) {
                    // The payload entries are merged into the module data, and the jump below
                    // happens even if the payload is null or empty.
                    moduleContainerCallback?.addData(keyValuePairs)
                }
                moduleContainerCallback?.jumpTo(VerifyBankAccount::class.java.simpleName)
            }

            // On error the progress dialog is hidden and the user stays on the list, with nothing
            // navigated to.
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    fun deleteAccount() {
        // The asking dialog has shown the digits; a later verify's result fills its own.
        CacheManager.getInstance().removeWidgetData("\$last4OfAcct\$")
        showProgressDialog()
        // The account is taken from bankAccountClickPos, the position stored by the last callback.
        val deleteAcct =
                AppManager.getServiceManager()
                        .getService(ManageBankAccountApi::class.java)
                        .deleteAchAccount(bankAccountsList?.get(bankAccountClickPos)?.accountSerialNo)

        deleteAcct.enqueue(object : RetrofitCallback<ServerResponse<ReloadAccountsDAO>>(activity) {
            // On error only the progress dialog is hidden; the list is not refetched.
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(responseObject: ServerResponse<ReloadAccountsDAO>?) {
                // The returned reload accounts are saved before the success dialog; a null payload
                // skips the save but still shows the dialog.
                responseObject?.responsePayload?.let {
                    Methods.saveReloadAccounts(it)
                }
                showDeleteSuccessDialog()
            }
        })
    }

    /**
     * Refetches the list, so the deleted account leaves the list and the empty view shows when
     * none remain.
     */
    fun deleteSuccessfully() {
        fetchACHAccountsList()
    }

    private fun showDeleteSuccessDialog() {
        showDialogWithBlurredBackground(
                DeleteBankAccountSuccess(
                        context, this, this
                )
            )
        // On a successful delete the progress dialog started in deleteAccount is hidden here,
        // after the success dialog is shown.
        hideProgressDialog()
    }
}
