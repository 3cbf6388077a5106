/*
 * Shows a review screen for one bank account picked from a Plaid account list, then registers it
 * when the user confirms. setDynamicView reads the selected account from module shared data. It
 * copies the account fields and fee values into widget shared data, then builds the rows from a
 * stored property map, and those rows read that data back. The add button takes one of two paths,
 * based on the "AddBank" value in module data: it either submits the account as a card-enrollment
 * deposit source, or generates an encrypted ACH account and routes the result to the caller.
 * initView must run after onCreateView has set contentView, and setMenuVisibility refreshes the
 * screen only once the views are bound.
 */
package com.i2c.mcpcc.manage_bank_account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import com.i2c.mcpcc.autoreload.fragments.BankToCardTransfer
import com.i2c.mcpcc.bankaccount.api.ManageBankAccountApi
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.cardenrollment.fragments.CardEnrSecDepositSrc
import com.i2c.mcpcc.cardtobankfacelift.fragments.CardToBankTransfer
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.manage_bank_account.response.PlaidAccountResponse
import com.i2c.mcpcc.model.ReloadAccountsDAO
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.EventMessage
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.eventbus.EventBus

class PlaidAccountReview : MCPBaseFragment() {

    /**
     * Null until setDynamicView reads the shared "plaidSelectedAcc" object; both add paths send
     * its encryptedAccountNo, and the success path also reads its bank name and masked number.
     */
    var pliadAcc: PlaidAccountResponse? = null
    private lateinit var addReviewScroll: ScrollView
    private lateinit var reviewBankAccountDynamic: LinearLayout
    /**
     * Key used to load the stored property map that defines which review rows are built.
     */
    private val plaidAccountReviewDynamicVc = "PlaidAccountReview"
    /**
     * Screen name passed to jumpTo when the ACH account is added from no recognised caller.
     */
    private val plaidAccountSuccessVc = "PlaidSuccess"
    /**
     * Form keys and fixed values for the card-enrollment submitDepositSource request body.
     */
    private val cardEnrollmentEncryptedAcctParam = "cardEnrollment.mblEncAcctNo"
    private val cardEnrollmentMblPaymentParam = "cardEnrollment.mblPaymentMethod"
    private val cardEnrollmentMblPaymentValue = "A"
    private val cardEnrollmentScreenIdParam = "requestBean.screenId"
    private val cardEnrollmentScreenIdValue = "10001113"

    /**
     * Compares "AddBank" with the CardEnrSecDepositSrc simple name case-sensitively; other values,
     * or no value, go to confirmReviewValues. If encryptedAccountNo is null on the enrollment
     * path, nothing is sent and no progress dialog appears.
     */
    private fun onAddBankClick(view: View?) {
        val addBankStatus = moduleContainerCallback?.getData("AddBank")
        if (!addBankStatus.isNullOrEmpty() && CardEnrSecDepositSrc::class.java.simpleName == addBankStatus) {
            pliadAcc?.encryptedAccountNo?.let { saveCardEnrollDepositSrcAcctInfo(it) }
        } else {
            confirmReviewValues()
        }
    }

    /**
     * The back button uses the same navigation as the toolbar left button.
     */
    private fun onBackClick(view: View?) {
        onLeftButtonClicked()
    }

