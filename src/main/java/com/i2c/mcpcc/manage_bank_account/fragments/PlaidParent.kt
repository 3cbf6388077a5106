/*
 * Runs Plaid Link to pick a bank account, then opens the screen that lists the matching ACH
 * accounts. The view is empty, so onViewCreated reads the failover property, the login state and
 * the arguments, then asks the server for a Link token. Link is launched with that token. On
 * success, its public token, first account id and institution id are sent back to the server for
 * an account list. A non-empty list replaces this fragment with the "m_ACHPlaid" module. An exit,
 * a failure or an empty list leads to a dialog that may offer manual entry through PlaidCallbacks,
 * or else just closes the fragment.
 */
package com.i2c.mcpcc.manage_bank_account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.i2c.mcpcc.bankaccount.api.BankAccountService
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrSecDepositSrc
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.manage_bank_account.response.PlaidAccountResponse
import com.i2c.mcpcc.manage_bank_account.response.PlaidViewResponse
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.EventMessage
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.plaid.link.OpenPlaidLink
import com.plaid.link.configuration.LinkTokenConfiguration
import com.plaid.link.result.LinkExit
import com.plaid.link.result.LinkSuccess

/**
 * mPlaidCallBacks is also read by PlaidFragmentCallback to forward events from the next screen.
 * When mClassName is non-empty, it is passed on as "AddBank" and that callback is attached.
 */
class PlaidParent(var mPlaidCallBacks: PlaidCallbacks, private var mClassName : String) : MCPBaseFragment() {

    /**
     * Replaced from the "skipManualBankAddDialog" argument; "Y" in any case hides both manual-add
     * dialogs.
     */
    private var skipManualBankAddDialog = "N"
    /**
     * Assigned in onViewCreated before the Link token is requested; the dialogs compare it with
     * "Y", ignoring case.
     */
    private lateinit var alwPlaidFailOverBankOpts: String
    /**
     * Chooses between the logged-in and the public server actions, and the request key prefix.
     */
    private var isUserLoggedIn = false
    /**
     * Kept so fee values can be copied to the next screen for the card enrollment caller.
     */
    private var args: Bundle? = null
    /**
     * Button type values checked in the two dialogs' click handlers; only a matching click asks
     * for manual add.
     */
    private val manualAddDankTag = "3"
    private val plaidNotFoundManualAddTag = "5"
    /**
     * Message key looked up in RoomDataBaseUtil for the fallback error dialog.
     */
    private val contactSupportError = "11563"

    /**
     * Used when the system re-creates the fragment; the caller's callbacks are gone then, so a
     * manual-add choice only closes this screen.
     */
    constructor() : this(object : PlaidCallbacks {
        override fun onManualAddRequested() {}
        override fun onEventReceived(eventMessage: EventMessage?) {}
    }, "")

    /**
     * Registered as a field so the launcher exists before the fragment starts. LinkSuccess leads
     * to the account fetch, LinkExit to the manual-add dialog, and any other result to the
     * no-account alert.
     */
    private val linkAccountToPlaid = registerForActivityResult(
        OpenPlaidLink()
    )
    { linkResult ->
        when (linkResult) {
            // Handle success, e.g. use linkResult.publicToken to sync bank accounts to your app.
            is LinkSuccess -> {

                // Only the first selected account's id is sent; it stays null when Link returns no
                // accounts.
                var accountId: String? = null
                if (linkResult.metadata.accounts.isNotEmpty()) {
                    accountId = linkResult.metadata.accounts[0].id
                }
                val token = linkResult.publicToken
                val institution = linkResult.metadata.institution
                fetchPlaidACHAccountsList(token, accountId, institution?.id)
            }
            // Handle cancellation, e.g. request was cancelled by the user.
            is LinkExit -> {
                showManuallyAddDialog()
            }
            else -> {
                showNoPlaidAccountFoundAlert()
            }
        }
    }


