/*
 * Base login screen logic that turns a SignInUserRequest into form fields, sends them to the
 * sign-in endpoint and routes the reply. signInUser fills in device details, builds the map with
 * createMap and picks signinUser or loginUser. A successful reply carrying a payload takes one of
 * three paths: the trusted-device prompt, finishing at once, or registering the device before
 * finishing. Every path that completes ends in handleLoginResponseData. Failures reach the
 * subclass through onLoginFail. signInUser must run first, because it assigns the loginService
 * that registerTrustedDevice later uses.
 */
package com.i2c.mcpcc.login.fragment

import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import com.i2c.mcpcc.application.App
import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.gcm.DevicePreferences
import com.i2c.mcpcc.login.callback.LoginSuccessCallback
import com.i2c.mcpcc.login.model.SignInUserRequest
import com.i2c.mcpcc.login.response.CreditLoginResponse
import com.i2c.mcpcc.login.service.LoginService
import com.i2c.mcpcc.model.DefineTouchIDModel
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.misc.MiscListService
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.SentryUtil
import io.sentry.SpanStatus
import java.util.concurrent.ConcurrentHashMap

abstract class LoginParentFragment : MCPBaseFragment(), LoginSuccessCallback {

    /**
     * Form-field keys and fixed values sent to the login services; the keys are used exactly as
     * written, including the dotted verificationBean prefixes.
     */
    companion object {
        const val ENC_USER_ID_PASSWORD = "encUsrIdPwd"
        const val ENC_USER_ID = "encUsrId"
        const val MBL_VERIFICATION_CODE = "verificationBean.mblVerificationCode"
        const val MBL_CODE_ID = "verificationBean.mblCodeId"
        const val DEVICE_COLOR_DEPTH = "deviceColorDepth"
        const val DEVICE_CONTRAST_RATIO = "deviceContrastRatio"
        const val DEVICE_FONT = "deviceFont"
        const val DEVICE_SCREEN_SIZE = "deviceScreenSize"
        const val DEVICE_PLATFORM = "devicePlatform"
        const val DEVICE_NAME = "deviceName"
        const val PASSWORD = "password"
        const val USER_ID = "userId"
        const val DEVICE_TOKEN = "deviceToken"
        const val TOUCH_ID_TOKEN = "touchIdToken"
        const val TOUCH_ID_STATUS = "touchIdStatus"
        const val LOGIN_AUTH_MODE = "loginAuthMode"
        const val CONFIGURE_BIOMETRIC_DATA = "configureBioMetricData"
        const val BIOMETRIC_AUTH_MODE = "bioMetricAuthMode"
        /**
         * Values for the auth-mode fields; disableTouchID sends the "T" value.
         */
        const val LOGIN_AUTH_MODE_PARAM_PASSWORD = "P"
        const val LOGIN_AUTH_MODE_PARAM_TOUCH_ID = "T"
        const val DEVICE_VENDOR_ID = "deviceVendorId"
        const val DEVICE_OS_VERSION = "deviceOsVersion"
        const val PACKAGE_NAME = "packageName"
        /**
         * Button tags compared against the tag passed to the trust-device dialog's click callback.
         */
        const val TAG_BTN_YES = "4"
        const val TAG_BTN_NO = "5"
        const val USER_CAPTCHA_ITEMS = "userCaptchaItems"
        const val ENC_CAPTCHA_VER_ID = "encCaptchaVerId"
    }