    /**
     * Sends the selected account's encrypted number, which may be null, to
     * generateEncryptedAchAccount. The progress dialog opens before the call is queued and is
     * hidden in both callbacks.
     */
    private fun confirmReviewValues() {
        val service = AppManager.getServiceManager().getService(ManageBankAccountApi::class.java)
            .generateEncryptedAchAccount(pliadAcc?.encryptedAccountNo)
        showProgressDialog()
        service.enqueue(object :
            RetrofitCallback<ServerResponse<ReloadAccountsDAO?>?>(activity) {
            override fun onSuccess(vcServerResponse: ServerResponse<ReloadAccountsDAO?>?) {
                hideProgressDialog()
                // When the response or its payload is null, the dialog closes and the user stays
                // on this screen with nothing saved or navigated.
                if (vcServerResponse == null) return
                if (vcServerResponse.responsePayload != null) {
                    // The returned reload accounts are stored before any routing, so the
                    // destination screens can see the new account.
                    Methods.saveReloadAccounts(vcServerResponse.responsePayload)
                    // The success message is the server description only when showSuccessMsg
                    // equals "Y" ignoring case. For example, "y" shows the description, while null
                    // or "N" stores a single space.
                    if (vcServerResponse.responsePayload?.showSuccessMsg.isNullOrEmpty() || !"Y".equals(
                            vcServerResponse.responsePayload?.showSuccessMsg,
                            true
                        )
                    ) {
                        moduleContainerCallback?.addData(
                            WidgetSource.SUCCESS_MESSAGE_KEY.value,
                            " "
                        )
                    } else {
                        moduleContainerCallback?.addData(
                            WidgetSource.SUCCESS_MESSAGE_KEY.value,
                            vcServerResponse.responseDescription
                        )
                    }
                    hideProgressDialog()
                    val addBankStatus = moduleContainerCallback?.getData("AddBank")
                    // Carries the bank name, the last four digits of the masked number and the new
                    // serial number to whichever caller receives it.
                    val eventMessage = EventMessage(true)
                    eventMessage.bankName = pliadAcc?.bankName
                    eventMessage.bankLast4No = Methods.maskAllButLastFour(pliadAcc?.maskedAccountNo)
                    eventMessage.achSrNo = vcServerResponse.responsePayload?.accountSerialNo
                    @Suppress("SENSELESS_COMPARISON")
                    if (moduleContainerCallback?.moduleCallBack() != null && (BankToCardTransfer::class.java.simpleName.equals(
                            addBankStatus, true
                        ) || "MakePayment".equals(
                            addBankStatus, true
                        ) || "AdditionalCardPmtCardSelection".equals(
                            addBankStatus, true
                        ))
                    ) {
                        onBackPressed()
                        moduleContainerCallback?.moduleCallBack()!!.onSuccess(eventMessage)
                    } else if (!addBankStatus.isNullOrEmpty() && addBankStatus.equals(
                            CardToBankTransfer::class.java.simpleName,
                            true
                        )
                    ) {
                        onBackPressed()
                        EventBus.getDefault().post(eventMessage)
                    } else {
                        // Otherwise the masked account number is stored for the success screen
                        // before jumping to it.
                        moduleContainerCallback?.addData(
                            "achAccount.accountNo",
                            pliadAcc?.maskedAccountNo
                        )
                        moduleContainerCallback?.jumpTo(plaidAccountSuccessVc)
                    }
                }
            }

            // On failure the dialog closes and no navigation happens, so the user can press add
            // again.
            override fun onError(error: ResponseCodes) {
                super.onError(error)
                hideProgressDialog()
            }
        })
    }

