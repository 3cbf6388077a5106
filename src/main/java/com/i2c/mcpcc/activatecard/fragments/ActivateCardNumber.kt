package com.i2c.mcpcc.activatecard.fragments

import android.app.Activity
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.activation.api.ActivateCardService
import com.i2c.mcpcc.activatecard.ActivateCardFieldHelper
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.ActivateRegisterUserCreationGenericResponse
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogManager
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.listener.CaptchaWidgetCallback
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.CaptchaWidget
import com.i2c.mobile.base.widget.CardInputWidget
import retrofit2.Call

/**
 * A simple [Fragment] subclass.
 */
class ActivateCardNumber : MCPBaseFragment(), CaptchaWidgetCallback {

    private val allDoneDialogVcId = "ActivatedCardDialog"

    private val activatedUserDialogVcId = "ActivatedUserDialog"

    private val dialogFilledButtonTag = "4"

    private val dialogOutlinedButtonTag = "5"

    private val allDoneCodeLblSource = "allDoneResponseCode"

    private val septUserRegParamValue = "UR"

    private val verificationProcOptValue = "2"
    private val activateCardUtil by lazy { ActivateCardFieldHelper() }
    private val REFERNCE_CARD_LENGTHS = "12"
    private val REFERNCE_CARD_MAX_LENGTH = "12"
    private val REFERNCE_CARD_MIN_LENGTH = "12"
    private val REFERNCE_CARD_ERROR_MSG_ID = "13680"
    private val REFERNCE_CARD_EMPTY_MSG_ID = "13682"
    private val REFERENCE_CARD_FIELD_INFO_MSG_ID = "13681"
    private val REFERNCE_CARD_TEXT_FORMAT = "**** **** ****"

    private var btnCancel: ButtonWidget? = null
    private var btnNext: ButtonWidget? = null
    private var cardInputView: CardInputWidget? = null
    private var captchaView: CaptchaWidget? = null
    private var responseTree: ActivateRegisterUserCreationGenericResponse? = null

    /**
     * Switches the card input to the reference number format when loading cards by reference id is enabled
     */
    private fun activateCardUsingCardReferenceNumber() {
        // "Y" is compared without case. With the flag on, the input takes exactly 12 characters
        // shown as three groups of four, for example "**** **** ****".
        if ("Y".equals(AppManager.getCacheManager().preloginInfoResponse.loadCardByRefId, true)) {
            cardInputView?.putPropertyValue(
                PropertyId.MAX_LENGTH.propertyId, REFERNCE_CARD_MAX_LENGTH
            )
            cardInputView?.putPropertyValue(
                PropertyId.MIN_LENGTH.propertyId, REFERNCE_CARD_MIN_LENGTH
            )
            cardInputView?.putPropertyValue(
                PropertyId.TEXT_FORMAT.propertyId, REFERNCE_CARD_TEXT_FORMAT
            )
            cardInputView?.putPropertyValue(
                PropertyId.CARD_LENGTHS.propertyId, REFERNCE_CARD_LENGTHS
            )
            cardInputView?.putPropertyValue(
                PropertyId.ERROR_MSG.propertyId,
                RoomDataBaseUtil.getMessageText(REFERNCE_CARD_ERROR_MSG_ID)
            )
            cardInputView?.putPropertyValue(
                PropertyId.EMPTY_MSG_ID.propertyId,
                RoomDataBaseUtil.getMessageText(REFERNCE_CARD_EMPTY_MSG_ID)
            )
            cardInputView?.putPropertyValue(
                PropertyId.FIELD_INFO_MSG.propertyId,
                RoomDataBaseUtil.getMessageText(REFERENCE_CARD_FIELD_INFO_MSG_ID)
            )
            // The properties are applied once, after all of them are set, so the widget picks up
            // the whole reference-number setup together.
            cardInputView?.applyProperties()
        }
    }

