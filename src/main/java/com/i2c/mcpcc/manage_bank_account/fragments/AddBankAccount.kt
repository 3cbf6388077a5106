/*
 * Drives the add-bank-account form screen: it binds input widgets found by tag in the dynamic
 * form, fills the legal name from the session's current card, and resolves a bank name from the
 * routing number, first from a local list of earlier lookups and otherwise through the ACH config
 * service. When the card asks for terms, it downloads the terms file, feeds it to the HTML widget,
 * and posts each toggle change back to the server, resetting the toggle and account fields when
 * that post fails. Continue validates the form, stores its parameters in the module container, and
 * then fetches either an account title or a fee confirmation message before jumping to the review
 * screen. The module container holds state shared with sibling screens, such as the terms-reset
 * flag, the editable-title flag and the account config model, and these are re-read each time the
 * fragment becomes visible.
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
import com.i2c.mcpcc.bankaccount.model.enums.AccountType
import com.i2c.mcpcc.cardtobankfacelift.fragments.CardToBankTransfer
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.manage_bank_account.response.AddBankInfoResponse
import com.i2c.mcpcc.manage_bank_account.response.ConfirmationMsgModel
import com.i2c.mcpcc.manage_bank_account.response.FetchAchAccountTileModel
import com.i2c.mcpcc.manage_bank_account.response.FetchAddAchAcctConfigModel
import com.i2c.mcpcc.manage_bank_account.response.ManageBankAccountResponse
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.TermsConditionResponse
import com.i2c.mcpcc.model.TnCModel
import com.i2c.mcpcc.registercard.response.TermsAndConditionsResponse
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogManager
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.EventMessage
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.selector.callback.DataFetcherCallback
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.HTMLWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

/**
 * Implements DataFetcherCallback so the HTML terms widget, which receives this fragment in
 * initData, can hand its data back through onDataFetched.
 */
class AddBankAccount : DynamicFormFragment(), DataFetcherCallback {

    /**
     * Tags of the input views inside dynamicFormLayout; initView finds each widget with
     * findViewWithTag, so these strings must match the tags the form is built with.
     */
    private val bankAcctNickNameTag = "3"
    private val bankAcctLegalNameTag = "4"
    private val bankNameTag = "5"
    private val bankAcctTag = "6"
    private val confirmBankAcctTag = "7"
    private val routingNumTag = "8"
    /**
     * Session's current card, captured in onActivityCreated; the fee, title and terms-fetch
     * requests are skipped while it is null.
     */
    private var defaultCard: CardDao? = null
    private var bankLegalName: DefaultInputWidget? = null
    private var confirmBankAccount: DefaultInputWidget? = null
    private var routingNum: DefaultInputWidget? = null
    private var accountNickName: DefaultInputWidget? = null
    var termsCondsHtmlWidget: HTMLWidget? = null
    private var addBankAccountContinueBtn: ButtonWidget? = null
    private var addBankAccountToggle: ToggleBtnWgt? = null
    private var termsConditionResponse: TermsConditionResponse? = null
    /**
     * Location code sent with both the fetch and the submit terms requests.
     */
    private val tncLocationCode = "G"
    /**
     * Built by setTermsConditionsData and handed to the HTML widget and to TnCModel; stays null
     * until a payload with a file extension arrives, and is empty when that type is neither HTML
     * nor PDF.
     */
    private var htmlWidgetTermsArray: MutableMap<String, Any?>? = null
    private var mblTermsAndConditionData: ByteArray? = null
    private var mblTermsAndConditionExt: String? = null
    private var fetchAddAchAcctConfigModel: FetchAddAchAcctConfigModel? = null
    private lateinit var toggleBtnLayout: LinearLayout
    /**
     * Set by actionOnTermsFailed just before it switches the toggle off, so that if the state
     * change reaches the listener it skips the submit; the listener clears it after every change.
     */
    private var manuallyOff = false
    private var addBankAccountScroll: ScrollView? = null

