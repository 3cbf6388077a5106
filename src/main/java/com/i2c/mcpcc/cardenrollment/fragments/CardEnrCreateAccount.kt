/*
 * Collects the account credentials during card enrollment and checks whether the chosen user ID or
 * email is free before posting the form to the enrollment service. Each time the page becomes
 * visible, setUI draws the server-configured fields and attaches a focus listener to the user ID
 * or email widget. Leaving that field runs validateValueOnFocusOut, then callForCheckAvailability,
 * which either jumps to the captcha screen or calls the availability API; the response flows
 * through handleUserAvailabiltyResponse, setCaptchaForUserCheck and
 * validateAvailibilityWithCaptchaValue. Those steps share state in previousValue, userAvailable,
 * the captcha flags, continueFlowOnFoucsOut and combineSubmitCall. When the user returns from the
 * captcha screen, setToggle reads the result left in the container and may submit.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.registration.api.UserAvailabilityApi
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.setupaccountinformation.model.UserAvailability
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.utils.PlaceholderValues
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.enums.MultiStateWidgetTypes
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.SentryUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * Acts as its own DialogCallback, so the cancel dialog opened from initUI reports its buttons back
 * through onButtonClick.
 */
class CardEnrCreateAccount : DynamicVerificationFragment(), DialogCallback {

    /**
     * Key under which saveUserInfo sends this screen's procGroupId in the enrollment request.
     */
    val screenFiledId = "requestBean.screenId"
    private var edUserId: DefaultInputWidget? = null
    private var edEmail: DefaultInputWidget? = null
    /**
     * Refreshed from the session cache each time the page becomes visible. It decides whether
     * edEmail or edUserId is the field whose availability is checked.
     */
    private var isUseEmailAsUserIdAllowed = false
    private var edtNewPassword: DefaultInputWidget? = null
    private var edtConfirmPassword: DefaultInputWidget? = null
    private var passwordStrengthWidget: com.i2c.mobile.base.widget.PasswordWidget? = null
    /**
     * View tags used to find the widgets that drawVerificationFields builds from the server field
     * list.
     */
    private val tagUserId = "User_ID"
    private val tagEmail = "mblEmail"
    private val tagNewPwd = "mblPassword"
    private val tagPwdStrengthWdgt = "Password_Strength"
    private val tagCnfrmPwd = "Confirm_Password"
    /**
     * Widget-cache key under which a successful submit stores a message id chosen by the toggle
     * state.
     */
    private val docScanMsg = "docScanMsg"
    /**
     * Stays null when no widget carries the mblHostCountryNative tag. Every use goes through safe
     * calls.
     */
    var tglValidQID: ToggleBtnWgt? = null
    private val mblHostCountryNative = "mblHostCountryNative"
    private var enrollmentFlowResp: EnrollmentResponse? = null
    private val cardEnrollmentUtil by lazy {
        CardEnrollmentUtil()
    }
    private var enrScreenBean: EnrScreenBean? = null
    /**
     * Starts as an empty list and is replaced by the matching screen bean's field list in setUI.
     */
    private var procGroupFieldsList: List<ProcOptFieldList>? = ArrayList()