    /**
     * This method is used for getting the card validation result for activation Registration flow
     *
     * @param cardDataResponse This parameter is used for getting card activation response
     * @return This value return true if activation registration expectation encountered
     */
    private fun cardResponseVerificationForActivationRegistration(
        cardDataResponse: ActivateRegisterUserCreationGenericResponse?
    ): Boolean {
        // The action must equal "Activation" or "ActivationRegistration" exactly, with case
        // counted. It must also carry either at least one activation option or verification option
        // "2". A null or empty action always gives false.
        if (cardDataResponse?.action != null &&
            cardDataResponse.action?.isNotEmpty() == true &&
            (cardDataResponse.action == "Activation" || cardDataResponse.action == "ActivationRegistration") &&
            (
                    (cardDataResponse.activationOptions != null && cardDataResponse.activationOptions.size > 0) || verificationProcOptValue == cardDataResponse.verificationOptsTech4ActReg
                    )
        ) return true

        return false
    }

    /**
     * This method is used for getting the card validation result for card register flow
     *
     * @param cardDataResponse This parameter is used for getting card registration response
     * @return This value return true if card registration expectation encountered
     */
    private fun cardResponseVerificationForRegisterCard(
        cardDataResponse: ActivateRegisterUserCreationGenericResponse?
    ): Boolean {
        if (cardDataResponse?.action != null &&
            cardDataResponse.action?.isNotEmpty() == true &&
            (cardDataResponse.action == "VerificationRegistration" || cardDataResponse.action == "UserRegistration" || cardDataResponse.action == "Registration")
        ) return true

        return false
    }

    /**
     * This method is used to verify the activation response for user creation flow.
     * if response contain action UserCreation flow started
     *
     * @param cardDataResponse This parameter is used for getting card activation response.
     * @return This value return true in case of present expectation of user creation flow.
     */
    private fun cardResponseVerificationForUserCreation(
        cardDataResponse: ActivateRegisterUserCreationGenericResponse?
    ): Boolean {
        if (cardDataResponse?.action != null &&
            cardDataResponse.action?.isNotEmpty() == true &&
            cardDataResponse.action == "UserCreation"
        ) return true

        return false
    }

    /**
     * This method is used to validate the card details against the card number and
     * authenticate the card to activate the customer.
     *
     * @param cardNumber    This parameter is used for provide the card number
     * @param ids           This parameter is used for provide IDS against the captcha selection
     * @param encCaptchaId  This parameter is used for provide the encrypted CaptchaID
     * @return Requested API Call
     */
    private fun cardServiceCall(
        cardNumber: String?,
        ids: String?,
        encCaptchaId: String?
    ): Call<ServerResponse<ActivateRegisterUserCreationGenericResponse>> {
        var userRegParam = ""
        // "UR" is sent only when the screen was opened from the separate user registration menu.
        // Otherwise an empty string goes out.
        if ("m_SpUserRegistration".equals(dashboardMenuItem?.taskId, true))
            userRegParam = septUserRegParamValue

        val activityContext: Activity = activity
        val appName: String = activityContext.packageName
        // This is null if no registration id was ever stored, and null is passed through as is.
        val registrationID = PreferenceManager.getDefaultSharedPreferences(
            activity
        ).getString("registrationId", null)
        val activateSrvc: ActivateCardService =
            ServiceLocator.getServiceManager().getService(ActivateCardService::class.java)
        return activateSrvc.validateCardNumber(
            cardNumber, null, ids,
            encCaptchaId, userRegParam, registrationID, appName
        )
    }

    /**
     * This method is used for setting the OnTouchListener and OnClickListener on the views
     */
    private fun clickListeners() {
        btnNext?.setTouchListener {
            AppUtils.hideKeyboard(activity)
            // The card input is validated before the captcha. An invalid card number sends nothing
            // and leaves the captcha untouched.
            if (cardInputView?.validate(cardInputView?.text) == true) {
                // Card Input View
                val cardNumber: String = cardInputView?.text.toString()

                // Captcha View
                if (captchaView != null && captchaView?.visibility == View.VISIBLE) {
                    // A failed captcha validation sends no request.
                    if (captchaView?.validate() == true) {
                        val selectedIds = captchaView?.getSelectedIds()
                        requestCardValidation(
                            cardNumber,
                            selectedIds,
                            captchaView?.getEncCaptchaId()
                        )
                    }
                } else if (captchaView != null && captchaView?.visibility == View.GONE) {
                    // With the captcha hidden, the request carries no captcha ids or encrypted
                    // captcha id.
                    requestCardValidation(cardNumber, null, null)
                }
            }
        }
        btnCancel?.setOnClickListener {
            // This clears the back stack including this screen. The back button does the same in
            // onLeftButtonClicked.
            clearBackStackInclusive(null)
        }

    }