    private fun fetchLinkToken() {
        showProgressDialog()

        val action = if (isUserLoggedIn)
            "fetchLinkToken.action"
        else
            "fetchPublicLinkToken.action"

        // The app's package name is sent along with the token request.
        AppManager.getServiceManager().getService(BankAccountService::class.java).getLinkToken(
            action,
            requireContext().applicationContext.packageName
        ).enqueue(object : RetrofitCallback<ServerResponse<PlaidViewResponse>>(activity) {
            // The base error is shown and this fragment is closed, since there is nothing to
            // launch.
            override fun showFailureError(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.showFailureError(responseCode)
                onBackPressed()
            }

            override fun onSuccess(responseObject: ServerResponse<PlaidViewResponse>?) {
                hideProgressDialog()
                // Link is launched only when the payload has a non-empty token; otherwise only the
                // progress dialog is hidden.
                if (responseObject?.responsePayload != null) {
                    val linkToken = responseObject.responsePayload!!.linkToken
                    if (!linkToken.isNullOrEmpty()) {
                        val configuration = LinkTokenConfiguration.Builder().token(linkToken).build()
                       linkAccountToPlaid.launch(configuration)
                    }
                }
            }
        })
    }


    private fun fetchPlaidACHAccountsList(
        publicToken: String?,
        accountId: String?,
        institutionId: String?
    ) {
        val achService = AppManager.getServiceManager().getService(BankAccountService::class.java)

        val sessionManager = SessionCache.getInstance()
        val cardVO = sessionManager.selectedCard

        val params = HashMap<String, String?>()
        // The logged-in map uses a different key prefix and also carries the selected card's
        // program id, or "" when no card is selected.
        if (isUserLoggedIn) {
            params["cardEnrllment.publicToken"] = publicToken
            params["cardEnrllment.cardProgramId"] = if (cardVO == null) "" else cardVO.cardProgramId
            params["cardEnrllment.accountId"] = accountId
            params["cardEnrllment.institutionId"] = institutionId
        } else {
            params["cardEnrollment.publicToken"] = publicToken
            params["cardEnrollment.accountId"] = accountId
            params["cardEnrollment.institutionId"] = institutionId
        }

        val action = if (isUserLoggedIn)
            "fetchExternalAchAccountsList.action"
        else
            "fetchPublicExternalAchAccountsList.action"
        val call = achService.getExternalAchAccountsList(action, params);

        showProgressDialog()
        // A failed fetch is treated like an empty list, not shown as a generic network error.
        call.enqueue(object : RetrofitCallback<ServerResponse<List<PlaidAccountResponse>>>(activity) {
            override fun showFailureError(responseCode: ResponseCodes) {
                hideProgressDialog()
                showNoPlaidAccountFoundAlert()
            }

            override fun onSuccess(responseObject: ServerResponse<List<PlaidAccountResponse>>?) {
                hideProgressDialog()

                // Example: a payload of two accounts moves on; null or an empty list falls through
                // to the alert.
                if (responseObject?.responsePayload != null && responseObject.responsePayload.isNotEmpty()) {
                    //Proceed to the next page
                    val fragment = AppUtils.createFragmentForTask(context, "m_ACHPlaid", false)
                    // If the created fragment is not a ModuleContainer, it is still added, but
                    // without the list or extras.
                    if (fragment is ModuleContainer) {
                        fragment.addSharedDataObj("plaidAccList", responseObject.responsePayload)
                        if (mClassName.isNotEmpty()){
                            if (mClassName == CardEnrSecDepositSrc::class.java.simpleName){
                                // With no arguments the fees are skipped; a missing fee key gives
                                // "".
                                args?.also { data ->
                                    fragment.addData("plaidFee", data.getString("plaidFee",""))
                                    fragment.addWidgetSharedData(WidgetSource.CARD_ENR_PLAID_BANK_FEE.value, data.getString(WidgetSource.CARD_ENR_PLAID_BANK_FEE.value,""))
                                    fragment.addWidgetSharedData(WidgetSource.CARD_ENR_PLAID_CARD_FEE.value, data.getString(WidgetSource.CARD_ENR_PLAID_CARD_FEE.value,""))
                                    fragment.addWidgetSharedData(WidgetSource.CARD_ENR_SECURITY_DEPOSIT_FEE.value, data.getString(WidgetSource.CARD_ENR_SECURITY_DEPOSIT_FEE.value,""))
                                    fragment.addWidgetSharedData(WidgetSource.CARD_ENR_SHIPPING_METHOD_FEE.value, data.getString(WidgetSource.CARD_ENR_SHIPPING_METHOD_FEE.value,""))
                                    fragment.addWidgetSharedData(WidgetSource.CARD_ENR_PLAID_TOTAL_FEE.value, data.getString(WidgetSource.CARD_ENR_PLAID_TOTAL_FEE.value,""))
                                }
                            }
                            fragment.addData("AddBank", mClassName)
                            // Events sent by the account list screen reach
                            // mPlaidCallBacks.onEventReceived through this adapter.
                            fragment.setFragmentCallback(PlaidFragmentCallback(this@PlaidParent))
                        }
                    }

                    // This screen is closed first, then the account list screen is added on top.
                    onBackPressed()
                    addFragmentOnTop(fragment)
                    return
                }
                showNoPlaidAccountFoundAlert()
            }
        })
    }