    //VAlidation
    private var checkUserAvailabilityWithCaptcha = false
    /**
     * Once the server has asked for a captcha, every later availability response turns captcha
     * mode back on, even after a "N" answer.
     */
    private var onceCaptchaDisplayed = false
    /**
     * Takes three values: 0 before any captcha request, 1 when a captcha was just requested and
     * one implicit re-run is pending, and -1 once that re-run has been used. Example: 0, then
     * showCaptcha "Y" sets 1, then validateAvailibilityWithCaptchaValue sets -1 and re-runs the
     * check once.
     */
    private var implicitCallToCheckUserAvailabilityWithCaptcha = 0
    /**
     * These request keys also serve as container data keys when the typed value is passed to the
     * captcha screen.
     */
    private val userId = "requestBean.userId"
    private val email = "requestBean.emailId"
    /**
     * Holds the last text that was checked successfully. It is null after a failed lookup, which
     * forces a new check on the next focus-out even if the text is unchanged.
     */
    private var previousValue: String? = ""
    /**
     * When false, the next focus-out only resets this to true and skips validation and the server
     * call.
     */
    var continueFlowOnFoucsOut = true
    /**
     * After a check this holds "A" or "NA". setToggle may first overwrite it with the raw value
     * returned by the captcha screen.
     */
    private var userAvailable = "NC"
    private val userIsAvailable = "A"
    private val notAvailable = "NA"
    /**
     * Tag of the cancel dialog button that confirms cancellation.
     */
    private val tagCancelYes = "4"

    /**
     * Values of enrAlwVerdDocType. "Q" presets the toggle to on; any other non-empty value except
     * "B" presets it to off. In both cases the toggle is hidden. With "B" or an empty value, the
     * user sets it.
     */
    private val KEY_QID_FLOW = "Q"
    private val KEY_BOTH_FLOW = "B"
    /**
     * When true, the result of the availability check decides whether the form is submitted. This
     * class only reads and clears it.
     */
    var combineSubmitCall = false

    /**
     * Companion members are shared by every instance. taskId doubles as the CacheManager key for
     * the encrypted counter that is read on focus-out and reset when a captcha is requested.
     */
    companion object {
        fun getTaskId() = taskId

        fun setErrorShown(errorShown: Boolean) {
            isErrorShown = errorShown
        }

        private var isErrorShown: Boolean = false
        private val taskId = "m_UserAvailability"

    }


    /**
     * Text changes are ignored; validation runs on focus loss instead.
     */
    override fun onTextChange(tag: String?) {

    }