    /**
     * Assigned only inside signInUser, so registerTrustedDevice needs signInUser to have run on
     * this instance first or the lateinit access fails.
     */
    private lateinit var loginService: LoginService
    /**
     * Read by the sign-in failure callback: when true, that callback skips the base error alert
     * and reports straight to onLoginFail.
     */
    private var isSkipErrorAlert = false
    /**
     * Adds each optional field only when it is non-null and non-empty, so blank values are left
     * out of the request rather than sent as empty strings; ConcurrentHashMap also rejects null
     * values outright.
     */
    private fun createMap(signInUserRequest: SignInUserRequest): MutableMap<String, String> {
        // The stored registration id, if any, goes out as the device token.
        val deviceId: String? = PreferenceManager.getDefaultSharedPreferences(activity)
            .getString("registrationId", null);
        val formParams: MutableMap<String, String> = ConcurrentHashMap()
        if (!signInUserRequest.userId.isNullOrEmpty()) formParams[USER_ID] = signInUserRequest.userId!!
        if (!signInUserRequest.password.isNullOrEmpty()) formParams[PASSWORD] = signInUserRequest.password!!
        if (!signInUserRequest.touchIdToken.isNullOrEmpty()) formParams[TOUCH_ID_TOKEN] =
            signInUserRequest.touchIdToken!!
        if (!signInUserRequest.mblCodeId.isNullOrEmpty()) formParams[MBL_CODE_ID] = signInUserRequest.mblCodeId!!
        if (!signInUserRequest.mblVerificationCode.isNullOrEmpty()) formParams[MBL_VERIFICATION_CODE] =
            signInUserRequest.mblVerificationCode!!
        if (!signInUserRequest.touchIdStatus.isNullOrEmpty()) formParams[TOUCH_ID_STATUS] =
            signInUserRequest.touchIdStatus!!
        if (!signInUserRequest.loginAuthMode.isNullOrEmpty()) formParams[LOGIN_AUTH_MODE] =
            signInUserRequest.loginAuthMode!!
        if (!signInUserRequest.configureBioMetricData.isNullOrEmpty()) formParams[CONFIGURE_BIOMETRIC_DATA] =
            signInUserRequest.configureBioMetricData!!
        if (!signInUserRequest.bioMetricAuthMode.isNullOrEmpty()) formParams[BIOMETRIC_AUTH_MODE] =
            signInUserRequest.bioMetricAuthMode!!
        if (!signInUserRequest.encryptedUserId.isNullOrEmpty()) formParams[ENC_USER_ID] =
            signInUserRequest.encryptedUserId!!
        if (!signInUserRequest.encryptedPassword.isNullOrEmpty()) formParams[ENC_USER_ID_PASSWORD] =
            signInUserRequest.encryptedPassword!!
        if (!deviceId.isNullOrEmpty()) formParams[DEVICE_TOKEN] =
            deviceId
        // The OS version is the one field added with no emptiness check.
        formParams[DEVICE_OS_VERSION] = Methods.getOsVersion()
        if (!Methods.getManufacturer().isNullOrEmpty()) formParams[DEVICE_VENDOR_ID] = Methods.getManufacturer()
        if (!signInUserRequest.userCaptchaItems.isNullOrEmpty())formParams[USER_CAPTCHA_ITEMS] = signInUserRequest.userCaptchaItems!!
        if (!signInUserRequest.encCaptchaVerId.isNullOrEmpty())formParams[ENC_CAPTCHA_VER_ID] = signInUserRequest.encCaptchaVerId!!
        if (!signInUserRequest.packageName.isNullOrEmpty()) formParams[PACKAGE_NAME] = signInUserRequest.packageName!!
        if (!signInUserRequest.deviceColorDepth.isNullOrEmpty()) formParams[DEVICE_COLOR_DEPTH] = signInUserRequest.deviceColorDepth!!
        if (!signInUserRequest.deviceContrastRatio.isNullOrEmpty()) formParams[DEVICE_CONTRAST_RATIO] = signInUserRequest.deviceContrastRatio!!
        if (!signInUserRequest.deviceFont.isNullOrEmpty()) formParams[DEVICE_FONT] = signInUserRequest.deviceFont!!
        if (!signInUserRequest.deviceScreenSize.isNullOrEmpty()) formParams[DEVICE_SCREEN_SIZE] = signInUserRequest.deviceScreenSize!!
        if (!signInUserRequest.devicePlatform.isNullOrEmpty()) formParams[DEVICE_PLATFORM] = signInUserRequest.devicePlatform!!
        // deviceName is added only after the non-empty check, so the Build.MODEL fallback on this
        // line is never the value used here.
        if (!signInUserRequest.deviceName.isNullOrEmpty()) formParams[DEVICE_NAME] = signInUserRequest.deviceName ?: Build.MODEL
        return formParams;
    }
    /**
     * Called by signInUser's error paths with the response code, or null when the callback passes
     * none.
     */
    abstract fun onLoginFail(code: ResponseCodes?)
    abstract override fun onLoginSuccess(signInUserRequest: SignInUserRequest?)
    /**
     * Shared final step of every completed path; its callers reach it only after signInUser's
     * onSuccess has checked that responsePayload is non-null, which the force-unwrap below relies
     * on.
     */
    private fun handleLoginResponseData(
        resObject: ServerResponse<CreditLoginResponse>,
        signInUserRequest: SignInUserRequest?
    ) {
        // Sessions and the concurrent-session code are stored only when the session list is
        // non-empty, so an empty list leaves the earlier app data untouched.
        if (!resObject.responsePayload?.userSessions.isNullOrEmpty()) {
            ServiceLocator.getAppData().setSessions(resObject.responsePayload!!.userSessions)
            ServiceLocator.getAppData().setSessionResponseCode(resObject.responsePayload!!.concrrentSessionRespCode)
        }
        CacheManager.getInstance().setPwdExpireDays(resObject.responsePayload!!.pwdExpireDays)
        MCPMethods.handleLoginResponse(resObject, signInUserRequest, this, this, moduleContainerCallback)
    }

