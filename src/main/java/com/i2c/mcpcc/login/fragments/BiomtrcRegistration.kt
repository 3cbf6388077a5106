/*
 * Drives a sign-in screen that registers biometric login: the user enters an id and password, the
 * Continue button validates both and starts a biometric prompt, and a successful prompt submits a
 * sign-in request carrying biometric configuration fields. Results come back through
 * onLoginSuccess and onLoginFail, which either persist the encrypted user id and biometric values
 * or clear the password and update a wrong-attempt counter kept under "m_Login" in the encrypted
 * cache. That counter, together with the prelogin shwCaptchaOnLogin flag, decides whether the
 * captcha widget is shown, and a visible captcha's selection is attached to the next request.
 * Widget fields stay null until onActivityCreated binds them.
 */
package com.i2c.mcpcc.login.fragments

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.activity.MCPPublicActivity
import com.i2c.mcpcc.biometric.BiometricAuthManager
import com.i2c.mcpcc.biometric.BiometricCallback
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.login.fragment.LoginParentFragment
import com.i2c.mcpcc.login.model.SignInUserRequest
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.utils.CacheKeys
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.listener.CaptchaWidgetCallback
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.listener.MultiStateWidgetClickListener
import com.i2c.mobile.base.listener.SessionTimeoutCallback
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.CaptchaWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * Acts as its own biometric, captcha, dialog and session-timeout callback, so the results of those
 * components arrive as the override methods below.
 */
class BiomtrcRegistration : LoginParentFragment(), BiometricCallback, CaptchaWidgetCallback, DialogCallback, SessionTimeoutCallback {
    /**
     * These are bound from the inflated layout in onActivityCreated and stay null if a layout view
     * does not hold the expected widget type.
     */
    private var edtUserId: DefaultInputWidget? = null
    private var edtPassword: DefaultInputWidget? = null
    private var biometricManager: BiometricAuthManager? = null

    /**
     * Both callbacks are empty, so the user id field's state clicks have no effect here.
     */
    private val userIdStateChangeListener: MultiStateWidgetClickListener = object : MultiStateWidgetClickListener {
        override fun onToggleState(isToggled: Boolean) {

        }

        override fun onNeutralStateClick() {

        }
    }

    private val passwordStateChangeListener: MultiStateWidgetClickListener = object : MultiStateWidgetClickListener {
        override fun onToggleState(isToggled: Boolean) {

        }

        // The password field's neutral-state click opens the forgot-password task on top of this
        // screen with a fade animation.
        override fun onNeutralStateClick() {
            addFragmentOnTopWithFadeAnimation(getString(R.string.task_forgot_password))
        }
    }

    /**
     * Passes false so that validateFields goes on to start biometric authentication when both
     * fields are valid.
     */
    private val mBtnContinueClickListener: IWidgetTouchListener = IWidgetTouchListener {
        validateFields(false)
    }
    private var tvError: BaseWidgetView? = null

    /**
     * Stays null if the layout's captchaWidget view does not wrap a CaptchaWidget, and every
     * captcha step below is then skipped.
     */
    private var biometricCaptchaWidget: CaptchaWidget? = null

    override fun onAuthenticationFailed() {
    }

    override fun onAuthenticationError(errMsgCode: Int, errorMsg: String?) {
        // Only this error code prefills the user id from getStoredValueC, which setTouchIdStatus
        // saved on an earlier successful login, and moves focus to the password field.
        if (errMsgCode == 10) {
            edtUserId?.text = Methods.getStoredValueC(activity)
            edtPassword?.requestFocus()
        }
    }

    override fun onUserCanceled(btnId: Int) {
    }

    override fun onAuthenticationSucceeded() {
        // A passed biometric prompt is the only path that submits a request with the biometric
        // registration fields set.
        signInUser(true)
    }

    override fun onInitializationFailure(e: Exception) {
    }

    override fun onHardwareNotAvailable() {
    }

    override fun onBiometricNotEnrolled() {
    }

    override fun onFingerPrintChange() {
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        // Only the dialog button tagged "1" triggers a sign-in, and that sign-in has no biometric
        // fields; any other tag is ignored.
        if ("1" == tag) {
            signInUser(false)
        }
    }

    override fun onTextChange(tag: String?) {
    }

    private fun getRememberedUserId(): String? {
        // Reads the same encrypted preference key that rememberUserIdOnDevice writes after a
        // successful login.
        return Methods.getDecryptedPreference(activity, USER_ID_KEY)
    }