    /**
     * This method is used to load the activation Fragment based on specified user registration response.
     *
     * @param cardDataResponse This parameter is used for getting card activation response.
     */
    private fun loadNextActivationFragment(
        cardNumber: String,
        cardDataResponse: ActivateRegisterUserCreationGenericResponse?
    ) {
        // The card number is cached before routing, so it is stored even when the outcome is the
        // card info error.
        AppManager.getCacheManager().activatedCardNumber = cardNumber
        // This check must stay ahead of the activation check. A response with verification option
        // "2" and no procOptVerFields would also pass
        // cardResponseVerificationForActivationRegistration, and here it gets the card info error
        // instead.
        val procOptFieldVerificationForBlockedUser = procOptFieldVerificationForBlockedUser(cardDataResponse)
        if (procOptFieldVerificationForBlockedUser) {
            showCardInfoError()
        } else if (cardResponseVerificationForActivationRegistration(cardDataResponse)) {
            // Check if Request is Activation
            if (cardDataResponse != null) {
                activateCardUtil.proceedAfterActivation(cardDataResponse, moduleContainerCallback)
            }
        } else if (cardResponseVerificationForRegisterCard(cardDataResponse)) {
            // Check if Request is User Registration
            loadRegisterCardModule(cardDataResponse)
        } else if (cardResponseVerificationForUserCreation(cardDataResponse) && cardDataResponse != null) {
            // Start User Creation
            startUserCreationModule(cardDataResponse)
        } else {
            showCardInfoError()
        }
    }

    /**
     * This method is used to load the registration module
     *
     * @param cardDataResponse  This parameter is used for getting card registration response.
     */
    private fun loadRegisterCardModule(cardDataResponse: ActivateRegisterUserCreationGenericResponse?) {
        val menuItem = DashboardMenuItem()
        menuItem.taskId = "m_RegisterCard"
        val fragment = AppUtils.createFragmentForMenu(activity, menuItem)
        // The fragment is pushed even when it is not a ModuleContainer. Only the shared response
        // is skipped in that case.
        if (fragment is ModuleContainer) {
            fragment.addSharedDataObj("responseObject", cardDataResponse)
        }
        addFragmentOnTop(fragment)
    }

    /**
     * Returns true when the response asks for verification option 2 but carries no verification fields.
     */
    private fun procOptFieldVerificationForBlockedUser(cardDataResponse: ActivateRegisterUserCreationGenericResponse?): Boolean {

        // True only for option "2" with null or empty procOptVerFields. A null response gives
        // false, so it then falls through to the other checks.
        return cardDataResponse != null && verificationProcOptValue == cardDataResponse.verificationOptsTech4ActReg
                && (cardDataResponse.procOptVerFields == null || cardDataResponse.procOptVerFields.isEmpty())
    }

    /**
     * This method is used to request card validation.
     *
     * @param cardNumber        This parameter is used to provide card number
     * @param ids               This parameter is used to provide IDS against the captcha selection
     * @param encCaptchaId      This parameter is used to provide encrypted CaptchaID
     */
    private fun requestCardValidation(cardNumber: String, ids: String?, encCaptchaId: String?) {
        val apiCall = cardServiceCall(cardNumber, ids, encCaptchaId)
        showProgressDialog()
        apiCall.enqueue(object :
            RetrofitCallback<ServerResponse<ActivateRegisterUserCreationGenericResponse>>(activity) {
            override fun onSuccess(objectServerResponse: ServerResponse<ActivateRegisterUserCreationGenericResponse>) {
                hideProgressDialog()
                // The encrypt counter is reset only on a successful response.
                Methods.resetEncryptCounter("m_ActivateCard")
                val cardDataResponse = objectServerResponse.responsePayload
                if (cardDataResponse != null) {
                    // The flag is written to the widget cache before any next fragment is pushed,
                    // so that fragment can read it. A null payload writes nothing.
                    CacheManager.getInstance().addWidgetData(
                        "stopEmailMblUpdteOnUsrCrtn",
                        cardDataResponse.stopEmailMblUpdteOnUsrCrtn
                    )
                }
                // Check If Blocked User then jump to User Registration
                if (cardDataResponse?.userCreationBlocked != null
                    && "Y".equals(cardDataResponse.userCreationBlocked, true)
                ) {
                    showBlockedUserFragment(cardDataResponse)
                } else {
                    loadNextActivationFragment(cardNumber, cardDataResponse)
                }
            }

            override fun showFailureError(responseCode: ResponseCodes) {
                // The separate-flow test comes first because it also requires ALD. Testing plain
                // ALD first would hide the activatedUserDialog case.
                val isSeparateUserCreationFlow: Boolean =
                    responseVerifyForSepUserRegActivate(responseCode)
                if (isSeparateUserCreationFlow) {
                    // Show dialog for accounts which are already activated in the
                    // separate user registration flow
                    showFailureDialog(responseCode, true)
                } else if (ResponseCodes.ALD.code.equals(responseCode.code, true)) {
                    // Show success dialog for accounts which are already activated
                    showFailureDialog(responseCode, false)
                } else {
                    super.showFailureError(responseCode)
                }
                // Captcha attempts are decremented on every failure, including the ALD dialogs,
                // not only on generic errors.
                Methods.decrementCaptchaAttempts(captchaView, "m_ActivateCard")
                // hiding progress dialog
                if (captchaView != null && captchaView?.visibility == View.VISIBLE) {
                    // reloading captcha on error of previous transaction
                    showProgressDialog()
                    captchaView?.resetCaptcha()
                    captchaView?.loadCaptchaDetails("m_ActivateCard")
                    initMandatoryWidgets()
                } else {
                    hideProgressDialog()
                }
            }
        })
    }