    /**
     * Runs when the login reply asks to confirm a trusted device: it first calls
     * verifyTrustedDevice, and only on success shows the choice dialog.
     */
    private fun handleSecureDeviceRegistration(
        resObject: ServerResponse<CreditLoginResponse>,
        signInUserRequest: SignInUserRequest
    ) {
        val apiCall = AppManager.getServiceManager().getService(LoginService::class.java).verifyTrustedDevice()
        apiCall.enqueue(object : RetrofitCallback<ServerResponse<BaseModel?>>(activity) {
            // On error the progress dialog is hidden and the login goes no further, so neither
            // onLoginFail nor handleLoginResponseData is called.
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(responseObject: ServerResponse<BaseModel?>) {
                // The dialog cannot be cancelled, so the user must press one of the tagged
                // buttons; a null or unknown tag returns without closing it.
                val dialog = GenericInfoDialog(activity, "TrustDevicePopUp", this@LoginParentFragment)
                dialog.setCancelable(false)
                (activity as BaseActivity).showBlurredDialog(dialog)
                dialog.setClickCallBack(object : DialogCallback {
                    override fun onButtonClick(tag: String?, text: String?) {
                        if (tag == null) return
                        // Yes sends "N" and No sends "Y" as the trustedDevice value; either way
                        // the dialog closes first and the flow continues in registerTrustedDevice.
                        if (TAG_BTN_YES == tag) {
                            dialog.dismiss()
                            registerTrustedDevice(resObject, signInUserRequest, "N")
                        } else  if (TAG_BTN_NO == tag) {
                            dialog.dismiss()
                            registerTrustedDevice(resObject, signInUserRequest, "Y")
                        }
                    }

                    override fun onTextChange(text: String?) = Unit
                })
            }
        })
    }

    /**
     * Registers the device, then finishes the login with the original sign-in response. The device
     * id is read only when the application is an App instance and is otherwise sent as null, and
     * the device name falls back to Build.MODEL when the request has none.
     */
    fun registerTrustedDevice(
        resObject: ServerResponse<CreditLoginResponse>,
        signInUserRequest: SignInUserRequest,
        trustedDevice: String?
    ) {
        val deviceId = if(activity?.application is App) DevicePreferences.getDeviceId(activity) else null
        val call = loginService.registerTrustedDevice(
            signInUserRequest.deviceName ?: Build.MODEL, deviceId, trustedDevice
        )
        call.enqueue(object : RetrofitCallback<ServerResponse<BaseModel?>>(activity) {
            // A failed registration hides the progress dialog and stops there, so the login
            // response is never handled.
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(responseObject: ServerResponse<BaseModel?>) {
                handleLoginResponseData(resObject, signInUserRequest)
            }

        })
    }

    /**
     * Clears the three optional display fields so createMap leaves them out, and fills in screen
     * size and platform.
     */
    private fun setDeviceDetailData(signInUserRequest: SignInUserRequest) {
        signInUserRequest.deviceColorDepth = null
        signInUserRequest.deviceContrastRatio = null
        signInUserRequest.deviceFont = null
        signInUserRequest.deviceScreenSize = getScreenSize()
        signInUserRequest.devicePlatform = "android"
    }

    /**
     * Sends a define-touch-id request with the stored session value, the device model and the "T"
     * auth mode.
     */
    protected fun disableTouchID() {
        AppManager.getServiceManager().getService(MiscListService::class.java)
            .defineTouchId(
                Methods.getStoredSessionValue(activity), Build.MODEL, LOGIN_AUTH_MODE_PARAM_TOUCH_ID
            ).enqueue(object : RetrofitCallback<ServerResponse<DefineTouchIDModel?>>(activity) {
                override fun onSuccess(response: ServerResponse<DefineTouchIDModel?>) {

                }

                override fun showFailureError(code: ResponseCodes) {

                }
            })
    }