    private var bankName: DefaultInputWidget? = null
    private var bankAccount: DefaultInputWidget? = null
    /**
     * Bank info entries from earlier successful ACH config lookups, searched by routing number
     * before the service is called again; one entry is added per successful lookup.
     */
    private var bankAccountLists: MutableList<ManageBankAccountResponse>? = null
    /**
     * Set only when the cached list resolves the routing number; a later blur with the same text,
     * compared case-insensitively, skips any lookup, and gaining focus or an empty field resets it
     * to empty.
     */
    private var lastRoutingNumber = ""
    /**
     * Last routing number for which the invalid-number dialog was shown, so the same wrong number
     * does not raise it twice in a row.
     */
    private var lastWrongRoutingNumber: String? = null

    override fun getVCID(): String? {
        return AddBankAccount::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the id is already in place while the base class's
        // onCreate runs.
        vc_id = AddBankAccount::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Kept in contentView because initView looks up the buttons, toggle and terms widget
        // through it.
        contentView = inflater.inflate(viewResId, container, false)
        return contentView
    }

    override fun getViewResId(): Int {
        return R.layout.fragment_add_bank_account
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setManualDataFL(R.id.addBankFormViews)
        moduleContainerCallback?.setDataPersistenceCheck(false)
        // initView needs contentView from onCreateView; it runs before defaultCard is captured, so
        // the legal name is filled below rather than in initView.
        initView()

        initMandatoryWidgets()

        if (ServiceLocator.getSessionCache()?.currentCard != null) {
            defaultCard = ServiceLocator.getSessionCache()?.currentCard
        }

        if (bankLegalName != null) {
            bankLegalName?.setText(getLegalName())
        }
    }