    override fun getVCID(): String {
        return CardEnrCreateAccount::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate so it is already set while the base class's
        // onCreate runs.
        vc_id = getVCID()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.fragment_enrollment_create_account, container, false)
        return contentView!!
    }

    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    /**
     * initUI needs contentView, so it runs after the view exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }


    /**
     * Used as the on-screen signal: each time the page becomes visible, it rebuilds the UI and
     * restores any result from the captcha screen.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, getVCID())
            moduleContainerCallback?.updateBackGroundImage(true)
            if ("Y".equals(SessionCache.getInstance2().useEmailAsUserId, true))
                isUseEmailAsUserIdAllowed = true

            setUI()
            moduleContainerCallback?.handleModuleTitle(true)
            // The captcha screen leaves "FromCaptchaScreen" and "UserAvailability" in the
            // container. They are applied to whichever field is active.
            var fromCaptchaScreen = moduleContainerCallback?.getData("FromCaptchaScreen")
            var data = moduleContainerCallback?.getData("UserAvailability")
            if (isUseEmailAsUserIdAllowed)
                setToggle(edEmail, fromCaptchaScreen, data)
            else
                setToggle(edUserId, fromCaptchaScreen, data)

        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Goes back to the previous screen in the flow list. With none, a set skipCarousel clears the
     * back stack; otherwise it goes to the package design or type screen. It always returns true.
     */
    override fun onLeftButtonClicked(): Boolean {
        var previousVC = Methods.previousVcName(enrollmentFlowResp?.screenInfoBeanList, vc_id)

        if (previousVC.isNullOrEmpty()) {
            val docValue = CardEnrType.skipCarousel

            if (!docValue.isNullOrEmpty()) {
                clearBackStackInclusive(null)
                return true

            } else {
                previousVC = if (CardEnrType.isPackageDesignDisplayed)
                    CardEnrPackageDesign::class.java.simpleName
                else
                    CardEnrType::class.java.simpleName
            }
        }
        moduleContainerCallback?.jumpTo(previousVC)
        return true

    }

    private val userFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        val edInputField = if (isUseEmailAsUserIdAllowed) edEmail else edUserId
        if (!hasFocus) {
            validateValueOnFocusOut(edInputField)
        } else {
            hideKeyborad()
            // isErrorShown is a shared flag set through setErrorShown. On the next focus gain, the
            // field's error is hidden once.
            if (isErrorShown) {
                isErrorShown = false
                edInputField?.hideError()
            }
            if (previousValue != null && !edInputField?.text.isNullOrEmpty()) {
                // Unless the last lookup failed, the current text becomes the baseline, so
                // focus-out queries the server only if the text changed.
                previousValue = edInputField?.text
            }
            continueFlowOnFoucsOut = true
        }
    }

    /**
     * Binds the first screen bean whose vcName matches this class's simple name, ignoring case,
     * and draws its fields only when the list is non-empty.
     */
    private fun setUI() {
        enrollmentFlowResp = moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
        if (enrollmentFlowResp != null) {
            for (screenInfoBean in enrollmentFlowResp?.screenInfoBeanList.orEmpty()) {
                if (CardEnrCreateAccount::class.java.simpleName.equals(screenInfoBean?.vcName, true)) {
                    enrScreenBean = screenInfoBean
                    procGroupFieldsList = enrScreenBean?.procOptFieldList
                    break
                }
            }
            if (procGroupFieldsList != null && procGroupFieldsList?.size ?: 0 > 0) {
                procGroupFieldsList?.let { drawVerificationFields(it) }
            }
            if (contentView?.findViewWithTag<View>(mblHostCountryNative) != null) {
                tglValidQID = (contentView?.findViewWithTag<View>(mblHostCountryNative) as? BaseWidgetView)?.getWidgetView() as? ToggleBtnWgt?
                tglValidQID?.let {
                    // Any toggle change sets both widget-data flags to "Y".
                    it.setStateChangeListener { _ ->
                        moduleContainerCallback?.addWidgetSharedData("LOAD_FIRST_TIME_ONLY", "Y")
                        moduleContainerCallback?.addWidgetSharedData("LOAD_DOCUMENTSFIRST_TIME_ONLY", "Y")
                    }
                    if (!(enrollmentFlowResp?.enrAlwVerdDocType.isNullOrEmpty()) && !enrollmentFlowResp?.enrAlwVerdDocType.equals(KEY_BOTH_FLOW, true)) {
                        tglValidQID?.setVisibility(View.GONE)
                        tglValidQID?.setState(enrollmentFlowResp?.enrAlwVerdDocType.equals(KEY_QID_FLOW, true))
                    }
                }
            }
        }

        // The user ID and email widgets are looked up in dynamicFormLayout, while the password and
        // toggle widgets are looked up in contentView.
        if (dynamicFormLayout?.findViewWithTag<View>(tagUserId) != null) {
            edUserId = (dynamicFormLayout?.findViewWithTag<View>(tagUserId) as? BaseWidgetView)?.getWidgetView() as? DefaultInputWidget?
        }
        if (dynamicFormLayout?.findViewWithTag<View>(tagEmail) != null) {
            edEmail = (dynamicFormLayout?.findViewWithTag<View>(tagEmail) as? BaseWidgetView)?.getWidgetView() as? DefaultInputWidget?
        }

        // The password widgets are bound only when all three tags exist. Otherwise edtNewPassword
        // stays null and validateFields returns false.
        if ((contentView?.findViewWithTag<View>(tagNewPwd) != null) && (contentView?.findViewWithTag<View>(tagCnfrmPwd) != null) && (contentView?.findViewWithTag<View>(tagPwdStrengthWdgt) != null)) {
            edtNewPassword = (contentView?.findViewWithTag<View>(tagNewPwd) as? BaseWidgetView)?.getWidgetView() as? DefaultInputWidget?
            edtConfirmPassword = (contentView?.findViewWithTag<View>(tagCnfrmPwd) as? BaseWidgetView)?.getWidgetView() as? DefaultInputWidget?
            passwordStrengthWidget = (contentView?.findViewWithTag<View>(tagPwdStrengthWdgt) as? BaseWidgetView)?.getWidgetView() as? com.i2c.mobile.base.widget.PasswordWidget?
            edtNewPassword?.setPasswordWidget(passwordStrengthWidget)

        }
        // The email path wins when email-as-user-id is allowed; availability checking also needs
        // the cache manager flag "Y". If neither branch matches, no focus listener is attached and
        // no availability check happens.
        if (edEmail != null && "Y".equals(AppManager.getCacheManager()?.userAvailabiltyAllowed, true) && isUseEmailAsUserIdAllowed) {
            edEmail?.setMultiWIdgetMandatory()

            if (edEmail != null && edEmail?.isPropertyConfigured(PropertyId.SHOW_TOGGLE.propertyId)!!) {
                edEmail?.putPropertyValue(PropertyId.SHOW_TOGGLE.propertyId, "1")
                edEmail?.applyProperties()
            }
            edEmail?.edInputField?.onFocusChangeListener = userFocusChangeListener
        } else if (edUserId != null && "Y".equals(AppManager.getCacheManager()?.userAvailabiltyAllowed, true)) {
            edUserId?.setMultiWIdgetMandatory()
            edUserId?.edInputField?.onFocusChangeListener = userFocusChangeListener
        }
    }

    private fun initUI() {
        // The captcha is loaded up front so it is ready before any availability check asks for
        // one.
        val btnContinue = (contentView?.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        val btnCancel = (contentView?.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        cardEnrollmentUtil.loadCaptcha(activity)
        btnContinue?.setTouchListener {
            val data = parametersValues
            // With no parameter values the touch does nothing. Otherwise the passwords must pass
            // validateFields before saving.
            if (data.isEmpty())
                return@setTouchListener
            if (validateFields()) {
                saveUserInfo(data)
                // Runs right after the asynchronous save is queued, so the Sentry user is set
                // whatever the server later answers.
                val userCheck = data.get("cardEnrollment.mblEmail")
                if (userCheck.isNullOrEmpty().not()) {
                    SentryUtil.setUser(userCheck)
                }
            }
        }
        btnCancel?.setTouchListener {
            cardEnrollmentUtil.showCancelDialog(activity, this, this)
        }
    }

    /**
     * Adds the screen id and, when the flow fixes the document type, the toggle answer as "Y" or
     * "N", then posts the map.
     */
    private fun saveUserInfo(requestMap: MutableMap<String, String?>) {
        requestMap[screenFiledId] = enrScreenBean?.procGroupId

        if (contentView?.findViewWithTag<View>(mblHostCountryNative) != null) {
            if (enrollmentFlowResp?.enrAlwVerdDocType.isNullOrEmpty().not() && !enrollmentFlowResp?.enrAlwVerdDocType.equals(KEY_BOTH_FLOW, true)) {
                requestMap["cardEnrollment.mblHostCountryNative"] = if (tglValidQID?.isChecked == true) "Y" else "N"

            }
        }

        val response = ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
        val call = response.enrollCard(requestMap)
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<String>>(activity) {
            override fun onSuccess(serverWsResponse: ServerResponse<String>?) {
                // A response without a payload does not navigate; the progress dialog is hidden
                // either way.
                if (serverWsResponse!=null && serverWsResponse?.responsePayload != null) {
                    // ValidQID is false when no toggle exists.
                    moduleContainerCallback?.addSharedDataObj("ValidQID", tglValidQID?.let {
                        tglValidQID?.isChecked == true
                    } ?: false)
                    // For example, a checked toggle stores "13588", while an unchecked or missing
                    // toggle stores "13587".
                    CacheManager.getInstance().addWidgetData(docScanMsg, if (tglValidQID?.let { tglValidQID?.isChecked == true } == true) "13588" else "13587")
                    val jumpTo = Methods.getNextScreenName(enrollmentFlowResp?.screenInfoBeanList, vcid)
                    moduleContainerCallback?.jumpTo(jumpTo)
                }
                hideProgressDialog()
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        // Only the tag "4" button cancels enrollment; other buttons are ignored.
        if (tagCancelYes.equals(tag)) {
            cancelCardEnrollment()
        }
    }


    /**
     * First hands the current text to the widget through onDataSelected. A server check follows
     * only when the text is non-empty and differs from previousValue ignoring case; for example,
     * "Jdoe" followed by "jdoe" triggers no call.
     */
    private fun validateValueOnFocusOut(edInputField: DefaultInputWidget?) {
        edInputField?.onDataSelected(edInputField?.text, false)

        if (continueFlowOnFoucsOut) {
            val text = edInputField?.edInputField?.text.toString()
            if (text.isNotEmpty() && (previousValue == null || (!previousValue.equals(text, true)))) {
                if (cardEnrollmentUtil.validateInputWidget(edInputField, text)) {
                    // A stored counter that reads 0 switches on captcha mode before the check.
                    if (CacheManager.getInstance().getEncryptData(taskId) != null) {
                        val data = CacheManager.getInstance().getEncryptData(taskId)
                        if (data.toInt() == 0)
                            checkUserAvailabilityWithCaptcha = true
                    }
                    callForCheckAvailability(edInputField)
                } else {
                    edInputField?.edInputField?.isFocusableInTouchMode = true

                }
            }
        } else
            continueFlowOnFoucsOut = true
    }

    /**
     * Branches on the widget's multi-state value. The special state leads to the captcha screen or
     * the API. The off state with combineSubmitCall submits, and the on state with
     * combineSubmitCall shows the not-available dialog. Any other case clears combineSubmitCall.
     */
    private fun callForCheckAvailability(edInputField: DefaultInputWidget?) {

        if (edInputField?.multiStatesWidget?.currentState == MultiStateWidgetTypes.SPECIAL_STATE.value) {
            if (checkUserAvailabilityWithCaptcha) {
                showProgressDialog()
                // Leaves "NA" and the typed value in the container for the captcha screen;
                // setToggle later reads the result back.
                moduleContainerCallback?.addData("UserAvailability", "NA");
                if (isUseEmailAsUserIdAllowed)
                    moduleContainerCallback?.addData(email, edInputField?.text);
                else
                    moduleContainerCallback?.addData(userId, edInputField?.text);

                moduleContainerCallback?.jumpTo(CardEnrCaptcha::class.java.simpleName);

            } else {
                checkUserAvailability(edInputField)
            }
        } else if (edInputField?.multiStatesWidget?.currentState == MultiStateWidgetTypes.OFF_STATE.value && combineSubmitCall) {
            submitData()
        } else if (edInputField?.multiStatesWidget?.currentState == MultiStateWidgetTypes.ON_STATE.value && combineSubmitCall) {
            showUserNotAvailableDialog(edInputField?.text)
        } else
            combineSubmitCall = false
    }

    /**
     * Empty text sends no request. The non-empty check matters because ConcurrentHashMap rejects
     * null values.
     */
    private fun checkUserAvailability(edInputField: DefaultInputWidget?) {
        val mUserAvailabilityApi = AppManager.getServiceManager().getService(UserAvailabilityApi::class.java)
        val searchUserRequestMap: MutableMap<String, String?> = ConcurrentHashMap()
        if (!edInputField?.text.isNullOrEmpty()) {

            if (isUseEmailAsUserIdAllowed)
                edInputField?.text.let { searchUserRequestMap.put(email, edInputField?.text) }
            else
                edInputField?.text.let { searchUserRequestMap.put(userId, edInputField?.text) }

            serviceCallForUserAvailability(mUserAvailabilityApi, searchUserRequestMap, edInputField)
        }
    }

    private fun serviceCallForUserAvailability(mUserAvailabilityApi: UserAvailabilityApi, searchUserRequestMap: MutableMap<String, String?>, edInputField: DefaultInputWidget?) {
        val call = mUserAvailabilityApi.checkUserIdAvailable(searchUserRequestMap)

        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<UserAvailability>>(activity) {
            override fun onSuccess(serverWsResponse: ServerResponse<UserAvailability>?) {
                // On success, the checked text becomes the baseline and focus-out processing is
                // re-enabled before the payload is handled.
                previousValue = edInputField?.text
                hideProgressDialog()
                continueFlowOnFoucsOut = true
                if (serverWsResponse!=null && serverWsResponse?.responsePayload != null) {
                    handleUserAvailabiltyResponse(serverWsResponse.responsePayload, edInputField)
                }

            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
                // Clearing the baseline makes the next focus-out query the server again for the
                // same text.
                previousValue = null
            }
        })

    }

    /**
     * Available means changeStates(false) and "A"; unavailable means changeStates(true) and "NA".
     * Compound drawables are then cleared before the captcha state is updated and the next step is
     * chosen.
     */
    private fun handleUserAvailabiltyResponse(response: UserAvailability?, edInputField: DefaultInputWidget?) {
        previousValue = edInputField?.text
        if (response?.isUserAvailable == true) {
            edInputField?.changeStates(false)
            userAvailable = "A"
        } else if (!response?.isUserAvailable!!) {
            edInputField?.changeStates(true)
            userAvailable = "NA"
        }

        edInputField?.edInputField?.compoundDrawablePadding = 0
        edInputField?.edInputField?.setCompoundDrawables(null, null, null, null)

        setCaptchaForUserCheck(response)
        if (onceCaptchaDisplayed) {
            checkUserAvailabilityWithCaptcha = true
        }

        validateAvailibilityWithCaptchaValue(edInputField)
    }

    /**
     * A pending implicit re-run takes priority: it is consumed by setting -1, the widget is forced
     * into the special state, and callForCheckAvailability is called again, which leads to the
     * captcha screen. Otherwise, with combineSubmitCall set, "NA" shows the dialog and "A"
     * submits.
     */
    private fun validateAvailibilityWithCaptchaValue(edInputField: DefaultInputWidget?) {

        var ifCallForSubmit = false;

        var handleCaptcha = false;

        if (implicitCallToCheckUserAvailabilityWithCaptcha == 1) {
            implicitCallToCheckUserAvailabilityWithCaptcha = -1
            handleCaptcha = true;
        }

        if (handleCaptcha) {
            ifCallForSubmit = false

            edInputField?.multiStatesWidget?.specialState()
            callForCheckAvailability(edInputField)
            return;
        }

        if ((combineSubmitCall && notAvailable == userAvailable) && 1 != implicitCallToCheckUserAvailabilityWithCaptcha
        ) {
            showUserNotAvailableDialog(edInputField?.text)
            ifCallForSubmit = false
        }


        if ((!ifCallForSubmit) && (combineSubmitCall && userIsAvailable == userAvailable)
        ) {
            submitData()
        }

    }

    /**
     * A showCaptcha value of "Y" resets the encrypted counter, enables captcha mode and arms the
     * implicit re-run only from 0. "N" turns captcha mode off. A null or other value leaves the
     * flags as they are.
     */
    private fun setCaptchaForUserCheck(response: UserAvailability?) {
        val captchaVal = response?.showCaptcha
        if ((!captchaVal.isNullOrEmpty()) && "Y".equals(captchaVal.toString(), true)) {

            Methods.resetEncryptCounter(CardEnrCreateAccount.getTaskId())

            checkUserAvailabilityWithCaptcha = true
            onceCaptchaDisplayed = true
            if (implicitCallToCheckUserAvailabilityWithCaptcha == 0) {
                implicitCallToCheckUserAvailabilityWithCaptcha = 1
                if (combineSubmitCall) {
                    // Suppresses the focus-out run that would otherwise follow the implicit re-run
                    // during a combined submit.
                    continueFlowOnFoucsOut = false
                }
            }
        } else if ((!captchaVal.isNullOrEmpty()) && "N".equals(captchaVal.toString(), true)) {
            checkUserAvailabilityWithCaptcha = false
        }
    }

    private fun showUserNotAvailableDialog(mUserName: String?) {

        // Ends any combined submit and re-enables focus-out before building the message.
        continueFlowOnFoucsOut = true
        combineSubmitCall = false
        // The typed name is put in the shared placeholder map so replacePlaceHolder can fill
        // "$username$" in message 11583.
        PlaceholderValues.placeHoldersMap["\$username\$"] = mUserName
        var errorDialog = GenericErrorDialog(
            activity, Methods.replacePlaceHolder(
                RoomDataBaseUtil.getMessageText(
                    "11583"
                ), "\$username\$"
            )
        )

        errorDialog.setCancelable(false)
        errorDialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Shown only while the activity is alive, because showing a dialog on a finishing activity
        // can fail.
        if (activity != null && activity?.isFinishing == false)
            errorDialog.show()
    }

    /**
     * Posts the form like the continue button, but without validateFields and without the Sentry
     * tag.
     */
    private fun submitData() {
        val data = parametersValues
        if (data.isEmpty())
            return
        saveUserInfo(data)
    }

    /**
     * Checks in order: new password valid, confirmation valid, strength equal to MAX_STRENGTH,
     * then both texts equal. Only the strength and mismatch failures set an error message here.
     */
    private fun validateFields(): Boolean {
        edtNewPassword?.let {
            if (it.validate()) {
                edtConfirmPassword?.let {
                    if (it.validate()) {
                        val strengthLevel = passwordStrengthWidget?.validate(edtNewPassword?.text) == com.i2c.mobile.base.widget.PasswordWidget.MAX_STRENGTH
                        if (strengthLevel) {
                            if (edtNewPassword?.text == edtConfirmPassword?.text)
                                return true
                            else
                                edtConfirmPassword?.showError(RoomDataBaseUtil.getMessageText("10123"))
                        } else
                            edtNewPassword?.showError(RoomDataBaseUtil.getMessageText("10064"))
                    }
                }

            }
        }
        return false
    }

    /**
     * A "Y" from the captcha screen maps data "Y" to "A" and "N" to "NA"; for example, data "N"
     * gives changeStates(true), "NA" and no submit. Other values are kept as they are. A "NA" from
     * the captcha screen only marks the field unavailable.
     */
    private fun setToggle(edInputField: DefaultInputWidget?, fromCaptchaScreen: String?, data: String?) {

        if ("Y".equals(fromCaptchaScreen, true)) {
            if (data != null) {
                userAvailable = data
            }
            if (userAvailable.isEmpty().not()) {
                previousValue = edInputField?.text

                if ("Y".equals(userAvailable, true)) {
                    edInputField?.changeStates(false)
                    userAvailable = "A"
                } else if ("N".equals(userAvailable, true)) {
                    edInputField?.changeStates(true)
                    userAvailable = "NA"
                }
                edInputField?.edInputField?.compoundDrawablePadding = 0
                edInputField?.edInputField?.setCompoundDrawables(null, null, null, null)
                // Clearing the flag before submitting keeps a later check from submitting the same
                // form again.
                if (combineSubmitCall && userIsAvailable == userAvailable) {
                    combineSubmitCall = false
                    submitData()
                }
            }
        } else if ("NA".equals(fromCaptchaScreen, true)) {
            edInputField?.changeStates(true)
            edInputField?.edInputField?.compoundDrawablePadding = 0
            edInputField?.edInputField?.setCompoundDrawables(null, null, null, null)
        }
    }

}