    /**
     * This method is used to verify the response code for the separate user creation flow.
     *
     * @param responseCode  This parameter is used for provide ResponseCodes object.
     * @return This value return true in case of present expectation of separate user flow.
     */
    private fun responseVerifyForSepUserRegActivate(responseCode: ResponseCodes?): Boolean =
        responseCode != null && ResponseCodes.ALD.code.equals(responseCode.code, true)
                && "m_SpUserRegistration"
            .equals(dashboardMenuItem.taskId, true)


    /**
     * This method is used for initializing the captcha view visibility and listener
     */
    private fun setCaptchaView() {
        // initializing captcha against show captcha on field input
        if (!AppManager.getCacheManager().preloginInfoResponse.shwCaptaOnCrdInpt.isNullOrEmpty()
            && "Y".equals(AppManager.getCacheManager().preloginInfoResponse.shwCaptaOnCrdInpt, true)
        ) {
            // This only sets state and the listener. Captcha details are loaded later in
            // setCaptchaVisibility or onCardLoad.
            captchaView?.setCaptchaWidgetListener(this)
            captchaView?.visibility = View.VISIBLE
            captchaView?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")

        } else {
            captchaView?.visibility = View.GONE
            captchaView?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
        }
    }

    /**
     * This method is used for initializing the captcha view and hit loadCaptchaDetail
     * function of prelogin call
     */
    private fun setCaptchaVisibility() {
        if (captchaView != null) {
            // initializing captcha against show captcha on field input
            if (!AppManager.getCacheManager().preloginInfoResponse.shwCaptaOnCrdInpt.isNullOrEmpty()
                && "Y".equals(AppManager.getCacheManager().preloginInfoResponse.shwCaptaOnCrdInpt, true)
            ) {
                captchaView?.visibility = View.VISIBLE
                captchaView?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
                // The progress dialog is hidden by onCaptchaLoaded when loading finishes.
                showProgressDialog()
                captchaView?.resetCaptcha()
                captchaView?.loadCaptchaDetails("m_ActivateCard")
            } else {
                captchaView?.visibility = View.GONE
                captchaView?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
            }
        }
    }

    /**
     * This method is used to setting the moduleContainerCallback data based on response tree.
     *
     * @param resTree  This parameter provide ActivateRegisterUserCreationGenericResponse
     */
    private fun setModuleContainerCallBackDataFromResponseTree(resTree: ActivateRegisterUserCreationGenericResponse) {
        // only an Activation action moves on to the next step
        if (resTree.action?.isNotEmpty() == true && "Activation".equals(
                resTree.action,
                true
            )
        ) {
            // add the response and the clear flag to the module container, then move next
            if (moduleContainerCallback != null) {
                // The shared response and the clear flag are set before goNext, so the next step
                // finds them when it starts.
                moduleContainerCallback?.addSharedDataObj("responseObject", resTree)
                moduleContainerCallback?.addData("clear", "Y")
                moduleContainerCallback?.goNext()
            }
        }
    }