    private fun onResumeTasks() {
        // Returns early when the fragment is detached, because reading the remembered id needs the
        // activity.
        if (activity == null)
            return
        val userId = getRememberedUserId()
        // With a remembered id, the id is filled in and focus goes to an emptied password field;
        // otherwise both fields are cleared and focus goes to the user id.
        if (!userId.isNullOrEmpty()) {
            edtUserId?.text = userId
            edtPassword?.requestFocus()
            edtPassword?.text = ""
        } else {
            edtUserId?.text = ""
            edtUserId?.requestFocus()
            edtPassword?.text = ""
        }
    }

    private fun rememberUserIdOnDevice(userId: String?) {
        Methods.encryptAndSavePreference(activity, USER_ID_KEY, userId)
    }

    private fun signInUser(isTouchIdSuccess: Boolean) {
        val signInUserRequest = SignInUserRequest()
        signInUserRequest.userId = edtUserId?.text
        signInUserRequest.password = edtPassword?.text

        // This is the same stored session value that onLoginSuccess checks before saving the
        // biometric settings.
        signInUserRequest.touchIdToken = Methods.getStoredSessionValue(activity)

        signInUserRequest.mblCodeId = null
        signInUserRequest.mblVerificationCode = null
        signInUserRequest.fromLoginOrBiometricRegistration = 102

        // For CAPTCHA
        if (biometricCaptchaWidget != null) {
            // Captcha data is attached only when the widget is visible and both the selected ids
            // and the encrypted captcha id are non-empty; otherwise the request is sent without
            // them.
            if (biometricCaptchaWidget!!.visibility == View.VISIBLE) {
                val selectedIds: String? = biometricCaptchaWidget!!.selectedIds
                val encryptedCaptchaId: String? = biometricCaptchaWidget!!.encCaptchaId
                if (!selectedIds.isNullOrEmpty() && !encryptedCaptchaId.isNullOrEmpty()) {
                    signInUserRequest.userCaptchaItems = selectedIds
                    signInUserRequest.encCaptchaVerId = encryptedCaptchaId
                }
            }
        }

        setSkipErrorAlert(false)
        // Only a biometric success sets the enable status, device model and biometric mode fields;
        // the false path sets the login auth mode alone.
        if (isTouchIdSuccess) {
            signInUserRequest.touchIdStatus = "enable"
            signInUserRequest.deviceName = Build.MODEL
            signInUserRequest.configureBioMetricData = "Y"
            signInUserRequest.bioMetricAuthMode = "T"
            signInUserRequest.loginAuthMode = "P"
        } else {
            signInUserRequest.loginAuthMode = "T"
        }

        signInUser(signInUserRequest)
    }

    private fun handleTouchId() {
        // The prompt is started only on API 23 or later; on older versions Continue does nothing
        // after validation.
        if (biometricManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            biometricManager!!.authenticate()
        }
    }

    private fun validateFields(isToReturn: Boolean) {
        // The conditions are checked left to right, so with isToReturn true the password is never
        // validated and no prompt starts.
        if (edtUserId?.validate() == true && !isToReturn && edtPassword?.validate() == true) {
            handleTouchId()
        }
    }

    override fun onResume() {
        super.onResume()
        onResumeTasks()
    }