    /**
     * Called when the user exits Link without choosing an account.
     */
    private fun showManuallyAddDialog() {
        // Shown only when the property is "Y" and the caller did not pass "Y" to skip, ignoring
        // case; otherwise the fragment is closed.
        if ("Y".equals(alwPlaidFailOverBankOpts, true) && !"Y".equals(
                skipManualBankAddDialog,
                true
            )
        ) {
            // Any button closes this fragment; only a click whose type equals manualAddDankTag
            // also asks the caller for manual add.
            val dialog = GenericInfoDialog(
                activity,
                "AddBankDialogue",
                this,
                object : DialogCallback {
                    override fun onButtonClick(type: String?, t: String?) {
                        onBackPressed()
                        if (type == manualAddDankTag) {
                            mPlaidCallBacks.onManualAddRequested()
                        }
                    }

                    override fun onTextChange(text: String?) {
                    }
                })
            (activity as BaseActivity).showBlurredDialog(dialog)
        } else {
            onBackPressed()
        }
    }

    /**
     * Example: property "y" with skip "N" shows the manual-add dialog; skip "Y" or property "N"
     * shows the support error instead.
     */
    private fun showNoPlaidAccountFoundAlert() {

        if ("Y".equals(alwPlaidFailOverBankOpts, true) && !"Y".equals(
                skipManualBankAddDialog,
                true
            )
        ) {
            // Works like the exit dialog, but uses its own dialog id and the
            // plaidNotFoundManualAddTag button type.
            val dialog = GenericInfoDialog(
                activity,
                "NoBankAccountFound",
                this,
                object : DialogCallback {
                    override fun onButtonClick(type: String?, t: String?) {
                        onBackPressed()
                        if (type == plaidNotFoundManualAddTag) {
                            mPlaidCallBacks.onManualAddRequested()
                        }
                    }

                    override fun onTextChange(text: String?) {
                    }
                })
            (activity as? BaseActivity)?.showBlurredDialog(dialog)
            // Stops here so the support error dialog is not shown as well.
            return
        }


        // The fallback error; dismissing it closes this fragment.
        GenericErrorDialog(
            activity,
            RoomDataBaseUtil.getMessageText(contactSupportError)
        ) { onBackPressed() }.show()
    }

    /** An empty view, so that onViewCreated runs and asks for the Link token (Link shows its own screen). */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)

    /**
     * The property, login state and arguments must be set before fetchLinkToken, which picks its
     * action from isUserLoggedIn, and before any dialog reads them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        alwPlaidFailOverBankOpts =
            RoomDataBaseUtil.getAppProperty("alw_plaid_failover_bank_opts")
        // A non-null user in the session cache counts as logged in.
        isUserLoggedIn = SessionCache.getInstance().user != null


        // With no arguments the defaults stay: no skip, and no fee data.
        this.arguments?.also {
            args = it
            skipManualBankAddDialog =
                it.getString("skipManualBankAddDialog", "N")
        }
        fetchLinkToken()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * onManualAddRequested is called only after a dialog has closed this fragment; onEventReceived
     * gets the next screen's events.
     */
    interface PlaidCallbacks {
        fun onManualAddRequested()
        fun onEventReceived(eventMessage: EventMessage?)
    }
}