    /**
     * This method is used to set the widget views including cardInputView, captchaView, btnCancel, and btnNext
     * after inflating views
     */
    private fun setWidgetViews() {
        val baseWCardInputView = contentView.findViewById<View>(R.id.bg_view) as? BaseWidgetView
        val cardWidgetView = baseWCardInputView?.widgetView
        this.cardInputView = cardWidgetView as? CardInputWidget

        val captchaBaseWidgetView =
            contentView.findViewById<View>(R.id.captchaView) as? BaseWidgetView
        val captchaWidgetView = captchaBaseWidgetView?.widgetView
        this.captchaView = captchaWidgetView as? CaptchaWidget

        val btnNextWidgetView = contentView.findViewById<View>(R.id.btnNext) as? BaseWidgetView
        val nextbuttonWidget = btnNextWidgetView?.widgetView
        this.btnNext = nextbuttonWidget as? ButtonWidget

        val btnCancelWidgetView =
            contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView
        val cancelButtonWidget = btnCancelWidgetView?.widgetView
        this.btnCancel = cancelButtonWidget as? ButtonWidget
        // This runs after cardInputView is looked up. Before that, the null-safe calls would
        // change nothing.
        activateCardUsingCardReferenceNumber()
    }

    /**
     * This method is to launch custom activity
     *
     * @param cardDataResponse  This parameter is used for getting card activation response
     */
    private fun showBlockedUserFragment(cardDataResponse: ActivateRegisterUserCreationGenericResponse) {
        val fragment = AppUtils.createFragmentForTask(
            context, "m_UserRegistration", false
        )
        // Here, as in startUserCreationModule, nothing is pushed unless the fragment is a
        // ModuleContainer.
        if (fragment is ModuleContainer) {
            fragment.addSharedDataObj("blocked", cardDataResponse.userCreationBlocked)
            addFragmentOnTop(fragment)
        }
    }

    /**
     * This method is to show error against card info error
     */
    private fun showCardInfoError() {
        val msg = RoomDataBaseUtil.getMessageText("10512")
        DialogManager.genericErrorDialog(context, null, msg)
        captchaView?.let {
            // After a card info error, a visible captcha is reset and reloaded, so the next
            // attempt uses a new challenge.
            if (it.visibility == View.VISIBLE) {
                showProgressDialog()
                it.resetCaptcha()
                it.loadCaptchaDetails("m_ActivateCard")
                initMandatoryWidgets()
            }
        }
    }

    /**
     * This function is called
     * 1) In case of already activated in the separate user registration flow
     * 2) Already activated
     *
     * and show dialog accordingly.
     *
     * @param responseCode                  This parameter is used for provide ResponseCodes object.
     * @param isSeparateUserCreationFlow    This parameter check if it's in separate user creation flow.
     */
    private fun showFailureDialog(
        responseCode: ResponseCodes,
        isSeparateUserCreationFlow: Boolean
    ) {
        // The dialog id depends on the flow: activatedUserDialogVcId for the separate registration
        // flow, allDoneDialogVcId otherwise.
        val dialog = GenericInfoDialog(
            this@ActivateCardNumber.activity, if (isSeparateUserCreationFlow)
                activatedUserDialogVcId else allDoneDialogVcId, this@ActivateCardNumber
        )
        // The description is cached only when it is non-empty. Otherwise nothing is written under
        // allDoneResponseCode.
        if (responseCode.description?.isNotEmpty() == true) CacheManager.getInstance()
            .addWidgetData(allDoneCodeLblSource, responseCode.description)

        (this@ActivateCardNumber.activity as? BaseActivity)?.showBlurredDialog(dialog)
        dialog.setClickCallBack(object : DialogCallback {
            override fun onTextChange(data: String?) = Unit
            override fun onButtonClick(tag: String?, text: String?) {
                // A null tag, or a tag other than "4" or "5", is ignored and leaves the dialog
                // open.
                if (tag == null) return
                if (dialogFilledButtonTag == tag) {
                    // The filled button closes the dialog, removes this screen and reports module
                    // success.
                    dialog.dismiss()
                    removeContentFragment()
                    moduleContainerCallback?.moduleCallBack()?.onSuccess()
                } else if (dialogOutlinedButtonTag == tag) {
                    // The outlined button keeps the user on this screen with an empty card field.
                    cardInputView?.clear()
                    dialog.dismiss()
                }
            }
        })
    }