    /**
     * Runs when the container shows or hides this page, so the fields, navigation and background
     * are refreshed here as well as in onResume.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, BiomtrcRegistration::class.java.simpleName)
            onResumeTasks()
            moduleContainerCallback?.updateBackGroundImage(true)

            if (biometricCaptchaWidget != null) {
                // When captcha is enabled, a progress dialog is shown before loading;
                // onCaptchaLoaded hides it once loading ends.
                if (isShowCaptchaInPreLogin) {
                    showProgressDialog()
                    showCaptchaWidget()
                } else {
                    biometricCaptchaWidget!!.visibility = View.GONE
                    biometricCaptchaWidget!!.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                }
            }
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        tvError = contentView.findViewById(R.id.tvError)

        // Each layout view is cast to BaseWidgetView and its inner widget is read, so a view of
        // another type throws here, while a wrong inner type only yields null.
        val btnContinue: ButtonWidget? = (contentView.findViewById<View>(R.id.btnContinue) as BaseWidgetView).widgetView as? ButtonWidget
        val ivAppLogo: ImageWidget? = (contentView.findViewById<View>(R.id.ivAppLogo) as BaseWidgetView).widgetView as? ImageWidget
        if (ivAppLogo != null) {
            if (!AppUtils.getAppProperty(PropertyId.APP_LOGO_DESCRIPTION.propertyId).isNullOrEmpty()) {
                ivAppLogo.contentDescription = AppUtils.getAppProperty(PropertyId.APP_LOGO_DESCRIPTION.propertyId)
            }
        }
        edtUserId = (contentView.findViewById<View>(R.id.edtUserId) as BaseWidgetView).widgetView as? DefaultInputWidget
        edtPassword = (contentView.findViewById<View>(R.id.edtPassword) as BaseWidgetView).widgetView as? DefaultInputWidget

        val lblBiometricTitle = contentView.findViewById<BaseWidgetView>(R.id.lblBiometricTitle)
        val lblBiometricInfo = contentView.findViewById<BaseWidgetView>(R.id.lblBiometricInfo)

        edtUserId?.setMultiStateWidgetClickListener(userIdStateChangeListener)
        edtPassword?.setMultiStateWidgetClickListener(passwordStateChangeListener)

        btnContinue?.setTouchListener(mBtnContinueClickListener)

        (lblBiometricTitle.widgetView as? LabelWidget)?.setText(Methods.replacePlaceHolder(RoomDataBaseUtil.getMessageText("10145"), "\$BiometricType\$"))
        (lblBiometricInfo.widgetView as? LabelWidget)?.setText(Methods.replacePlaceHolder(RoomDataBaseUtil.getMessageText("10146"), "\$BiometricType\$"))

        // The manager must exist before Continue is pressed, because handleTouchId does nothing
        // while it is null.
        biometricManager = BiometricAuthManager()
        biometricManager?.setCallBack(this, this)
        if (CacheManager.getInstance().getPreloginInfoResponse() != null) {
            val confUserIdLength: String? = CacheManager.getInstance().getPreloginInfoResponse().chUserIdLength
            // The server length replaces MAX_LENGTH only if the widget already configures one, the
            // values differ and the value is all digits and above zero; the regex runs before
            // toInt, so toInt never sees a non-digit string. For example, "12" sets a maximum of
            // 12, while "0" or "12a" leaves the widget unchanged.
            if (!confUserIdLength.isNullOrEmpty() && edtUserId?.isPropertyConfigured(PropertyId.MAX_LENGTH.propertyId) == true && edtUserId?.getPropertyValue(PropertyId.MAX_LENGTH.propertyId) != CacheManager.getInstance().getPreloginInfoResponse().getChUserIdLength() && "[0-9]+".toRegex().matches(confUserIdLength) && confUserIdLength.toInt() > 0) {
                edtUserId?.putPropertyValue(PropertyId.MAX_LENGTH.propertyId, confUserIdLength)
                edtUserId?.reApplyProperties()
            }
        }

        // For CAPTCHA
        biometricCaptchaWidget = (contentView.findViewById<View>(R.id.captchaWidget) as BaseWidgetView).widgetView as? CaptchaWidget
        if (biometricCaptchaWidget != null) {
            if (isShowCaptchaInPreLogin) {
                biometricCaptchaWidget?.setCaptchaWidgetListener(this)
                // The progress dialog is posted to show after 100 ms and to hide after 110 ms,
                // while showCaptchaWidget itself runs at once, between the two posts.
                Handler(Looper.getMainLooper()).postDelayed({
                    showProgressDialog()
                }, 100)
                showCaptchaWidget()
                Handler(Looper.getMainLooper()).postDelayed({
                    hideProgressDialog()
                }, 110)
            } else {
                biometricCaptchaWidget?.visibility = View.GONE
                biometricCaptchaWidget?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
            }
        }

        // Session timeouts are reported here only when hosted by MCPPublicActivity, and they
        // re-run the captcha counter logic.
        if (activity is MCPPublicActivity) {
            (activity as MCPPublicActivity).setSessionTimeoutCallback(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate so that the parent's onCreate already sees this
        // screen's id.
        vc_id = BiomtrcRegistration::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // set the view
        contentView = inflater.inflate(R.layout.fragment_biometric_login, container, false)
        return contentView
    }

    override fun onLoginSuccess(signInUserRequest: SignInUserRequest?) {
        // The user id is saved even when no biometric session value exists.
        rememberUserIdOnDevice(signInUserRequest?.userId)
        val touchIdSettingNew: String? = Methods.getStoredSessionValue(activity)
        // The biometric flag, fingerprint ids and stored user id are written only when the stored
        // session value is non-empty.
        if (!touchIdSettingNew.isNullOrEmpty()) {
            setTouchIdStatus()
        }
        tvError?.visibility = View.GONE
    }

    private fun setTouchIdStatus() {
        Methods.setTouchIdEnabled(activity, true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Methods.saveStoredValueD(activity, Methods.getFingerprintIds(activity))
        }
        // The id is taken from the session user, not from the input field, and
        // onAuthenticationError reads it back through getStoredValueC.
        Methods.saveStoredValueC(activity, SessionCache.getInstance().user.userId)
    }

    override fun onLoginFail(responseCode: ResponseCodes?) {
        edtPassword?.text = ""
        edtUserId?.showError("")
        edtPassword?.showError("")
        // A response with the ES code resets the counter to "0", so the next line's check shows
        // the captcha right away.
        if (responseCode != null && ResponseCodes.ES.code.equals(responseCode.code, ignoreCase = true)) {
            CacheManager.getInstance().addEncryptData("m_Login", "0")
        }

        showCaptchaOnWrongTries()
    }

    /**
     * Implements the wrong-attempt countdown: a numeric counter above zero is reduced by one and
     * stored back with the captcha hidden, and the captcha is shown once the result reaches zero.
     * For example, "2" becomes "1" and stays hidden, then "1" becomes 0 and the captcha shows; "0"
     * stays 0 and shows it again. An empty or non-numeric counter leaves the widget as it is.
     */
    private fun showCaptchaOnWrongTries() {
        if (biometricCaptchaWidget != null) {
            if (isShowCaptchaInPreLogin) {
                val wrongAttemptCount: String? = CacheManager.getInstance().getEncryptData("m_Login")
                if (wrongAttemptCount.isNullOrEmpty()) {
                    return
                }
                if (Methods.isNumeric(CacheManager.getInstance().getEncryptData("m_Login"))) {
                    var decreaseCount: Int = CacheManager.getInstance().getEncryptData("m_Login").toInt()
                    if (decreaseCount != 0) {
                        decreaseCount = decreaseCount - 1
                    }
                    if (decreaseCount == 0) {
                        // Show Captcha
                        CacheManager.getInstance().addEncryptData("m_Login", "0")
                        showProgressDialog()
                        showCaptchaWidget()
                    } else {
                        // Hide Captcha
                        biometricCaptchaWidget?.visibility = View.GONE
                        biometricCaptchaWidget?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                        CacheManager.getInstance().addEncryptData("m_Login", decreaseCount.toString())
                    }
                }
            } else {
                // Hide Captcha
                biometricCaptchaWidget?.visibility = View.GONE
                biometricCaptchaWidget?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
            }
        }
    }