    /**
     * Joins first and last name with two spaces, treating a missing card or name as empty; e.g.
     * first "X" and last "Y" gives "X  Y", and no card gives a string of just two spaces.
     */
    private fun getLegalName(): String {
        return "${if (defaultCard != null) defaultCard?.firstName ?: "" else ""}  ${
            if (defaultCard != null) defaultCard?.lastName ?: "" else ""
        }"
    }

    /**
     * Empties every input except the legal name, which is filled from the card instead; called
     * once, when the views are bound.
     */
    private fun clearFields() {
        bankAccount?.setText("")
        confirmBankAccount?.setText("")
        bankName?.setText("")
        routingNum?.setText("")
        accountNickName?.setText("")
    }

    override fun onLeftButtonClicked(): Boolean {
        handleBackFunctionality()
        return true
    }

    /**
     * Proceeds only when the form produced parameters and the account confirmation matches; it
     * adds a readable account-type message under a ".value" key, stores all parameters in the
     * module container, then takes the title path or the fee path according to the config model's
     * fetchBankAccountTitle flag.
     */
    private val continueBtnClickListener = IWidgetTouchListener {
        val parametersValues = this.parametersValues
        if (parametersValues.isNotEmpty() && checkMatchingFields()) {
            parametersValues["achAccount.accountType.value"] =
                AccountType.forAccountType(parametersValues["achAccount.accountType"] as String?).message
            // Must come before fetchAchAccountTile, which reads the account number and bank code
            // back out of the module container.
            moduleContainerCallback?.addData(parametersValues)
            if (Methods.isTrueFlag(fetchAddAchAcctConfigModel?.fetchBankAccountTitle)) {
                fetchAchAccountTile()
            } else
                fetchFee()
        }

    }

    private val cancelBtnClickListener = IWidgetTouchListener {
        handleBackFunctionality()
    }

    /**
     * Marks the confirm field valid and clears its error only when it is non-empty and equal to
     * the account field; any other state, including both fields empty, marks it invalid. Also
     * re-run after a successful terms submit.
     */
    override fun onTextChanged() {
        super.onTextChanged()
        if (bankAccount != null && confirmBankAccount?.text?.isNotEmpty() == true && bankAccount?.text == confirmBankAccount?.text) {
            confirmBankAccount?.changeStates(true)
            confirmBankAccount?.hideError()
        } else {
            confirmBankAccount?.changeStates(false)

        }
    }

    /**
     * The confirmation is compared only when the confirm widget's visible property is a true flag,
     * so a hidden confirm field always passes; a mismatch shows a message looked up by id and
     * stops Continue.
     */
    private fun checkMatchingFields(): Boolean {
        if (Methods.isTrueFlag(confirmBankAccount?.getPropertyValue(PropertyId.IS_VISIBLE.propertyId))) {
            if (bankAccount?.text != confirmBankAccount?.text) {
                confirmBankAccount?.showError(RoomDataBaseUtil.getMessageText("10473"))
                return false
            }
        }
        return true
    }

    /**
     * Needs both a card and a dashboard menu item; without either, nothing is sent and the screen
     * stays where it is. On error the base callback handles the error and only the progress dialog
     * is closed here.
     */
    private fun fetchFee() {
        if (defaultCard != null && dashboardMenuItem != null) {
            val fee: Call<ServerResponse<ConfirmationMsgModel>> =
                AppManager.getServiceManager().getService(ManageBankAccountApi::class.java)
                    .sendConfirmationMsg(dashboardMenuItem!!.taskId, defaultCard?.cardReferenceNo)
            showProgressDialog()
            fee.enqueue(object : RetrofitCallback<ServerResponse<ConfirmationMsgModel>>(activity) {
                override fun onError(errorResponse: ResponseCodes?) {
                    super.onError(errorResponse)
                    hideProgressDialog()
                }

                override fun onSuccess(responseObject: ServerResponse<ConfirmationMsgModel>?) {
                    hideProgressDialog()

                    if (responseObject?.responsePayload != null) {
                        reviewChanges(responseObject.responsePayload?.confirmationMsg)
                    }
                }
            })
        }

    }

    /**
     * Fee path: the confirmation text, which may be null, is stored as plain data, while the title
     * overload below stores a shared object; both end on AddReviewBankAccount.
     */
    private fun reviewChanges(confirmationMsg: String?) {
        moduleContainerCallback?.addData("addBankFeeDesc", confirmationMsg)
        moduleContainerCallback?.jumpTo(AddReviewBankAccount::class.java.simpleName)

    }

    /**
     * Sends the account number and bank code read from the module container, so it is only valid
     * after the Continue listener has stored the parameters; skipped when there is no card.
     */
    private fun fetchAchAccountTile() {
        if (defaultCard != null) {
            val titleFetch: Call<ServerResponse<FetchAchAccountTileModel>> =
                AppManager.getServiceManager().getService(ManageBankAccountApi::class.java)
                    .fetchAchAccountTitle(
                        defaultCard?.cardReferenceNo,
                        moduleContainerCallback?.getData("achAccount.accountNo"),
                        moduleContainerCallback?.getData("achAccount.bankCode")
                    )
            showProgressDialog()
            titleFetch.enqueue(object :
                RetrofitCallback<ServerResponse<FetchAchAccountTileModel>>(activity) {
                override fun onError(errorResponse: ResponseCodes?) {
                    super.onError(errorResponse)
                    hideProgressDialog()
                }

                override fun onSuccess(responseObject: ServerResponse<FetchAchAccountTileModel>?) {
                    hideProgressDialog()
                    if (responseObject?.responsePayload != null) {
                        reviewChanges(responseObject.responsePayload)
                    }
                }
            })

        }
    }

    /**
     * Title path: the whole title model is passed as a shared object rather than as string data.
     */
    private fun reviewChanges(accountTileModel: FetchAchAccountTileModel?) {
        moduleContainerCallback?.addSharedDataObj("accountTileModel", accountTileModel)
        moduleContainerCallback?.jumpTo(AddReviewBankAccount::class.java.simpleName)
    }

    /**
     * Buttons, toggle and terms widget are unwrapped from BaseWidgetView by view id, while the
     * form inputs come from dynamicFormLayout by tag; a missing or differently typed view leaves
     * its field null.
     */
    private fun initView() {
        addBankAccountScroll = contentView.findViewById(R.id.addBankAccountScroll)
        addBankAccountContinueBtn =
            (contentView.findViewById<View>(R.id.addBankAccountContinueBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        addBankAccountContinueBtn?.setTouchListener(continueBtnClickListener)
        ((contentView.findViewById<View>(R.id.addBankAccountCancelBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget)
            ?.setTouchListener(cancelBtnClickListener)
        this.toggleBtnLayout = contentView.findViewById(R.id.toggleBtnLayout)

        addBankAccountToggle =
            (contentView.findViewById<View>(R.id.addBankAccountToggle) as? BaseWidgetView)?.widgetView as? ToggleBtnWgt
        termsCondsHtmlWidget =
            (contentView.findViewById<View>(R.id.addBankAccountTermsView) as? BaseWidgetView)?.widgetView as? HTMLWidget

        // Switching off disables Continue at once, while switching on leaves the button as it is;
        // every change not flagged by manuallyOff is submitted to the server, and the flag is
        // cleared after each change.
        addBankAccountToggle?.setStateChangeListener { isChecked: Boolean ->
            if (!isChecked) {
                addBankAccountContinueBtn?.setEnable(false)
            }
            if (!manuallyOff) {
                submitTermsAndConditionInfo(isChecked)
            }
            manuallyOff = false
        }

        bankLegalName =
            ((dynamicFormLayout.findViewWithTag<View>(bankAcctLegalNameTag)) as? BaseWidgetView)?.widgetView as? DefaultInputWidget
        bankAccount = ((dynamicFormLayout.findViewWithTag<View>(bankAcctTag)) as? BaseWidgetView)?.widgetView as? DefaultInputWidget
        confirmBankAccount =
            ((dynamicFormLayout.findViewWithTag<View>(confirmBankAcctTag)) as? BaseWidgetView)?.widgetView as? DefaultInputWidget
        bankName =
            ((dynamicFormLayout.findViewWithTag<View>(bankNameTag)) as? BaseWidgetView)?.widgetView as? DefaultInputWidget
        routingNum =
            ((dynamicFormLayout.findViewWithTag<View>(routingNumTag)) as? BaseWidgetView)?.widgetView as? DefaultInputWidget
        accountNickName =
            ((dynamicFormLayout.findViewWithTag<View>(bankAcctNickNameTag)) as? BaseWidgetView)?.widgetView as? DefaultInputWidget

        clearFields()
        // onFocusChangeListener is a property initialised at construction, so it already exists by
        // the time onActivityCreated reaches this call.
        routingNum?.edInputField?.onFocusChangeListener = onFocusChangeListener

    }

    /**
     * Runs each time the fragment becomes the visible page: scrolls to top, refreshes navigation,
     * re-fills the legal name, applies any pending terms reset, sets the legal name's read-only
     * state, reloads the config model and loads terms if not yet fetched.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            addBankAccountScroll?.fullScroll(ScrollView.FOCUS_UP)
            moduleContainerCallback?.updateParentNavigation(context, AddBankAccount::class.java.simpleName)
            if (bankLegalName != null && defaultCard != null) {
                bankLegalName?.setText(getLegalName())
            }
            // A "Y" left in the module container requests a reset; it is set back to "N" before
            // acting, so each request resets only once.
            if ("Y" == moduleContainerCallback?.getData("addbankAccountTermReset")) {
                moduleContainerCallback?.addData("addbankAccountTermReset", "N")
                actionOnTermsFailed()
            }

            //region toggling possibility of bank Legal Name optional field.
            if (bankLegalName != null) {
                // "N", in any case, makes the legal name read-only; any other value, including
                // none, makes it editable, and reApplyProperties then applies the changed property
                // to the widget.
                if ("N".equals(moduleContainerCallback!!.getData("editAcctTitle"), ignoreCase = true)) {
                    if (bankLegalName != null) {
                        bankLegalName!!.putPropertyValue(PropertyId.IS_READ_ONLY.propertyId, "1")
                    }
                } else {
                    if (bankLegalName != null) {
                        bankLegalName!!.putPropertyValue(PropertyId.IS_READ_ONLY.propertyId, "0")
                    }
                }
                if (bankLegalName != null) {
                    bankLegalName!!.reApplyProperties()
                }
            }
            //endregion

            if (moduleContainerCallback?.getSharedObjData("fetchAddAchAcctConfigModel") != null) {
                fetchAddAchAcctConfigModel =
                    moduleContainerCallback?.getSharedObjData("fetchAddAchAcctConfigModel")
                            as? FetchAddAchAcctConfigModel
            }

            hideProgressDialog()

            if (defaultCard != null) {
                // termsConditionResponse stays null until a fetch returns a payload, so terms are
                // requested again on each visit until one does; the toggle row is shown only when
                // isTermsVisible is true.
                if (termsConditionResponse == null) {
                    if (isTermsVisible()) {
                        getTermsAndConditionsData()
                        toggleBtnLayout.visibility = View.VISIBLE

                    } else
                        toggleBtnLayout.visibility = View.GONE
                }
            }

        }
    }


    /**
     * Builds a new object on every read, copying bytes, name and data from the fetched terms;
     * before a payload arrives it returns an empty object, never null.
     */
    val termsAndConditionsResponse: TermsAndConditionsResponse?
        get() {
            val response = TermsAndConditionsResponse()
            if (termsConditionResponse != null) {
                response.fileBytesData = termsConditionResponse!!.fileBytesData
                response.fileName = termsConditionResponse!!.fileName
                response.fileData = termsConditionResponse!!.fileData
            }
            return response
        }

    /**
     * Also gates buttonWgtCheckMandatoryFields, so Continue requires the toggle to be on exactly
     * when this returns true.
     */
    private fun isTermsVisible(): Boolean {

        return defaultCard != null
                && defaultCard?.showTermsAndCondAddBankAcc?.isNotEmpty() == true
                && Methods.isTrueFlag(defaultCard!!.showTermsAndCondAddBankAcc)
    }

    /**
     * Expects dashboardMenuItem to be set, since its task id is dereferenced. On success the
     * payload is kept and, if it names a file type, turned into the widget map; on both success
     * and error the HTML widget is initialised with whatever map exists, which is null when no
     * typed payload has arrived.
     */
    private fun getTermsAndConditionsData() {
        val req = AppManager.getServiceManager().getService(ManageBankAccountApi::class.java)
            .fetchTermsAndConditions(
                this.tncLocationCode,
                defaultCard?.cardReferenceNo, dashboardMenuItem!!.taskId
            )
        showProgressDialog()
        req.enqueue(object : RetrofitCallback<ServerResponse<TermsConditionResponse?>?>(activity) {
            override fun onError(errorResponse: ResponseCodes?) {
                hideProgressDialog()
                if (termsCondsHtmlWidget != null) {
                    termsCondsHtmlWidget?.initData(htmlWidgetTermsArray, this@AddBankAccount)
                }
                super.onError(errorResponse)
            }

            override fun onSuccess(dataModelServerResponse: ServerResponse<TermsConditionResponse?>?) {
                hideProgressDialog()
                if (dataModelServerResponse?.responsePayload != null) {
                    termsConditionResponse = dataModelServerResponse.responsePayload
                    mblTermsAndConditionData = termsConditionResponse?.fileBytesData
                    mblTermsAndConditionExt = termsConditionResponse?.fileExtType
                    if (mblTermsAndConditionExt != null) setTermsConditionsData(
                        termsConditionResponse?.fileExtType,
                        termsConditionResponse
                    )
                }

                if (termsCondsHtmlWidget != null) {
                    termsCondsHtmlWidget?.initData(htmlWidgetTermsArray, this@AddBankAccount)
                }
            }

        })
    }

    /**
     * Replaces the map on every call; "HTML" puts the text under "a-HTML" and "PDF" puts the bytes
     * under "a-PDF", both compared case-insensitively, and any other type leaves the map empty.
     */
    private fun setTermsConditionsData(fileExt: String?, termsConditionResponse: TermsConditionResponse?) {
        htmlWidgetTermsArray = HashMap()
        val isHTML = "HTML".equals(fileExt, ignoreCase = true)
        if (isHTML) {
            htmlWidgetTermsArray?.put("a-HTML", termsConditionResponse?.fileData)
        } else if ("PDF".equals(fileExt, ignoreCase = true))
            htmlWidgetTermsArray?.put("a-PDF", termsConditionResponse?.fileBytesData)

    }

    /**
     * Sends "Y" for true and "N" for false or null, an empty user id when the session has no user,
     * and the instance id of the fetched terms. A failure shows an error and runs
     * actionOnTermsFailed; a success re-runs onTextChanged to refresh the confirm field state.
     */
    private fun submitTermsAndConditionInfo(isChecked: Boolean?) {
        val req = AppManager.getServiceManager().getService(ManageBankAccountApi::class.java)
            .submitTermsAndConditions(
                defaultCard?.cardReferenceNo, this.tncLocationCode,
                if (SessionCache.getInstance().user != null) SessionCache.getInstance().user!!.userId else "",
                if (isChecked == true) "Y" else "N",
                termsConditionResponse?.tncInstId,
                dashboardMenuItem!!.taskId
            )
        showProgressDialog()
        req.enqueue(object : RetrofitCallback<ServerResponse<String?>?>(activity) {
            override fun showFailureError(serverResponse: ResponseCodes) {
                DialogManager.genericErrorDialog(context, null, RoomDataBaseUtil.getMessageText("10531"))
                hideProgressDialog()
                actionOnTermsFailed()
            }

            override fun onSuccess(responseObject: ServerResponse<String?>?) {
                hideProgressDialog()
                onTextChanged()
            }
        })
    }

    /**
     * manuallyOff is set before setState so the toggle listener skips the submit; the account,
     * confirm and routing fields are cleared, while bank name, nickname and legal name are left as
     * they are.
     */
    private fun actionOnTermsFailed() {
        manuallyOff = true
        addBankAccountToggle?.setState(false)
        bankAccount?.setText("")
        confirmBankAccount?.setText("")
        routingNum?.setText("")
    }

    /**
     * On blur, an empty routing field clears the bank name, an unchanged number does nothing, and
     * a changed number is matched case-insensitively against the cached entries: a hit fills the
     * bank name and remembers the number, a miss calls setBankConfig. Gaining focus clears both,
     * so e.g. blurring "111" twice with a refocus between calls the service once and finds it in
     * the cache the second time.
     */
    var onFocusChangeListener =
        View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (routingNum == null || routingNum!!.text.isNullOrEmpty()) {
                    lastRoutingNumber = ""
                    bankName?.setText("")
                } else if (!lastRoutingNumber.equals(routingNum?.text.toString(), true)) {
                    if (!bankAccountLists.isNullOrEmpty()) {
                        for (config in bankAccountLists!!) {
                            if (config?.routingNo.isNullOrEmpty().not() && config?.routingNo.equals(
                                    routingNum?.text.toString(),
                                    true
                                )
                            ) {
                                lastRoutingNumber = routingNum?.text.toString() ?: ""
                                bankName?.setText(config?.bankName?.trim())
                                return@OnFocusChangeListener
                            }
                        }
                    }
                    setBankConfig()
                }
            } else {
                lastRoutingNumber = ""
                bankName?.setText("")
            }
        }

    /**
     * Uses only the first entry of the returned bank list: if it has a bank name, that name is
     * shown trimmed and the entry is cached for later blurs. A null payload, an empty list or a
     * blank first name falls through to the invalid-number dialog, while a network error only
     * clears the bank name.
     */
    private fun setBankConfig() {
        val req = AppManager.getServiceManager().getService(ManageBankAccountApi::class.java)
            .fetchAchConfigs(routingNum?.text)
        showProgressDialog()
        req.enqueue(object : RetrofitCallback<ServerResponse<AddBankInfoResponse?>?>(activity) {
            override fun onError(errorResponse: ResponseCodes?) {
                super.onError(errorResponse)
                hideProgressDialog()
                bankName?.setText("")
            }

            override fun onSuccess(responseObject: ServerResponse<AddBankInfoResponse?>?) {
                hideProgressDialog()
                if (!responseObject?.responsePayload?.bankInfoList.isNullOrEmpty()) {
                    if (!responseObject?.responsePayload?.bankInfoList?.get(
                            0
                        )?.bankName.isNullOrEmpty()
                    ) {
                        bankName?.setText(responseObject?.responsePayload?.bankInfoList?.get(0)?.bankName?.trim() ?: "")
                        if (bankAccountLists == null) bankAccountLists = ArrayList<ManageBankAccountResponse>()
                        bankAccountLists?.add(responseObject?.responsePayload!!.bankInfoList!![0]!!)
                        return

                    }
                }
                showInvalidRoutingNumberDialog()
            }
        })
    }

    /**
     * Always clears the bank name, but shows the non-cancelable dialog only while the activity
     * exists and is not finishing and the number differs from the last one reported; entering the
     * same wrong number twice in a row shows it once.
     */
    private fun showInvalidRoutingNumberDialog() {
        bankName?.setText("")
        val genericErrorDialog = GenericErrorDialog(activity, RoomDataBaseUtil.getMessageText("10400"))
        genericErrorDialog.setCancelable(false)
        if (activity?.isFinishing == false && !routingNum?.text.equals(lastWrongRoutingNumber,true)) {
            genericErrorDialog.show()
            lastWrongRoutingNumber = routingNum?.text
        }
    }

    /**
     * The "AddBank" value is compared case-insensitively with screen names: three named origins
     * with a module callback go back and report success through that callback, CardToBankTransfer
     * goes back and posts the message on the default EventBus, and anything else, including a
     * missing value or a missing callback, jumps to MyBankAccounts.
     */
    private fun handleBackFunctionality() {
        val moduleFragments: String? = moduleContainerCallback?.getData("AddBank")
        val message = EventMessage(true)
        if (moduleContainerCallback?.moduleCallBack() != null &&
            (BankToCardTransfer::class.java.simpleName.equals(moduleFragments, true) ||
                    "MakePayment".equals(moduleFragments, true) ||
                    "AdditionalCardPmtCardSelection".equals(moduleFragments, true))
        ) {
            onBackPressed()
            moduleContainerCallback?.moduleCallBack()?.onSuccess(message)
        } else if (!moduleFragments.isNullOrEmpty() && CardToBankTransfer::class.java.simpleName.equals(moduleFragments, true)) {
            onBackPressed()
            EventBus.getDefault().post(message)
        } else
            moduleContainerCallback?.jumpTo(MyBankAccounts::class.java.simpleName)
    }

    /**
     * Adds one rule to the base check: when terms are shown, the toggle must be on, though a
     * missing toggle widget does not block.
     */
    override fun buttonWgtCheckMandatoryFields(): Boolean {
        var flag: Boolean = super.buttonWgtCheckMandatoryFields()
        if (flag) {
            if (isTermsVisible() && addBankAccountToggle != null && !addBankAccountToggle!!.checkToggleStatus()) {
                flag = false
            }
        }
        return flag
    }

    /**
     * Wraps the data set, the terms map, the second entry's value and a fresh terms copy into a
     * TnCModel, or passes null when there is no data set; a non-null set must hold at least two
     * entries because index 1 is read.
     */
    override fun onDataFetched(dataSet: List<KeyValuePair>?) {
        val tnCModel = if (dataSet != null)
            TnCModel(dataSet, htmlWidgetTermsArray, dataSet[1].value, false, termsAndConditionsResponse)
        else null
        handleTermsAndCondRequest(tnCModel)
    }
}