    /**
     * This method is used to start the default creation that is UserCreation flow.
     *
     * @param cardDataResponse  This parameter provide ActivateRegisterUserCreationGenericResponse
     */
    private fun startUserCreationModule(cardDataResponse: ActivateRegisterUserCreationGenericResponse) {
        val menuItem: DashboardMenuItem =
            Methods.findPublicMenuItem("m_UserRegistration")
        val fragment = AppUtils.createFragmentForMenu(activity, menuItem)
        if (fragment is ModuleContainer) {
            fragment.addSharedDataObj("responseObject", cardDataResponse)
            addFragmentOnTop(fragment)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The widgets must be looked up before the captcha setup, the listeners and
        // initMandatoryWidgets, which all use the nullable fields.
        setWidgetViews()
        btnCancel?.adjustTouchTarget("0,30,0,30")
        setCaptchaView()
        clickListeners()
        initMandatoryWidgets()

    }

    override fun onCaptchaLoaded(isLoaded: Boolean) {
        // The progress dialog is hidden whether or not the captcha loaded.
        hideProgressDialog()
        activateCardUtil.hideIfCardTaskActive(captchaView)
    }

    override fun onCardLoad(card: CardDao?) {
        super.onCardLoad(card)
        captchaView?.let {
            if (it.visibility == View.VISIBLE) {
                showProgressDialog()
                // On card load the captcha is reloaded without a reset, and only when it is
                // visible.
                it.loadCaptchaDetails("m_ActivateCard")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate, so it is already set while the base class's
        // onCreate runs.
        vc_id = ActivateCardNumber::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the returned view is attached by the fragment system, not
        // by the inflater.
        contentView = inflater.inflate(R.layout.activate_card_number, container, false)
        return contentView
    }

    override fun onLeftButtonClicked(): Boolean {
        clearBackStackInclusive(null)
        return true
    }

    override fun onRefreshUI() {
        super.onRefreshUI()
        moduleContainerCallback?.handleModuleTitle(false)
    }

    override fun onResume() {
        super.onResume()
        moduleContainerCallback?.handleModuleTitle(false)
        // The card field is emptied every time the screen resumes.
        cardInputView?.clear()
        captchaView?.let {
            if (it.visibility == View.VISIBLE) {
                // A visible captcha is reloaded on resume only if the user had already selected
                // something in it.
                if (!it.getSelectedIds().isNullOrEmpty()) {
                    showProgressDialog()
                    it.resetCaptcha()
                    it.loadCaptchaDetails("m_ActivateCard")
                }
            }
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.handleModuleTitle(false)

            // Check Response Tree Data
            var responseTree: ActivateRegisterUserCreationGenericResponse? = null
            val isRefreshData = moduleContainerCallback?.getData("refresh_data")
            if (!isRefreshData.isNullOrEmpty()
                && "Y".equals(isRefreshData, true)
            ) {
                var rTree = moduleContainerCallback?.getSharedObjData("responseObject")
                if (rTree != null && rTree is ActivateRegisterUserCreationGenericResponse) {
                    responseTree = rTree
                }
            }
            this.responseTree = responseTree
            // A stored response advances the module straight away. Without one, the screen shows
            // normally with captcha state and navigation refreshed.
            if (this.responseTree != null) {
                setModuleContainerCallBackDataFromResponseTree(this.responseTree!!)
            } else {
                setCaptchaVisibility()
                // This fallback is used only when vc_id is null or empty. It matches the simple
                // class name set in onCreate.
                if (vc_id.isNullOrEmpty()) {
                    vc_id = "ActivateCardNumber"
                }
                moduleContainerCallback?.updateParentNavigation(getActivity(), vc_id)
            }
            cardInputView?.clear()
            val isSeaprate = Methods.isPublicMenu("m_SpUserRegistration")
            // The title is replaced only when the separate registration menu is public but this
            // screen was not opened from it.
            if (isSeaprate && !dashboardMenuItem.taskId.equals("m_SpUserRegistration", true)) {
                moduleContainerCallback
                    ?.updateCurrentVCTitle(RoomDataBaseUtil.getMessageText("11662"))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
