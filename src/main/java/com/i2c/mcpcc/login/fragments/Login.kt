/*
 * Runs the sign-in screen. The user can log in with a user id and password, with an optional
 * captcha, or with biometrics, and can also change the app language. onActivityCreated binds the
 * layout's widgets and wires their listeners, so it must run before setMenuVisibility, onResume
 * and the click handlers use those widgets. Both login paths meet in validateFields, which builds
 * a SignInUserRequest and passes it to the inherited signInUser; the parent then reports back
 * through onLoginSuccess or onLoginFail. A wrong-entry counter, stored encrypted in CacheManager
 * under TASK_ID, and the shared "refreshCaptchaOnLogin" flag decide when the captcha reappears.
 * The language list fetched by fetchLanguages is cached under LanguagesList, which the right
 * navigation button reads.
 */
package com.i2c.mcpcc.login.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import com.i2c.mcpcc.activity.MCPPublicActivity
import com.i2c.mcpcc.biometric.BiometricAuthManager
import com.i2c.mcpcc.biometric.BiometricCallback
import com.i2c.mcpcc.biometric.BiometricStatus
import com.i2c.mcpcc.biometricauthentication.dialogbox.BiometricPreferenceDialog
import com.i2c.mcpcc.biometricauthentication.dialogbox.BiometricVerificationDialog
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.login.fragment.LoginParentFragment
import com.i2c.mcpcc.login.model.SignInUserRequest
import com.i2c.mcpcc.manage_profile.response.ProfileListData
import com.i2c.mcpcc.login.service.LoginService
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.utils.CacheKeys
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.animation.Animator
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.application.BaseApplication
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DialogManager
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.listener.CaptchaWidgetCallback
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.listener.MultiStateWidgetClickListener
import com.i2c.mobile.base.listener.SessionTimeoutCallback
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.selector.fragment.SelectorFragment
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.LocaleConstants
import com.i2c.mobile.base.util.SentryUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.CaptchaWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import org.apache.commons.lang3.math.NumberUtils

/**
 * Serves as the callback for dialogs, the biometric manager, the captcha widget, session timeouts
 * and the data selector, so many overrides below are called by those components rather than by
 * code in this class.
 */