    private fun initView() {
        // contentView is the layout inflated in onCreateView, so this must not run before it.
        addReviewScroll = contentView.findViewById(R.id.addReviewScroll)
        reviewBankAccountDynamic =
            contentView.findViewById(R.id.addReviewBankAccountDynamic)
        // The buttons sit inside BaseWidgetView wrappers. The as? casts yield null when a view is
        // missing or of another type, and that button then gets no listener rather than throwing.
        val addBankBtn: ButtonWidget? = (contentView.findViewById<View>(R.id.reviewAddBankBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val backBtn: ButtonWidget? = (contentView.findViewById<View>(R.id.addReviewBankBackBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        addBankBtn?.setTouchListener(addBankBtnListener)
        backBtn?.setTouchListener(backBtnListener)
    }

    /**
     * Property initializers run when the fragment is constructed, so both listeners exist before
     * initView attaches them.
     */
    private val addBankBtnListener = IWidgetTouchListener {
        onAddBankClick(it)
    }
    private val backBtnListener = IWidgetTouchListener {
        onBackClick(it)
    }

    /**
     * Leaves this screen, then hands the message to the module callback when one is set.
     */
    private fun pressBack(message: EventMessage?) {
        onBackPressed()
        if (moduleContainerCallback != null) {
            moduleContainerCallback?.moduleCallBack()?.onSuccess(message)
        }
    }

    private fun saveCardEnrollDepositSrcAcctInfo(encryptedAcctNo: String?) {
        // ConcurrentHashMap rejects null values, so a null account number is sent as an empty
        // string instead.
        val body: MutableMap<String, String> = ConcurrentHashMap()
        body[cardEnrollmentEncryptedAcctParam] = encryptedAcctNo ?: ""
        body[cardEnrollmentMblPaymentParam] = cardEnrollmentMblPaymentValue
        body[cardEnrollmentScreenIdParam] = cardEnrollmentScreenIdValue
        val api = AppManager.getServiceManager().getService(CardEnrollmentService::class.java)
            .submitDepositSource(body)
        showProgressDialog()
        api.enqueue(object : RetrofitCallback<ServerResponse<Any?>?>(activity) {
            // Any successful reply, whatever its content, closes the screen and reports success to
            // the module callback.
            override fun onSuccess(serverResponse: ServerResponse<Any?>?) {
                hideProgressDialog()
                val message = EventMessage(true)
                pressBack(message)
            }

            // On failure the screen stays open after the base error handling.
            override fun onError(error: ResponseCodes) {
                super.onError(error)
                hideProgressDialog()
            }
        })
    }

    private fun setDynamicView() {
        // When no account is shared, nothing is published and no rows are built.
        pliadAcc = moduleContainerCallback?.getSharedObjData("plaidSelectedAcc") as? PlaidAccountResponse
        if (pliadAcc != null) {
            // Every field is pushed into baseModuleCallBack shared data before
            // populateDynamicItems runs, because the built rows read their values from these keys.
            if (baseModuleCallBack != null)
                baseModuleCallBack?.addWidgetSharedData(
                    WidgetSource.PLAID_LEGAL_NAME.value,
                    pliadAcc?.accountTitle
                )
            if (baseModuleCallBack != null)
                baseModuleCallBack?.addWidgetSharedData(
                    WidgetSource.PLAID_BANK_NAME.value,
                    pliadAcc?.bankName
                )
            // A null masked number leaves the key unwritten, so any earlier value remains. A value
            // of two characters or fewer, such as "12", is published as empty; "***1234" is
            // published unchanged.
            if (pliadAcc?.maskedAccountNo != null) {
                if (pliadAcc?.maskedAccountNo!!.length > 2) {
                    if (baseModuleCallBack != null)
                        baseModuleCallBack?.addWidgetSharedData(
                            WidgetSource.PLAID_BANK_ACC_NUM.value,
                            pliadAcc?.maskedAccountNo
                        )
                } else {
                    baseModuleCallBack?.addWidgetSharedData(
                        WidgetSource.PLAID_BANK_ACC_NUM.value,
                        ""
                    )
                }
            }
            if (pliadAcc?.maskedRoutingNo != null) {
                // The routing number is shown only if it is longer than two characters and
                // showRoutingNo is not "N" ignoring case. A null showRoutingNo therefore shows it.
                if (pliadAcc?.maskedRoutingNo!!.length > 2 && !("N".equals(
                        pliadAcc?.showRoutingNo,
                        true
                    ))
                ) {
                    if (baseModuleCallBack != null)
                        baseModuleCallBack?.addWidgetSharedData(
                            WidgetSource.PLAID_ROUTING_NUM.value,
                            pliadAcc?.maskedRoutingNo
                        )
                } else {
                    baseModuleCallBack?.addWidgetSharedData(
                        WidgetSource.PLAID_ROUTING_NUM.value,
                        ""
                    )
                }
            }
            if (baseModuleCallBack != null)
                baseModuleCallBack?.addWidgetSharedData(
                    WidgetSource.PLAID_BANK_ACC_TYPE.value,
                    pliadAcc?.accountTypeName
                )
            // The fee values are copied from the module container's data and shared data into the
            // base module data, so the review rows can show them.
            if (baseModuleCallBack != null)
                baseModuleCallBack?.addWidgetSharedData(
                    WidgetSource.PLAID_FEE.value,
                    moduleContainerCallback?.getData("plaidFee")
                )
            if (baseModuleCallBack != null)
                baseModuleCallBack?.addWidgetSharedData(
                    WidgetSource.CARD_ENR_PLAID_BANK_FEE.value, moduleContainerCallback?.getWidgetSharedData(
                        WidgetSource.CARD_ENR_PLAID_BANK_FEE.value
                    )
                )
            if (baseModuleCallBack != null)
                baseModuleCallBack?.addWidgetSharedData(
                    WidgetSource.CARD_ENR_PLAID_CARD_FEE.value, moduleContainerCallback?.getWidgetSharedData(
                        WidgetSource.CARD_ENR_PLAID_CARD_FEE.value
                    )
                )
            if (baseModuleCallBack != null)
                baseModuleCallBack?.addWidgetSharedData(
                    WidgetSource.CARD_ENR_SHIPPING_METHOD_FEE.value,
                    moduleContainerCallback?.getWidgetSharedData(
                        WidgetSource.CARD_ENR_SHIPPING_METHOD_FEE.value
                    )
                )
            if (baseModuleCallBack != null)
                baseModuleCallBack?.addWidgetSharedData(
                    WidgetSource.CARD_ENR_SECURITY_DEPOSIT_FEE.value,
                    moduleContainerCallback?.getWidgetSharedData(
                        WidgetSource.CARD_ENR_SECURITY_DEPOSIT_FEE.value
                    )
                )
            if (baseModuleCallBack != null)
                baseModuleCallBack?.addWidgetSharedData(
                    WidgetSource.CARD_ENR_PLAID_TOTAL_FEE.value,
                    moduleContainerCallback?.getWidgetSharedData(
                        WidgetSource.CARD_ENR_PLAID_TOTAL_FEE.value
                    )
                )
            // Builds the rows into the dynamic container from the sorted property map stored under
            // the review key.
            Methods.populateDynamicItems(
                this,
                reviewBankAccountDynamic,
                Methods.getSortedDynamicData(
                    RoomDataBaseUtil.getVcPropertiesMapAwait(
                        plaidAccountReviewDynamicVc
                    )
                ),
                baseModuleCallBack,
                false, 1
            )
        }
    }

    /**
     * Views are bound first. Rows are built here only if the fragment is already visible;
     * otherwise setMenuVisibility builds them when it is shown.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        if (isMenuVisible) {
            setDynamicView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate, so it is already set while the base onCreate
        // runs.
        vc_id = PlaidAccountReview::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        contentView = inflater.inflate(R.layout.fragment_plaid_review_account, container, false)
        return contentView
    }

    /**
     * Goes back to the PlaidAccounts list screen, where a different account can be picked.
     */
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.jumpTo(PlaidAccounts::class.java.simpleName)
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Each time the screen becomes visible, the navigation is updated and, once the views
        // exist, the rows are rebuilt from the current selection. This way an account picked since
        // the last visit is shown.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(
                context,
                PlaidAccountReview::class.java.simpleName
            )
            // This can run before onActivityCreated, when the lateinit views are still unset.
            if (::addReviewScroll.isInitialized) {
                // Resets the scroll position to the top of the review.
                addReviewScroll.fullScroll(ScrollView.FOCUS_UP)
                setDynamicView()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