    /**
     * Marks the widget visible both as a view and as a property, clears any previous selection,
     * and loads a new challenge for the "m_Login" context.
     */
    private fun showCaptchaWidget() {
        biometricCaptchaWidget?.visibility = View.VISIBLE
        biometricCaptchaWidget?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
        biometricCaptchaWidget?.resetCaptcha()
        biometricCaptchaWidget?.loadCaptchaDetails("m_Login")
    }

    /**
     * Always hides the progress dialog, whatever isLoaded is; if the counter is still above zero,
     * the just-loaded captcha is hidden again, so it stays visible only once the count has reached
     * zero.
     */
    override fun onCaptchaLoaded(isLoaded: Boolean) {
        hideProgressDialog()
        val wrongAttemptCount: String? = CacheManager.getInstance().getEncryptData("m_Login")
        if (wrongAttemptCount.isNullOrEmpty()) {
            return
        }
        if (Methods.isNumeric(CacheManager.getInstance().getEncryptData("m_Login"))) {
            var decreaseCount: Int = CacheManager.getInstance().getEncryptData("m_Login").toInt()
            if (decreaseCount != 0) {
                biometricCaptchaWidget?.visibility = View.GONE
                biometricCaptchaWidget?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
            }
        }
    }

    override fun onSessionTimeOut() {
        showCaptchaOnWrongTries()
    }

    /**
     * True only when prelogin info exists and its shwCaptchaOnLogin equals "Y", ignoring case; a
     * missing response or any other value disables the captcha.
     */
    private val isShowCaptchaInPreLogin: Boolean
        get() {
            if (AppManager.getCacheManager().preloginInfoResponse != null && !AppManager.getCacheManager()
                    .preloginInfoResponse.shwCaptchaOnLogin.isNullOrEmpty() && "Y".equals(AppManager.getCacheManager().preloginInfoResponse.shwCaptchaOnLogin, ignoreCase = true)) {
                return true
            }
            return false
        }

    companion object {
        @JvmField
        val USER_ID_KEY = CacheKeys.appCachePrefix + "_userId"
    }
}