    /**
     * Returns "width,height" in pixels from the activity's default display, e.g. 1080 and 2340
     * give "1080,2340". The result is null when there is no activity window manager or when
     * reading the metrics throws.
     */
    fun getScreenSize(): String? {
        var size: String? = null
        try {
            val metrics = DisplayMetrics()
            val windowManager = getActivity()?.windowManager
            if (windowManager != null) {
                windowManager.defaultDisplay.getMetrics(metrics)
                size = metrics.widthPixels.toString() + "," + metrics.heightPixels
            }
        } catch (e: Exception) {
            val msg = e.localizedMessage
        }
        return size
    }

    /**
     * Lets subclasses choose whether sign-in failures use their own handling instead of the base
     * alert.
     */
    protected fun setSkipErrorAlert(isSkipErrorAlert: Boolean) {
        this.isSkipErrorAlert = isSkipErrorAlert
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }
    /**
     * Fills packageName and the device details before createMap runs, because createMap reads
     * those request fields.
     */
    protected fun signInUser(signInUserRequest: SignInUserRequest) {
        signInUserRequest.packageName = activity.packageName
        setDeviceDetailData(signInUserRequest)
        val formParams = createMap(signInUserRequest)
        loginService = AppManager.getServiceManager().getService(LoginService::class.java)
        var call = loginService.signinUser(formParams)
        // A prelogin loginOption of "4", matched case-insensitively, switches the call to
        // loginUser; a null prelogin response or option keeps signinUser.
        if(ServiceLocator.getAppData().preloginInfoResponse?.let { it.loginOption?.equals("4", true) }==true)
            call = loginService.loginUser(formParams)

        // The progress dialog is shown here and hidden by each error path or later by the response
        // handling.
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<CreditLoginResponse>?>(activity) {
            // Network or server error: hides progress, tells the subclass and records a Sentry
            // event whose message is the code followed by its description.
            override fun onError(responseCode: ResponseCodes?) {
                super.onError(responseCode)
                hideProgressDialog()
                onLoginFail(responseCode)
                SentryUtil.captureEvent(
                    "loginCompFlow",
                    SpanStatus.FAILED_PRECONDITION,
                    "${responseCode?.code} ${responseCode?.description}"
                )
            }

            // With isSkipErrorAlert set, the subclass handles the failure instead of the base
            // alert; either way the failure is recorded in Sentry.
            override fun showFailureError(responseCode: ResponseCodes?) {
                if (isSkipErrorAlert) {
                    hideProgressDialog()
                    onLoginFail(responseCode)
                } else {
                    super.showFailureError(responseCode)
                }
                SentryUtil.captureEvent("loginCompFlow",
                    SpanStatus.FAILED_PRECONDITION,
                    "${responseCode?.code} ${responseCode?.description}"
                )
            }

            // A null response or payload does nothing, and the progress dialog stays as it is.
            override fun onSuccess(resObject: ServerResponse<CreditLoginResponse>?) {
                if (resObject != null && resObject.responsePayload != null) {
                    // The mobile security token is cached only when the response carries a
                    // non-empty one.
                    if (resObject.mobileSecurityToken.isNullOrEmpty().not())
                        AppManager.getCacheManager().setSecurityToken(resObject.mobileSecurityToken)
                    val responseData = resObject.responsePayload!!
                    // Routing: confirmTrustedDevice "Y" asks the user first; otherwise an already
                    // trusted device finishes at once; otherwise the device is registered with a
                    // null trustedDevice before finishing. For example, "N" with trustedDevice
                    // true goes straight to handleLoginResponseData.
                    if ("Y" == responseData.confirmTrustedDevice) {
                        handleSecureDeviceRegistration(resObject, signInUserRequest)
                    } else if (resObject.responsePayload!!.trustedDevice) {
                        handleLoginResponseData(resObject, signInUserRequest)
                    } else {
                        registerTrustedDevice(resObject, signInUserRequest, null)
                    }
                    // formParams is the map captured from this signInUser call, so the refresh
                    // flag is set only when that request carried both captcha fields.
                    if(formParams.containsKey(USER_CAPTCHA_ITEMS) && formParams.containsKey(ENC_CAPTCHA_VER_ID)){//Case Verify User Captcha Success
                        baseModuleCallBack.addWidgetSharedData("refreshCaptchaOnLogin", "Y")
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