class Login() : LoginParentFragment(), DialogCallback, BiometricCallback, CaptchaWidgetCallback,
    SessionTimeoutCallback, DataSelectorCallback {

    companion object {
        const val TASK_ID = "m_Login"
        /**
         * Preference key for the remembered user id, which is stored encrypted. It is built from
         * the app cache prefix, so a prefix "abc" gives "abc_userId". JvmField exposes it to Java
         * as a plain static field.
         */
        @JvmField
        val USER_ID_KEY = CacheKeys.appCachePrefix + "_userId"
        /**
         * Message and view-controller ids passed to the language SelectorFragment, and the
         * navigation property that setLanguage updates with the chosen language's label.
         */
        private const val LANGUAGE_SELECTOR_TITLE_ID = "10810"
        private const val LANGUAGE_SELECTOR_APPLY_BTN_ID = "10709"
        /**
         * Cache key for the language data set that fetchLanguages writes and onRightButtonClicked
         * reads.
         */
        private const val LANGUAGE_SELECTOR = "LanguagesList"
        private const val LANGUAGE_SELECTOR_VC_ID = "DataSelector"
        private const val LANGUAGE_SELECTOR_TEXT_PROPERTY = "upr_ryt_btn_msg_id"
    }

    /**
     * Bound in onActivityCreated with safe casts, so each field stays null until then, or for good
     * if the layout view is not of the expected widget type.
     */
    private var edtUserId: DefaultInputWidget? = null
    private var edtPassword: DefaultInputWidget? = null
    private var btnSignUp: ButtonWidget? = null
    private var btnBiometricSignIn: ButtonWidget? = null

    private var captchaWidget: CaptchaWidget? = null

    /**
     * Set by the remember toggle on the user id field and by onResumeTasks when a saved id exists.
     * rememberUserIdOnDevice reads it after a successful login to decide whether the id is kept or
     * cleared.
     */
    private var saveUserId: Boolean = false
    /**
     * Time in milliseconds of the last accepted biometric button click. A value of 0 lets the next
     * click through, and onUserCanceled resets it to 0 on cancel.
     */
    private var touchIdVerificationBtnLastClickTime: Long = 0
    /**
     * Created only in onBiometricNotEnrolled. Its isUserForcedEnrolled flag makes the next
     * biometric click initialize the manager again.
     */
    private var biometricPreferenceDialog: BiometricPreferenceDialog? = null
    /**
     * Dismissed in onButtonClick when the pressed button id is "1".
     */
    private var biometricAuthenticationDialog: BiometricVerificationDialog? = null
    /**
     * Created only when the cache reports touch id as enabled. Otherwise it stays null, and every
     * ?. call on it does nothing.
     */
    private var biometricManager: BiometricAuthManager? = null

    /**
     * Handles the user id field's multi-state widget. The toggle state becomes the
     * remember-user-id choice, and the neutral click opens the forgot-user task.
     */
    private val userIdStateChangeListener = object : MultiStateWidgetClickListener {
        override fun onToggleState(isRememberSelected: Boolean) {
            saveUserId = isRememberSelected
        }

        override fun onNeutralStateClick() {
            // When a captcha is showing, this asks onRefreshUI to re-evaluate it once the user
            // returns from the forgot-user screen.
            if(captchaWidget != null && captchaWidget!!.visibility == View.VISIBLE)
            {
                baseModuleCallBack.addWidgetSharedData("refreshCaptchaOnLogin", "Y")
            }

            addFragmentOnTopWithFadeAnimation(getString(R.string.task_forgot_user))
        }
    }

    /**
     * Handles the password field's multi-state widget. Toggle changes are ignored, and the neutral
     * click opens the forgot-password task after flagging a captcha refresh when one is visible.
     */
    private val passwordStateChangeListener = object : MultiStateWidgetClickListener {
        override fun onToggleState(show: Boolean) {
        }

        override fun onNeutralStateClick() {
            if(captchaWidget != null && captchaWidget!!.visibility == View.VISIBLE)
            {
                baseModuleCallBack.addWidgetSharedData("refreshCaptchaOnLogin", "Y")
            }

            addFragmentOnTopWithFadeAnimation(getString(R.string.task_forgot_password))
        }
    }

    /**
     * The plain sign-in button always takes the password path of validateFields.
     */
    private val mBtnSignInClickListener = IWidgetTouchListener {
        validateFields(false)
    }

    /**
     * Biometric sign-in. The click is first debounced and then checked against the biometric
     * status. It prompts when touch id is already enabled for this device and starts the
     * registration flow otherwise.
     */
    private val mBtnBiometricSignInClickListener = IWidgetTouchListener {
        // Ignores a click that comes less than one second after the last accepted one.
        if(!isLastClickOccurredBeforeDelayTime()) return@IWidgetTouchListener
        // With no usable biometric hardware the click is dropped silently.
        if (BiometricStatus.BIOMETRIC_ERROR_HW_UNAVAILABLE == biometricManager?.getStatus()) { // Hardware is unavailable
            return@IWidgetTouchListener
        }
        // With no biometrics enrolled, the preference dialog is shown instead of a prompt.
        if (BiometricStatus.BIOMETRIC_ERROR_NONE_ENROLLED == biometricManager?.getStatus()) { // Not enrolled for Biometry
            onBiometricNotEnrolled()
            return@IWidgetTouchListener
        }
        // Handle forced registration
        if(biometricPreferenceDialog != null && biometricPreferenceDialog!!.isUserForcedEnrolled)
        {
            // After a forced enrollment from the preference dialog, the manager is initialized
            // again before authenticating.
            biometricManager?.initialize(this, this)
        }
        if (Methods.isTouchIdEnabled(activity)) {
            biometricManager?.authenticate()
        } else {
            startBiometricRegistration()
        }
    }

    /**
     * The sign-up button opens the task set in its NAVIGATE_TO_TASK property. Without that
     * property it falls back to m_SpUserRegistration, and a configured but null value does
     * nothing.
     */
    private val mBtnSignUpClickListener = IWidgetTouchListener {
        if (btnSignUp != null && btnSignUp!!.isPropertyConfigured(PropertyId.NAVIGATE_TO_TASK.propertyId)) {
            val taskId = btnSignUp?.getPropertyValue(PropertyId.NAVIGATE_TO_TASK.propertyId)
            if (taskId != null) handleButtonClick(taskId)
        } else {
            handleButtonClick("m_SpUserRegistration")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate runs, so it is already set while the base
        // class's onCreate executes.
        vc_id = Login::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated root is kept in contentView, which onActivityCreated and startAnimation
        // search for widgets.
        contentView = inflater.inflate(
            R.layout.fragment_login_main, container, false
        )
        return contentView
    }

    /**
     * Called when the container shows or hides this screen. On show it reloads missing lookup
     * lists, updates navigation, resets the fields, may prompt for biometrics and plays the entry
     * animation. On hide it only switches the background image off.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // Misc lists are fetched again if the genders list, the countries list or the
            // country-state map is missing from the cache.
            if ((AppManager.getCacheManager()
                    .getSelectorDataSet(
                        "GendersList"
                    )
                    == null
                        || AppManager.getCacheManager()
                    .getSelectorDataSet("COUNTRIES")
                    == null
                        || CacheManager.getInstance().countryStateMap == null)
            ) {
                MCPMethods.fetchMiscLists(this, false)
            }

            if (moduleContainerCallback != null) {
                moduleContainerCallback.addData(
                    "FadeEffectOnVCVisible",
                    true.toString()
                )

                hideBackButton()
                moduleContainerCallback.updateParentNavigation(context, Login::class.java.simpleName)
            }

            onResumeTasks()
            moduleContainerCallback.updateBackGroundImage(true)
            // The biometric prompt opens here only when the captcha is hidden (IS_VISIBLE "0") and
            // SHOW_BIOMETRIC_DIALOG is "Y". When a captcha is shown, onCaptchaLoaded makes the
            // same check after the captcha finishes loading.
            if (captchaWidget != null) {
                if (("0".equals(
                        captchaWidget!!.getPropertyValue(PropertyId.IS_VISIBLE.propertyId),
                        ignoreCase = true
                    ))
                ) {
                    if (!moduleContainerCallback.getData("SHOW_BIOMETRIC_DIALOG")
                            .isNullOrEmpty()
                        && "Y".equals(
                            moduleContainerCallback.getData(
                                "SHOW_BIOMETRIC_DIALOG"
                            ), true
                        )
                    ) {
                        showVerificationDialog()
                    }
                }
            }
            startAnimation()
            // set current task id to m_login
            BaseApplication.setCurrentTaskId("m_login")
        } else {
            moduleContainerCallback.updateBackGroundImage(false)
        }
    }

    /**
     * Removes the SHOW_BIOMETRIC_DIALOG flag before prompting, so one request leads to at most one
     * prompt. It prompts only when touch id is enabled for this device.
     */
    private fun showVerificationDialog() {
        moduleContainerCallback.removeData("SHOW_BIOMETRIC_DIALOG")
        if (Methods.isTouchIdEnabled(activity)) {
            biometricManager?.authenticate()
        }
    }

    /**
     * Opens the biometric registration task on top of this screen. On success, the Intent returned
     * as the first callback item is started. A captcha refresh is flagged for the return to this
     * screen.
     */
    private fun startBiometricRegistration() {
        ServiceLocator.getAppSessionHolder()
            .setCurrentTaskId(if (dashboardMenuItem == null) "" else dashboardMenuItem.taskId)
        val dashboardMenuItem = DashboardMenuItem()
        dashboardMenuItem.setTaskId("m_BiomtrcReg")
        val mFragment = AppUtils.createFragmentForMenu(activity, dashboardMenuItem) as BaseFragment
        mFragment.setFragmentCallback(object : BaseFragment.FragmentCallback {
            override fun onSuccess(vararg data: Any) {
                val intent = data[0] as Intent
                startActivity(intent)
            }

            override fun onFailure() {}
        })
        baseModuleCallBack.addWidgetSharedData("refreshCaptchaOnLogin", "Y")
        addFragmentOnTopWithFadeAnimation(mFragment)
    }

    /**
     * Besides resetting the fields, this shows any pending forced-logout message once. It also
     * turns the stored touch id flag off whenever the biometric status is no longer success, so
     * the next biometric click goes to registration instead of a prompt.
     */
    override fun onResume() {
        super.onResume()
        onResumeTasks()
        showForceLogoutMsg()
        if (biometricManager != null && BiometricStatus.BIOMETRIC_SUCCESS != biometricManager!!.getStatus()) {
            Methods.setTouchIdEnabled(activity, false)
        }
    }

    /**
     * Resets the input fields to their starting state. It returns early while the fragment has no
     * activity.
     */
    private fun onResumeTasks() {
        if (activity == null) {
            return
        }
        // If the password widget is in its on state, it is switched back off and released.
        if (contentView != null && edtPassword != null && edtPassword!!.multiStatesWidget != null && edtPassword!!.multiStatesWidget.isOnStateActive) {
            edtPassword!!.changeStates(false)
            edtPassword!!.released("")
        }

        // With a saved id, the id is filled in, the remember toggle is set on and focus moves to
        // the password field. Without one, both fields are cleared and the user id field gets
        // focus. The password is cleared in both cases.
        val previouslySavedUserId = rememberUserID
        if (previouslySavedUserId.isNullOrEmpty()) {
            edtUserId?.requestFocus()
            edtUserId?.text = ""
            edtPassword?.text = ""
        } else {
            edtUserId?.text = previouslySavedUserId
            edtUserId?.changeStates(true)
            saveUserId = true

            edtPassword?.requestFocus()
            edtPassword?.text = ""
        }
        edtUserId?.hideError()
        edtPassword?.hideError()
        // Hides the field errors again 100 ms later on the main thread and puts the password
        // widget into its neutral state.
        Handler(Looper.getMainLooper()).postDelayed({
            edtUserId?.hideError()
            edtPassword?.hideError()
            edtPassword?.showNeutralState()
        }, 100)
    }

    /**
     * Binds the widgets, decides whether the captcha, biometric button and sign-up section are
     * shown, and applies layout and length settings from cached app and prelogin data.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The preferred-language list is fetched only when the selected_language_opt property
        // equals "3".
        val preferredLanguageOption = Methods.getAppProperty2("selected_language_opt")
        if ("3".equals(preferredLanguageOption, ignoreCase = true)) {
            fetchLanguages()
        }
        // Each widget is taken from its BaseWidgetView container through getWidgetView and cast
        // with as?. A type mismatch leaves the field null instead of throwing.
        val btnSignIn: ButtonWidget? = contentView.findViewById<BaseWidgetView>(R.id.btnSignIn)
            .getWidgetView() as? ButtonWidget
        btnBiometricSignIn = contentView.findViewById<BaseWidgetView>(R.id.btnBiometricSignIn)
            .getWidgetView() as? ButtonWidget
        edtUserId =
            contentView.findViewById<BaseWidgetView>(R.id.edtUserId).getWidgetView() as? DefaultInputWidget
        edtPassword =
            contentView.findViewById<BaseWidgetView>(R.id.edtPassword).getWidgetView() as? DefaultInputWidget
        btnSignUp =
            contentView.findViewById<BaseWidgetView>(R.id.btnSignUp).getWidgetView() as? ButtonWidget
/** this is done to add the description to the logo **/
        val ivAppLogo: ImageWidget? =
            contentView.findViewById<BaseWidgetView>(R.id.ivAppLogo).getWidgetView() as? ImageWidget
        // The logo's content description is set only when the APP_LOGO_DESCRIPTION property is
        // non-empty.
        if (ivAppLogo != null) {
            if (!AppUtils.getAppProperty(PropertyId.APP_LOGO_DESCRIPTION.propertyId).isNullOrEmpty()) {
                ivAppLogo.setContentDescription(AppUtils.getAppProperty(PropertyId.APP_LOGO_DESCRIPTION.propertyId))
            }
        }

        val feelSecureTxt: LabelWidget? =
            contentView.findViewById<BaseWidgetView>(R.id.feelSecureTxt).getWidgetView() as? LabelWidget
        if (feelSecureTxt != null) {
            // Without cached app properties the label is hidden. Otherwise $App_Name$ is stored as
            // widget data from the app_name property, and the label replaces its placeholders.
            if (CacheManager.getInstance().appProperties == null) {
                feelSecureTxt.setVisibility(View.GONE)
            } else {
                CacheManager.getInstance().addWidgetData(
                    "\$App_Name\$",
                    CacheManager.getInstance().appProperties["app_name"]
                )
                feelSecureTxt.replacePlaceHolder(true)
            }
        }

        captchaWidget = contentView.findViewById<BaseWidgetView>(R.id.captchaWidget)
            .getWidgetView() as? CaptchaWidget
        var showCaptchaOnLogin = false
        // The captcha is shown only when the prelogin info has shwCaptchaOnLogin equal to "Y",
        // ignoring case. A progress dialog stays up until onCaptchaLoaded hides it. The refresh
        // flag is set to "N" because a fresh captcha is being loaded now.
        if (captchaWidget != null) {
            if (baseModuleCallBack != null
                && AppManager.getCacheManager().getPreloginInfoResponse() != null
            ) {
                showCaptchaOnLogin = !AppManager.getCacheManager()
                    .getPreloginInfoResponse().getShwCaptchaOnLogin().isNullOrEmpty()
                        && "Y".equals(
                    AppManager.getCacheManager().getPreloginInfoResponse()
                        .shwCaptchaOnLogin, true
                )
            }

            if (showCaptchaOnLogin) {
                showProgressDialog()
                baseModuleCallBack.addWidgetSharedData("refreshCaptchaOnLogin", "N")
                captchaWidget?.setCaptchaWidgetListener(this)
                // The IS_VISIBLE property ("1" or "0") is kept in step with the widget's
                // visibility, because setMenuVisibility reads the property rather than the view
                // state.
                captchaWidget?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
                captchaWidget?.loadCaptcha(TASK_ID)
            } else {
                captchaWidget?.visibility = View.GONE
                captchaWidget?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
            }
        }

        edtUserId?.setMultiStateWidgetClickListener(userIdStateChangeListener)
        // The password widget is required at this point, because the non-null assertion throws if
        // it was not bound.
        edtPassword!!.setMultiStateWidgetClickListener(passwordStateChangeListener)

        btnSignIn?.setTouchListener(mBtnSignInClickListener)

        // Biometric sign-in is wired only when the cache reports touch id as enabled. Otherwise
        // the button is hidden and biometricManager stays null.
        if(AppManager.getCacheManager().isTouchIdEnabled)
        {
            btnBiometricSignIn?.setTouchListener(mBtnBiometricSignInClickListener)
            biometricManager = BiometricAuthManager()
            biometricManager?.initialize(this, this)
        }
        else
        {
            btnBiometricSignIn?.visibility = View.GONE
        }

        var taskId: String? = ""
        if (btnSignUp != null && btnSignUp!!.isPropertyConfigured(PropertyId.NAVIGATE_TO_TASK.propertyId)) {
            taskId = btnSignUp?.getPropertyValue(PropertyId.NAVIGATE_TO_TASK.propertyId)
        }

        val llSignUp: LinearLayout = contentView.findViewById(R.id.llSignUp)

        var signUpVisible = false

        // Sign-up is shown if m_SpUserRegistration is a public menu. Failing that, it is shown if
        // the sign-up button's configured task is non-empty and public.
        val spUserTask = Methods.isPublicMenu("m_SpUserRegistration")

        if (spUserTask) {
            signUpVisible = true
        } else {
            if (!AppUtils.isEmpty(taskId) && Methods.isPublicMenu(taskId)) {
                signUpVisible = true
            }
        }
        if (!signUpVisible) {
            llSignUp.visibility = View.GONE
        } else {
            // While sign-up is visible, the sign-in button's last margin value is set to 20 and
            // the other three are kept. For example, "10,5,10,40" becomes "10,5,10,20". This
            // applies only when the margins string has exactly four comma-separated parts.
            if (btnSignIn != null) {
                val margins: String? = btnSignIn.getWidgetMargins()
                if (!margins.isNullOrEmpty()) {
                    val array = margins.split(",").toTypedArray()
                    if (array.size == 4) {
                        btnSignIn.applyMargins(array[0] + "," + array[1] + "," + array[2] + ",20")
                    }
                }
            }
        }
        // In RTL locales the sign-up label fills the row with LTR direction. In other locales it
        // gets RTL direction. In both cases the inner widget wraps its content.
        if (AppManager.getCacheManager().localeRTL) {
            llSignUp.findViewById<View>(R.id.signUpLbl).layoutParams.width =
                LinearLayout.LayoutParams.MATCH_PARENT
            (llSignUp.findViewById<View>(R.id.signUpLbl) as? BaseWidgetView)?.widgetView?.layoutParams?.width =
                LinearLayout.LayoutParams.WRAP_CONTENT
            llSignUp.findViewById<View>(R.id.signUpLbl)?.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else {
            (llSignUp.findViewById<View>(R.id.signUpLbl) as? BaseWidgetView)?.widgetView?.layoutParams?.width =
                LinearLayout.LayoutParams.WRAP_CONTENT
            llSignUp.findViewById<View>(R.id.signUpLbl)?.layoutDirection =
                View.LAYOUT_DIRECTION_RTL
        }
        btnSignUp?.setTouchListener(mBtnSignUpClickListener)

        // The user id field's maximum length is replaced by the prelogin chUserIdLength when that
        // value is non-empty, differs from the current MAX_LENGTH, is all digits and is above 0.
        // For example, a current "20" with a prelogin "12" becomes 12, while "0" or "12a" leave it
        // unchanged. The field must already have MAX_LENGTH configured.
        if (CacheManager.getInstance().preloginInfoResponse != null) {
            val channel = CacheManager.getInstance().preloginInfoResponse.chUserIdLength
            if (channel.isNullOrEmpty().not() && edtUserId != null && edtUserId!!.isPropertyConfigured(
                    PropertyId.MAX_LENGTH.propertyId
                )
            ) {
                val currentLength =
                    edtUserId?.getPropertyValue(PropertyId.MAX_LENGTH.propertyId)
                if (currentLength != CacheManager.getInstance().preloginInfoResponse.chUserIdLength) {
                    val prelgnUserIdLngth = CacheManager.getInstance().preloginInfoResponse.chUserIdLength
                    if (prelgnUserIdLngth.matches("[0-9]+".toRegex()) && prelgnUserIdLngth.toInt() > 0) {
                        edtUserId?.putPropertyValue(
                            PropertyId.MAX_LENGTH.propertyId,
                            prelgnUserIdLngth
                        )
                        edtUserId?.reApplyProperties()
                    }
                }

            }
        }

        (activity as? MCPPublicActivity)?.setSessionTimeoutCallback(this)
    }

    /**
     * Decrypted from preferences on every read. An empty value counts as no saved id.
     */
    private val rememberUserID: String?
        get() = Methods.getDecryptedPreference(activity, USER_ID_KEY)

    /**
     * Sends the sign-in request. A true argument means biometric authentication has already
     * succeeded. The password path needs a valid user id and password. The biometric path needs a
     * valid user id and a non-empty stored session token.
     */
    private fun validateFields(isAuthenticationSuccess: Boolean) {

        // Sentry user and transaction are set before validation, so they are recorded even when
        // validation fails and no request is sent.
        SentryUtil.setUser(edtUserId?.text)
        SentryUtil.startTransaction("loginCompFlow", BaseApplication.getCurrentTaskId())

        val successfulTouchIdTokenValue = Methods.getStoredSessionValue(activity)

        if (edtUserId != null && edtUserId!!.validate() && ((!isAuthenticationSuccess && edtPassword != null && edtPassword!!.validate()) || (isAuthenticationSuccess && !successfulTouchIdTokenValue.isNullOrEmpty()))) {
            val signInUserRequest = SignInUserRequest()
            signInUserRequest.userId = edtUserId?.text
            // Both paths mark the request with 101. The auth mode is "T" with the touch id token,
            // or "P" with the password.
            signInUserRequest.fromLoginOrBiometricRegistration = 101

            if (isAuthenticationSuccess) {
                signInUserRequest.touchIdToken = successfulTouchIdTokenValue
                signInUserRequest.loginAuthMode = "T"
            } else {
                signInUserRequest.password = edtPassword?.text
                signInUserRequest.loginAuthMode = "P"
            }
            var captchaItems: String? = ""
            var encId: String? = ""
            // A visible captcha is checked only on the password path. If either the selected
            // captcha ids or the encrypted captcha id is empty, no request is sent at all.
            if (!isAuthenticationSuccess && captchaWidget != null && captchaWidget!!.getVisibility() == View.VISIBLE) {
                captchaItems = captchaWidget!!.getSelectedIds()
                encId = captchaWidget!!.getEncCaptchaId()
                if (!captchaItems.isNullOrEmpty() && !encId.isNullOrEmpty()) {
                    signInUserRequest.userCaptchaItems = captchaItems
                    signInUserRequest.encCaptchaVerId = encId
                    signInUser(signInUserRequest)
                }
            } else {
                signInUser(signInUserRequest)
            }
        }
    }

    /**
     * Opens a public menu task by id. On success it starts the Intent passed as the first data
     * item, if there is one, and then jumps back to this screen. If no public menu item has that
     * id, it shows a short "menu not available" toast.
     */
    private fun handleButtonClick(navigateToTaskId: String) {
        if (Methods.findPublicMenuItem(navigateToTaskId) != null) {
            Methods.openMenuByTaskId(activity, navigateToTaskId, object : BaseFragment.FragmentCallback {
                override fun onSuccess(vararg data: Any) {
                    if (data.isNotEmpty() && data[0] != null) {
                        val intent = data[0] as? Intent
                        startActivity(intent!!)
                    }
                    moduleContainerCallback?.jumpTo(Login::class.java.simpleName)
                }

                override fun onFailure() {}
            })
        } else {
            Toast.makeText(
                context,
                getString(com.i2c.mobile.R.string.menu_not_available),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Updates navigation when the back button is hidden. It then consumes the shared refresh flag,
     * switching "Y" to "N" and re-evaluating the captcha, so each request triggers exactly one
     * refresh.
     */
    override fun onRefreshUI() {
        super.onRefreshUI()
        if (hideBackButton()) {
            moduleContainerCallback.updateNavigation(context, Login::class.java.simpleName)
        }
        if (("Y".equals(
                baseModuleCallBack.getWidgetSharedData("refreshCaptchaOnLogin"),
                ignoreCase = true
            ))) {
            baseModuleCallBack.addWidgetSharedData("refreshCaptchaOnLogin", "N")
            showCaptchaOnWrongTries()
        }
    }

    /**
     * With exactly one cached language, that language is applied directly. With several, the
     * selector opens. With no cached list, nothing happens. The click is always reported as
     * handled.
     */
    override fun onRightButtonClicked(): Boolean {
        val selectorDataSet =
            AppManager.getCacheManager().getSelectorDataSet(LANGUAGE_SELECTOR)
        if (selectorDataSet != null) {
            if (selectorDataSet.size == NumberUtils.INTEGER_ONE) {
                onDataSelected(selectorDataSet[0])
            } else if (selectorDataSet.size > NumberUtils.INTEGER_ONE) {
                openLanguageSelector((AppManager.getCacheManager()
                    .getSelectorDataSet(LANGUAGE_SELECTOR)))
            }
        }
        return true
    }

    /**
     * Shows the language list as a bottom sheet over a blurred background, with this fragment as
     * both the selection callback and the blur listener. A null list shows nothing.
     */
    private fun openLanguageSelector(languagesList: List<KeyValuePair?>?) {
        if (languagesList != null) {
            val fragment = SelectorFragment(LANGUAGE_SELECTOR_VC_ID)
            fragment.selectorTitleMsgId(LANGUAGE_SELECTOR_TITLE_ID)
            fragment.setButtonMsgId(LANGUAGE_SELECTOR_APPLY_BTN_ID)
            fragment.setCallback(this)
            fragment.setBlurredListener(this)
            fragment.setDataSet(languagesList)
            showBottomDialogWithBlurredBackground(childFragmentManager, fragment)
        }
    }

    /**
     * Saves the chosen language key, sets a forced-restart flag, updates the navigation label and
     * shows a success dialog. The app locale is applied and the app restarts only when the dialog
     * returns tag "4".
     */
    override fun onDataSelected(selectedItem: KeyValuePair?) {
        MCPMethods.setRestartForcefully(true)
        MCPMethods.saveSelectedLanguage(selectedItem?.key)

        setLanguage(selectedItem?.value)
        CacheManager.getInstance()
            .addWidgetData("message0", RoomDataBaseUtil.getMessageText("12438"))
        val dialog: GenericInfoDialog = GenericInfoDialog(
            activity,
            "GenericSuccessDialog",
            this,
            object : DialogCallback {
                override fun onTextChange(text: String?) {}
                override fun onButtonClick(tag: String?, dialogVCId: String?) {
                    if (tag == null) return
                    if ("4".equals(tag, ignoreCase = true)) {
                        Methods.applyAppLocale(activity)
                        Methods.restartApp(activity)
                    }
                }
            })
        dialog.show()
    }

    /**
     * Sets the right navigation button's content description to a message followed by a space and
     * the lowercased language label. It stores the same lowercased label in the navigation
     * property, then refreshes navigation.
     */
    private fun setLanguage(language: String?) {
        if (moduleContainerCallback?.lytRightBtn != null) {
            moduleContainerCallback.lytRightBtn.contentDescription = AppUtils.getMessage(
                activity,
                "13426"
            ) + " " + language?.lowercase(LocaleConstants.LOCALE)
        }
        moduleContainerCallback?.updateChildVCProperty(
            vCid,
            LANGUAGE_SELECTOR_TEXT_PROPERTY,
            language?.lowercase(LocaleConstants.LOCALE)
        )
        moduleContainerCallback.updateNavigation(activity, vCid)
    }

    /**
     * Clears the password and marks both fields as errors before updating the captcha counter. An
     * ES response resets the counter to 0, so showCaptchaOnWrongTries reloads the captcha at once.
     * For other codes the counter is decremented, so a stored 3 becomes 2 and the captcha stays
     * hidden, while a stored 1 becomes 0 and the captcha is shown.
     */
    override fun onLoginFail(errorCode: ResponseCodes?) {
        edtPassword?.text = ""
        edtUserId?.showError("")
        edtPassword?.showError("")
        if (errorCode != null && ResponseCodes.ES.code.equals(errorCode.code, ignoreCase = true)) {
            CacheManager.getInstance().addEncryptData(TASK_ID, 0.toString())
        }
        showCaptchaOnWrongTries()
    }

    override fun onLoginSuccess(request: SignInUserRequest?) {
        rememberUserIdOnDevice(request?.userId)
    }

    /**
     * A session timeout re-evaluates the captcha as if a failed attempt had happened.
     */
    override fun onSessionTimeOut() {
        showCaptchaOnWrongTries()
    }

    /**
     * When remember is off, an empty string is saved instead, which onResumeTasks then treats as
     * no saved id.
     */
    private fun rememberUserIdOnDevice(userId: String?) {
        if (saveUserId) Methods.encryptAndSavePreference(
            activity,
            USER_ID_KEY,
            userId
        ) else Methods.encryptAndSavePreference(activity, USER_ID_KEY, "")
    }

    /**
     * Returns true only when skipLoginIntroScreen is "Y" and hide_prelgn_aftr_sucsful_lgn is "1".
     * In that case it also sets upr_lft_btn_opts to "0" on this screen's navigation.
     */
    private fun hideBackButton() : Boolean
    {
        return if ( "Y".equals(Methods.getDecryptedPreference(activity, "skipLoginIntroScreen"), true)) {
            if(("1".equals(Methods.getAppProperty2("hide_prelgn_aftr_sucsful_lgn"), ignoreCase = true)))
            {
                this.moduleContainerCallback.updateChildVCProperty(Login::class.java.simpleName, "upr_lft_btn_opts", "0")
                true
            } else {
                false
            }
        }
        else{
            false
        }
    }

    /**
     * Under the same two conditions as hideBackButton, the left button finishes the activity.
     * Otherwise the base behavior runs.
     */
    override fun onLeftButtonClicked(): Boolean {
        return if ( "Y".equals(Methods.getDecryptedPreference(activity, "skipLoginIntroScreen"), true)) {
            if(("1".equals(Methods.getAppProperty2("hide_prelgn_aftr_sucsful_lgn"), ignoreCase = true)))
            {
                activity.finish()
                return true
            } else{
                return super.onLeftButtonClicked()
            }
        }
        else{
            return super.onLeftButtonClicked()
        }
    }

    /**
     * Debounces the biometric button. With a last click at 5000 ms, a click at 5800 ms returns
     * false and keeps 5000. A click at 6100 ms returns true and stores 6100.
     */
    private fun isLastClickOccurredBeforeDelayTime(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        if ((currentTimeMillis - touchIdVerificationBtnLastClickTime) < 1000L) {
            return false
        }
        touchIdVerificationBtnLastClickTime = currentTimeMillis
        return true
    }

    /**
     * Decides captcha visibility from the encrypted wrong-entry counter. When captcha is enabled
     * but the counter is missing or not numeric, the widget is left as it is. When captcha is
     * disabled, it is hidden.
     */
    private fun showCaptchaOnWrongTries() {
        if (captchaWidget == null) return
        var showCaptchaOnLogin = false
        if (AppManager.getCacheManager().getPreloginInfoResponse() != null) {
            showCaptchaOnLogin = !AppManager.getCacheManager().getPreloginInfoResponse()
                .getShwCaptchaOnLogin().isNullOrEmpty()
                    && "Y".equals(
                AppManager.getCacheManager().getPreloginInfoResponse().shwCaptchaOnLogin,
                true
            )
        }
        if (showCaptchaOnLogin) {
            if (Methods.isNumeric(
                    CacheManager.getInstance().getEncryptData(TASK_ID)
                )
            ) {
                val wrongEntriesVal: String =
                    CacheManager.getInstance().getEncryptData(TASK_ID)
                var wrongEntries: Int = wrongEntriesVal.toInt()
                // The counter is decremented but never goes below 0.
                if (wrongEntries != 0) {
                    wrongEntries = wrongEntries - 1
                }
                // When the counter reaches 0, it is stored as 0 and the captcha is reset and
                // reloaded. onCaptchaLoaded later hides the progress dialog.
                if (wrongEntries == 0) {
                    CacheManager.getInstance().addEncryptData(TASK_ID, 0.toString())
                    captchaWidget!!.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
                    showProgressDialog()
                    captchaWidget!!.resetCaptcha()
                    captchaWidget!!.loadCaptchaDetails(TASK_ID)
                } else {
                    captchaWidget!!.visibility = View.GONE
                    captchaWidget!!.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                    CacheManager.getInstance().addEncryptData(TASK_ID, wrongEntries.toString())
                }
            }
        } else {
            captchaWidget!!.visibility = View.GONE
            captchaWidget!!.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
        }
    }

    /**
     * The pending message is cleared after it is shown, so it appears once.
     */
    private fun showForceLogoutMsg() {
        if (!CacheManager.getPendingDialogMsg().isNullOrEmpty()) {
            DialogManager.genericErrorDialog(
                activity,
                null,
                CacheManager.getPendingDialogMsg()
            )
            CacheManager.setPendingDialogMsg("")
        }
    }

    /**
     * Falls back to the password path only for errMsgId -1 with a null message. Every other error
     * is ignored here.
     */
    override fun onAuthenticationError(errMsgId: Int, errString: String?) {
        if (errMsgId == -1 && errString == null) {
            validateFields(false)
        }
    }

    /**
     * Fills the user id field with the stored biometric user id, then sends the token-based
     * request.
     */
    override fun onAuthenticationSucceeded() {
        edtUserId?.setText(Methods.getStoredUserId(activity))
        validateFields(true)
    }

    override fun onAuthenticationFailed() {}

    override fun onTextChange(text: String?) {
    }

    /**
     * Dialog button "1" closes the verification dialog and tries the password path.
     */
    override fun onButtonClick(buttonId: String?, data: String?) {
        if ("1" == buttonId) {
            biometricAuthenticationDialog?.dismiss()
            validateFields(false)
        }
    }

    /**
     * On "enter credentials" the stored user id is filled in and the password field gets focus. On
     * cancel the debounce time is reset, so an immediate retry is not blocked.
     */
    override fun onUserCanceled(source: Int) {
        if (com.i2c.mobile.R.id.enterCredentialsTouchId == source) {
            edtUserId?.setText(Methods.getStoredUserId(activity))
            edtPassword?.requestFocus()
        } else if (com.i2c.mobile.R.id.CancelTouchId == source) {
            touchIdVerificationBtnLastClickTime = 0
        }
    }

    /**
     * Shows the preference dialog, turns the stored touch id flag off and calls disableTouchID.
     */
    override fun onBiometricNotEnrolled() {
        biometricPreferenceDialog = BiometricPreferenceDialog(this, this)
        showDialogWithBlurredBackground(biometricPreferenceDialog)
        Methods.setTouchIdEnabled(activity, false)
        disableTouchID()
    }

    override fun onHardwareNotAvailable() {
        btnBiometricSignIn?.visibility = View.GONE
    }

    /**
     * Only when getShowDisableTouchId is "Y" does a changed set of biometrics show an error
     * message, with $BiometryType$ replaced, and disable touch id.
     */
    override fun onFingerPrintChange() {
        if ("Y".equals(
                AppManager.getCacheManager().getShowDisableTouchId(),
                true
            )
        ) {
            DialogManager.genericErrorDialog(
                this.activity,
                null,
                Methods.replacePlaceHolder(
                    RoomDataBaseUtil.getMessageText("3256"),
                    "\$BiometryType\$"
                ))
            Methods.setTouchIdEnabled(activity, false)
            disableTouchID()
        }
    }

    override fun onInitializationFailure(e: Exception) {
        btnBiometricSignIn?.visibility = View.GONE
    }

    /**
     * Hides the progress dialog, prompts for biometrics if that was requested, and then sets
     * captcha visibility from the counter. A counter of 0 shows the captcha, any other number
     * hides it, and a missing or non-numeric counter leaves it unchanged.
     */
    override fun onCaptchaLoaded(isLoaded: Boolean) {
        hideProgressDialog()

        if (!moduleContainerCallback?.getData("SHOW_BIOMETRIC_DIALOG")
                .isNullOrEmpty()
            && "Y".equals(
                moduleContainerCallback?.getData("SHOW_BIOMETRIC_DIALOG"),
                true
            )
        ) {
            showVerificationDialog()
        }

        if (Methods.isNumeric(
                CacheManager.getInstance().getEncryptData(TASK_ID)
            )
        ) {
            val taskVal: String = CacheManager.getInstance().getEncryptData(TASK_ID)
            var wrongEntries: Int = taskVal.toInt()
            if (wrongEntries == 0) {
                captchaWidget?.visibility = View.VISIBLE
            } else {
                captchaWidget?.visibility = View.GONE
                captchaWidget?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
            }
        }
    }

    /**
     * Slides the biometric container up from 70% of the biometric button's height, and the
     * activity's bottom navigation button from 1.25 × 50 dp, both to 0 over 300 ms. For example, a
     * 100 px button starts 70 px lower. It needs a bound biometric button and a BaseActivity host.
     */
    fun startAnimation() {
        if (contentView != null) {
            Animator.animate(contentView.findViewById(R.id.llBioMatricSignIn))
                .translationY((btnBiometricSignIn!!.height*0.7).toFloat(), 0f).duration(300L)
                .andAnimate((activity as BaseActivity).getBottomNavigationBtn())
                .translationY((AppUtils.dpToPx(50) * 1.25).toFloat(), 0f).duration(300)
                .start()
        }
    }

    /**
     * Fetches the preferred-language list asynchronously. The cache is filled only when the
     * response holds more than one entry, and entries with an empty key or value are skipped.
     */
    private fun fetchLanguages() {
        val call =
            AppManager.getServiceManager().getService(LoginService::class.java)
                .fetchMiscListData("PreferredLanguagesList")
        call.enqueue(object : RetrofitCallback<ServerResponse<ProfileListData>>(this.activity) {
            override fun onSuccess(response: ServerResponse<ProfileListData>?) {
                hideProgressDialog()
                val list = response?.responsePayload?.preferredLanguagesList
                if (list != null && list.size > 1) {
                    val languagesList: MutableList<KeyValuePair> = ArrayList()
                    for (keyValuePair: ListResponse? in list) {
                        if (!keyValuePair?.key.isNullOrEmpty() && !keyValuePair?.value.isNullOrEmpty()) {
                            // When the size differs from NumberUtils.INTEGER_TWO, the entry matching the
                            // default language only sets the label and is left out of the
                            // selector.
                            if (list.size != NumberUtils.INTEGER_TWO) {
                                if (AppManager.getCacheManager()
                                        .getAppDefaultLanguage() != null && AppManager.getCacheManager()
                                        .getAppDefaultLanguage().equals(
                                            keyValuePair?.key
                                        )
                                ) {
                                    setLanguage(keyValuePair?.value)
                                } else {
                                    keyValuePair?.key?.let {
                                        KeyValuePair(
                                            it,
                                            keyValuePair?.value
                                        )
                                    }?.let {
                                        languagesList.add(
                                            it
                                        )
                                    }
                                }
                            } else {
                                // With exactly two entries, the entry that differs from the
                                // default language sets the label and is the only one added to the
                                // selector. For example, default "en" with ["en", "es"] leaves
                                // just "es". If there is no default language, nothing is added.
                                if (AppManager.getCacheManager()
                                        .getAppDefaultLanguage() != null && !AppManager.getCacheManager()
                                        .getAppDefaultLanguage()
                                        .equals(
                                            keyValuePair?.key
                                        )
                                ) {
                                    setLanguage(keyValuePair?.value)
                                    keyValuePair?.key?.let {
                                        KeyValuePair(
                                            it,
                                            keyValuePair?.value
                                        )
                                    }?.let {
                                        languagesList.add(
                                            it
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Stored under the LANGUAGE_SELECTOR key, where onRightButtonClicked reads it.
                    // Dropping entries above can leave this list with a single item.
                    AppManager.getCacheManager()
                        .addSelectorDataSets(LANGUAGE_SELECTOR, languagesList)
                }
            }

            // Hides the progress dialog after the base class has handled the error.
            override fun onError(error: ResponseCodes) {
                super.onError(error)
                hideProgressDialog()
            }
        })
    }

}
