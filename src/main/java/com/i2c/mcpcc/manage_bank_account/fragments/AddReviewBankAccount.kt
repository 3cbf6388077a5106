/*
 * Shows the user the bank (ACH) account details entered earlier in the module for review, then
 * submits them to the server. Each time the fragment becomes visible, setMenuVisibility picks up
 * an optional account-title model from shared object data, and setDynamicView copies the entered
 * values into widget shared data before building rows from stored view properties. The add button
 * sends those values through generateAchAccount. On success the returned accounts are saved, and
 * control either returns to the calling module or moves to the next step. The back button and the
 * left navigation button both jump to AddBankAccount.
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
import com.i2c.mcpcc.cardtobankfacelift.fragments.CardToBankTransfer
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.manage_bank_account.response.FetchAchAccountTileModel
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
import com.i2c.mobile.base.widget.LabelWidget

import org.greenrobot.eventbus.EventBus

class AddReviewBankAccount : MCPBaseFragment() {
    private lateinit var addReviewScroll: ScrollView
    private lateinit var reviewBankAccountDynamic: LinearLayout
    private var addReviewBankFeeLbl: LabelWidget? = null
    /**
     * Key used to read this screen's row properties from the Room database in setDynamicView.
     */
    private val addReviewBankAccountDynamicVC = "AddReviewBankAccountDynamic"

    /**
     * When non-null, the account title comes from this model instead of the user-entered title. It
     * is set from the shared object "accountTileModel" in setMenuVisibility and is never cleared
     * here.
     */
    var accountTileModel: FetchAchAccountTileModel? = null

    private val addBankBtnListener = IWidgetTouchListener {
        confirmReviewValues()
    }

    private val backBtnListener = IWidgetTouchListener {
        moduleContainerCallback?.jumpTo(AddBankAccount::class.java.simpleName)
    }

    private fun confirmReviewValues() {
        // The fetched model's title wins when present; otherwise the title typed into the module
        // data is used.
        val accountTitle:String? = if(isEnabledFetchAccountTitle()){
            accountTileModel?.accountTitle
        } else {
            moduleContainerCallback?.getData("achAccount.accountTitle")
        }
        // The routing and account numbers are passed twice, at two argument positions, in the
        // order the API signature takes them. This only builds the call; enqueue below sends it.
        val service = AppManager.getServiceManager().getService(ManageBankAccountApi::class.java).generateAchAccount(
            accountTitle ,
            moduleContainerCallback?.getData("achAccount.accountNickName"),
            moduleContainerCallback?.getData("achAccount.bankName"),
            moduleContainerCallback?.getData("achAccount.accountType"),
            moduleContainerCallback?.getData("achAccount.accountNo"),
            moduleContainerCallback?.getData("achAccount.routingNo"),
            moduleContainerCallback?.getData("achType"),
            moduleContainerCallback?.getData("achAccount.routingNo"),
            moduleContainerCallback?.getData("achAccount.accountNo"),
            moduleContainerCallback?.getData("achAccount.comments"),
            moduleContainerCallback?.getData("achAccount.bankCode")
        )
        // The dialog is shown before sending, and every callback path (null payload, normal
        // success, error) hides it again.
        showProgressDialog()
        service.enqueue(object : RetrofitCallback<ServerResponse<ReloadAccountsDAO>?>(activity) {

            override fun onSuccess(responseObject: ServerResponse<ReloadAccountsDAO>?) {
                // A null response or payload ends here without saving accounts or navigating, so
                // the user stays on the review screen.
                if (responseObject?.responsePayload == null) {
                    hideProgressDialog()
                    return
                }
                responseObject.responsePayload?.let {
                    Methods.saveReloadAccounts(it)
                }
                // The server description is stored as the success message only when the flag
                // equals "Y" ignoring case; for example "y" qualifies, while "N" or null does not.
                if(!responseObject.responsePayload?.showSuccessMsg.isNullOrEmpty() &&  responseObject.responsePayload?.showSuccessMsg.equals("Y", true)) {
                    moduleContainerCallback?.addData(WidgetSource.SUCCESS_MESSAGE_KEY.value, responseObject.responseDescription)
                }
                hideProgressDialog()
                // Name of the module that started the add-bank flow; it decides below where the
                // result is delivered.
                val moduleName = moduleContainerCallback?.getData("AddBank")
                // Event carrying the nickname, the account number masked to its last four digits,
                // and the serial number of the new account.
                val eventMessage = EventMessage(true)
                eventMessage.bankName = moduleContainerCallback?.getData("achAccount.accountNickName")
                eventMessage.bankLast4No = Methods.maskAllButLastFour(moduleContainerCallback?.getData("achAccount.accountNo"))
                eventMessage.achSrNo = responseObject.responsePayload?.accountSerialNo

                // Callers named BankToCardTransfer, MakePayment or AdditionalCardPmtCardSelection
                // (compared ignoring case) get the event through the module callback, but only if
                // one exists. The screen is popped first, then the callback is invoked.
                if (moduleContainerCallback?.moduleCallBack() != null && (BankToCardTransfer::class.java.simpleName.equals(moduleName, true) || "MakePayment".equals(moduleName, true) || "AdditionalCardPmtCardSelection".equals(moduleName,true))){
                    onBackPressed()
                    moduleContainerCallback?.moduleCallBack()?.onSuccess(eventMessage)
                }
                else if (!moduleName.isNullOrEmpty() && moduleName.equals(CardToBankTransfer::class.java.simpleName, true)) {
                    onBackPressed()
                    EventBus.getDefault().post(eventMessage)
                }
                else {
                    // A missing or unmatched caller name continues the add-bank module's own flow.
                    moduleContainerCallback?.goNext()
                }
            }

            // Base handling runs first; nothing is saved and no navigation happens.
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    private fun initView() {
        addReviewScroll = contentView.findViewById(R.id.addReviewScroll)
        reviewBankAccountDynamic = contentView.findViewById(R.id.addReviewBankAccountDynamic)
        // Widgets sit inside BaseWidgetView wrappers. The as? casts yield null when a view is not
        // of the expected type, in which case the label stays null and listeners are not attached.
        addReviewBankFeeLbl = (contentView.findViewById<View>(R.id.addReviewBankFeeLbl) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
        val addBankButton = ((contentView.findViewById<View>(R.id.reviewAddBankBtn) as? BaseWidgetView)?.getWidgetView()) as? ButtonWidget
        val backButton = ((contentView.findViewById<View>(R.id.addReviewBankBackBtn) as? BaseWidgetView)?.getWidgetView()) as? ButtonWidget
        addBankButton?.setTouchListener(addBankBtnListener)
        backButton?.setTouchListener(backBtnListener)
    }

    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.jumpTo(AddBankAccount::class.java.simpleName)
        return true
    }

    /**
     * This can run before onActivityCreated has called initView, hence the isInitialized checks;
     * rows are rebuilt on every visible transition.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, AddReviewBankAccount::class.java.simpleName)
            if (this::addReviewScroll.isInitialized) {
                addReviewScroll.fullScroll(View.FOCUS_UP)
            }
            // Once a title model is present, the fee label is hidden.
            if(moduleContainerCallback?.getSharedObjData("accountTileModel") != null){
                accountTileModel = moduleContainerCallback?.getSharedObjData("accountTileModel") as? FetchAchAccountTileModel
                addReviewBankFeeLbl?.visibility = View.GONE
            }
            if (this::reviewBankAccountDynamic.isInitialized) {
                setDynamicView()
            }
        }
    }

    private fun isEnabledFetchAccountTitle() = accountTileModel != null


    private fun setDynamicView() {
        addReviewBankFeeLbl?.setText(moduleContainerCallback?.getData("addBankFeeDesc"))
        // Account type is read from the ".value" key, unlike the other fields, which use their
        // plain keys.
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_REVIEW_ACCOUNT_TYPE.value, moduleContainerCallback?.getData("achAccount.accountType.value"))
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_REVIEW_ACCOUNT_NICK_NAME.value, moduleContainerCallback?.getData("achAccount.accountNickName"))
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_REVIEW_ACCOUNT_LEGAL_NAME.value, moduleContainerCallback?.getData("achAccount.accountTitle"))
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_REVIEW_ACCOUNT_BANK_NAME.value, moduleContainerCallback?.getData("achAccount.bankName"))
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_REVIEW_ACCOUNT_NUM.value, moduleContainerCallback?.getData("achAccount.accountNo"))
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_REVIEW_ACCOUNT_ROUTING_NUM.value, moduleContainerCallback?.getData("achAccount.routingNo"))
        baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_REVIEW_ACCOUNT_COMMENTS.value, moduleContainerCallback?.getData("achAccount.comments"))

        // When a fetched title exists, the bank name and legal name written just above are
        // overwritten. This must come after those writes.
        if(isEnabledFetchAccountTitle()) {
            baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_REVIEW_ACCOUNT_BANK_NAME.value, moduleContainerCallback?.getWidgetSharedData("bankName"))
            baseModuleCallBack?.addWidgetSharedData(WidgetSource.ACH_REVIEW_ACCOUNT_LEGAL_NAME.value, accountTileModel?.accountTitle)
        }

        // Properties for this screen are sorted and then rendered as rows into
        // reviewBankAccountDynamic.
        val propertiesItems: MutableMap<String, Map<String, String>> = Methods.getSortedDynamicData(RoomDataBaseUtil.getVcPropertiesMapAwait(addReviewBankAccountDynamicVC))
        Methods.populateDynamicItems(this,reviewBankAccountDynamic, propertiesItems, baseModuleCallBack, false, 1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_add_review_bank_account, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        // Rows are filled here only if the fragment is already visible; otherwise
        // setMenuVisibility fills them later.
        if (isMenuVisible) {
            setDynamicView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the id is already in place when the base onCreate runs.
        vc_id = AddReviewBankAccount::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
