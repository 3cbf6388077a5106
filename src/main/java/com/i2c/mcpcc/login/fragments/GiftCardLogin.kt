/*
 * Drives a gift-card sign-in form. Once the activity is created, it binds the card number, expiry,
 * CVV, captcha and sign-in widgets from the inflated layout, then shows or hides the captcha,
 * expiry and CVV inputs according to the cached pre-login response. Touching sign-in copies the
 * form values into fieldValues and enqueues a gift-card login call. A non-null payload stores
 * sessions, password-expiry days and the security token, then either runs a trusted-device
 * verify-and-register chain or goes straight to the shared login-response handler. A "clearFields"
 * flag kept in the module container lets an additional-auth reply ask for the form to be reset on
 * the next resume.
 */
package com.i2c.mcpcc.login.fragments

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.application.App
import com.i2c.mcpcc.base.BaseModel
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.gcm.DevicePreferences
import com.i2c.mcpcc.login.callback.LoginSuccessCallback
import com.i2c.mcpcc.login.model.SignInUserRequest
import com.i2c.mcpcc.login.response.CreditLoginResponse
import com.i2c.mcpcc.login.service.LoginService
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.fetchPreLoginResponse.FetchPreLoginResponse
import com.i2c.mobile.base.listener.CaptchaWidgetCallback
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.CaptchaWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.SelectorInputWidget

/**
 * Implements the captcha and login-success callbacks so the captcha widget and
 * MCPMethods.handleLoginResponse can call back into this form.
 */
class GiftCardLogin : DynamicFormFragment(), CaptchaWidgetCallback,
    LoginSuccessCallback {

    var cardNoInputField: DefaultInputWidget? = null
    var expiryDateSelector: SelectorInputWidget? = null
    var cvvInputField: DefaultInputWidget? = null
    var captchaView: CaptchaWidget? = null
    var btnSignIn: ButtonWidget? = null
    /**
     * Snapshot of parametersValues taken on each sign-in touch. signInUser reads the three
     * giftCardLogin.* keys from it, so it must be assigned before that call.
     */
    var fieldValues: Map<String, String>? = null

    protected override fun getVCID() = GiftCardLogin::class.java.simpleName

    override fun getViewResId(): Int = R.layout.fragment_gift_login

    /**
     * Needs contentView to hold the inflated layout, so it runs from onActivityCreated after
     * setManualDataFL. Each widget is taken with a safe cast, so a widget of another type leaves
     * its field null.
     */
    private fun initialize() {
        captchaView =
            contentView!!.findViewWithTag<BaseWidgetView>("7").widgetView as? CaptchaWidget
        cardNoInputField =
            contentView!!.findViewWithTag<BaseWidgetView>("4").widgetView as? DefaultInputWidget
        cvvInputField =
            contentView!!.findViewWithTag<BaseWidgetView>("6").widgetView as? DefaultInputWidget
        expiryDateSelector =
                contentView!!.findViewWithTag<BaseWidgetView>("5").widgetView as? SelectorInputWidget
        btnSignIn =
                contentView!!.findViewById<BaseWidgetView>(R.id.btnSignIn).widgetView as? ButtonWidget

        // With no cached pre-login response nothing is toggled and the layout's own visibility
        // stands. The captcha is shown only when shwCaptchaOnGftLogin equals "Y" in any letter
        // case.
        val preLoginResponse: FetchPreLoginResponse? =
            AppManager.getCacheManager().preloginInfoResponse
        preLoginResponse?.let {
            if ("Y".equals(it.shwCaptchaOnGftLogin, ignoreCase = true)) {
                captchaView?.setVisibility(View.VISIBLE)
            } else {
                captchaView?.setVisibility(View.GONE)
            }
            manageLoginOpts(it)
        }
    }

    /**
     * Only a visible captcha gets this fragment as listener and has its details loaded, so a
     * captcha hidden by the pre-login flag or by onCaptchaLoaded is not fetched. Called on menu
     * visibility and after every clearFields.
     */
    private fun loadCaptcha() {
        if (captchaView != null && captchaView!!.visibility == View.VISIBLE) {
            captchaView!!.setCaptchaWidgetListener(this)
            captchaView!!.loadCaptchaDetails("m_Login")
        }
    }

    /**
     * After loading, the captcha is hidden both on screen and in its IS_VISIBLE property when the
     * cached m_ActivateCard value is a non-empty number other than zero. For example, "3" hides it
     * while "0" or "" leaves it as is. The empty and numeric checks come first so toInt only sees
     * numeric text. isLoaded is not read.
     */
    override fun onCaptchaLoaded(isLoaded: Boolean) {

        if (!CacheManager.getInstance().getEncryptData("m_ActivateCard")
                .isNullOrEmpty() && Methods.isNumeric(
                CacheManager.getInstance()
                    .getEncryptData("m_ActivateCard")
            ) && CacheManager.getInstance()
                .getEncryptData("m_ActivateCard")
                .toInt() != 0
        ) {
            captchaView?.setVisibility(View.GONE)
            captchaView?.putPropertyValue(
                PropertyId.IS_VISIBLE.getPropertyId(),
                "0"
            )
        }

    }

    /**
     * Both success and failure reset the form. onLoginFail is reached from showFailureError.
     */
    override fun onLoginSuccess(signInUserRequest: SignInUserRequest?) {
        clearFields()
    }

    fun onLoginFail(responseCode: ResponseCodes?) {
        clearFields()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before the super call, so vc_id already holds this class's simple name while the
        // base onCreate runs.
        vc_id = GiftCardLogin::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Keeps the inflated view in contentView, which initialize and the base form setup read
        // later.
        contentView = inflater.inflate(R.layout.fragment_gift_login, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters. The base form setup on loginMainContent runs first, then initialize
        // binds the widgets, then mandatory widgets and the listener are set up. Calling
        // setupListener earlier would find btnSignIn null and attach nothing.
        setManualDataFL(R.id.loginMainContent)
        initialize()
        initMandatoryWidgets()
        setupListener()
    }

    private fun setupListener() {
        btnSignIn?.setTouchListener {
            fieldValues = parametersValues
            // With no collected values (an input not valid gives an empty map), no request is
            // built and nothing is sent.
            if (!fieldValues.isNullOrEmpty()) {
                val signInUserRequest = SignInUserRequest()
                signInUserRequest.setPackageName(context?.getPackageName())
                signInUser(signInUserRequest)
            }
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The captcha is loaded each time the fragment becomes menu-visible, so returning to this
        // page refreshes it.
        if (menuVisible) {
            loadCaptcha()
        }
    }

    /**
     * The request only carries the package name here and is passed on to the trusted-device and
     * login-response handlers. Captcha selection and encrypted id are sent only while the captcha
     * is visible, otherwise null. The screen size goes as "width,height" or null, with platform
     * "android".
     */
    protected fun signInUser(signInUserRequest: SignInUserRequest) {
        val cardNumber = fieldValues?.get("giftCardLogin.cardNumber")
        val expDate = fieldValues?.get("giftCardLogin.expiryDate")
        val cvv = fieldValues?.get("giftCardLogin.cvvCode")

        val call = AppManager.getServiceManager()
            .getService(LoginService::class.java)
            .giftCardLogin(
                cardNumber, expDate, cvv, if (captchaView != null && captchaView!!.visibility == View.VISIBLE) captchaView!!.selectedIds else null,
                if (captchaView != null && captchaView!!.visibility == View.VISIBLE) captchaView!!.encCaptchaId else null,
            context?.packageName, null, null,
                null, screenSize, "android"
            )
        // This progress dialog is hidden on the failure and error paths. onSuccess itself does not
        // hide it.
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<CreditLoginResponse>>(activity) {
            override fun onSuccess(response: ServerResponse<CreditLoginResponse>?) {
                // A null response or payload ends the callback with no further action.
                if (response != null && response.getResponsePayload() != null) {
                    // Sessions and the concurrent-session code are stored only for a non-empty
                    // session list. Otherwise the session cache is not written.
                    if (response.getResponsePayload().userSessions != null &&
                        response.getResponsePayload().userSessions!!.isNotEmpty()
                    ) {
                        ServiceLocator.getSessionCache()
                            .setSessions(response.getResponsePayload().userSessions)
                        ServiceLocator.getSessionCache()
                            .setSessionResponseCode(response.getResponsePayload().concrrentSessionRespCode)
                    }
                    CacheManager.getInstance().setPwdExpireDays(response.getResponsePayload().pwdExpireDays)
                    AppManager.getCacheManager().setSecurityToken(response.mobileSecurityToken)
                    // An exact, case-sensitive "Y" picks the trusted-device path. Any other value,
                    // including null, goes straight to handleLoginResponse with this fragment as
                    // both callbacks.
                    if ("Y" == response.getResponsePayload().confirmTrustedDevice) {
                        handleSecureDeviceRegistration(response, signInUserRequest)
                    } else {
                        MCPMethods.handleLoginResponse(
                            response,
                            signInUserRequest,
                            this@GiftCardLogin,
                            this@GiftCardLogin,
                            moduleContainerCallback
                        )
                    }
                }
            }

            // Hides progress and clears the form before the base failure handling runs.
            override fun showFailureError(errorCode: ResponseCodes?) {
                hideProgressDialog()
                onLoginFail(errorCode)
                super.showFailureError(errorCode)
            }

            override fun onError(errorCode: ResponseCodes?) {
                super.onError(errorCode)
                hideProgressDialog()
            }

            override fun onAdditionalAuth(response: ServerResponse<CreditLoginResponse>?) {
                super.onAdditionalAuth(response)
                // Records the flag so that onResume clears the form when the user comes back after
                // additional authentication.
                moduleContainerCallback?.addData(CLEAR_FIELDS, "Y")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The flag is consumed once: it is removed after clearing, so a later resume does not
        // clear again.
        if ("Y".equals(moduleContainerCallback?.getData(CLEAR_FIELDS), ignoreCase = true)) {
            clearFields()
            moduleContainerCallback?.removeData(CLEAR_FIELDS)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * "B" shows both CVV and expiry, "C" shows only CVV, and "E" shows only expiry, in any letter
     * case. Any other value, including null, leaves both inputs as they were.
     */
    private fun manageLoginOpts(preLoginResponse: FetchPreLoginResponse) {

        if ("B".equals(preLoginResponse.giftCardLoginOpts, ignoreCase = true)) {
            cvvInputField?.setVisibility(View.VISIBLE)
            expiryDateSelector?.setVisibility(View.VISIBLE)
        } else if ("C".equals(preLoginResponse.giftCardLoginOpts, ignoreCase = true)) {
            cvvInputField?.setVisibility(View.VISIBLE)
            expiryDateSelector?.setVisibility(View.GONE)
        } else if ("E".equals(preLoginResponse.giftCardLoginOpts, ignoreCase = true)) {
            cvvInputField?.setVisibility(View.GONE)
            expiryDateSelector?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Built on each read from the activity's default display metrics as "width,height". For
     * example, 1080 by 2340 gives "1080,2340". It is null when no activity is attached or the
     * lookup throws.
     */
    val screenSize: String?
        get() {
            var screenDimensions: String? = null
            try {
                val displaymetrics = DisplayMetrics()
                val wmgr = getActivity()?.getWindowManager()
                wmgr?.let {
                    it.defaultDisplay.getMetrics(displaymetrics)
                    val ht = displaymetrics.heightPixels
                    val wd = displaymetrics.widthPixels
                    screenDimensions = "$wd,$ht"
                }

            } catch (e: Exception) {
                e.message
            }
            return screenDimensions
        }

    /**
     * Returns true after clearing the form and jumping to LoginIntro.
     */
    override fun onLeftButtonClicked(): Boolean {
        clearFields()
        moduleContainerCallback.jumpTo(LoginIntro::class.java.simpleName)
        return true
    }

    /**
     * Registers the device as a trusted device and then continues the login flow.
     *
     * @param resObject the login response to continue with
     * @param signInUserRequest the sign-in request
     * @param trustedDevice the trusted device flag sent to the server
     */
    fun registerTrustedDevice(
        resObject: ServerResponse<CreditLoginResponse>,
        signInUserRequest: SignInUserRequest,
        trustedDevice: String?
    ) {
        // The device id is read only when the host application is App; otherwise null is sent.
        val deviceId = if ((activity != null && activity!!.application is App)) {
            DevicePreferences.getDeviceId(activity)
        } else {
            null
        }
         AppManager.getServiceManager()
            .getService(LoginService::class.java)
            .registerTrustedDevice(
            if (signInUserRequest.deviceName.isNullOrEmpty()) Build.MODEL else signInUserRequest.deviceName,
            deviceId, trustedDevice
        )
            .enqueue(object : RetrofitCallback<ServerResponse<BaseModel?>?>(activity) {
                // The reply body is not inspected. Any success continues the login with the saved
                // response resObject.
                override fun onSuccess(responseObject: ServerResponse<BaseModel?>?) {
                    MCPMethods.handleLoginResponse(
                        resObject,
                        signInUserRequest,
                        this@GiftCardLogin,
                        this@GiftCardLogin,
                        moduleContainerCallback
                    )
                }

                // On error the progress dialog is hidden and the login flow stops here.
                override fun onError(errorCode: ResponseCodes?) {
                    super.onError(errorCode)
                    hideProgressDialog()
                }
            })
    }

    /**
     * Reached only when the login payload asks to confirm a trusted device. The device is verified
     * first, and only on success is the TrustDevicePopUp dialog shown, whose buttons lead to
     * registerTrustedDevice.
     */
    private fun handleSecureDeviceRegistration(
        resObject: ServerResponse<CreditLoginResponse>,
        signInUserRequest: SignInUserRequest
    ) {

        AppManager.getServiceManager()
            .getService(LoginService::class.java)
            .verifyTrustedDevice()
            .enqueue(object : RetrofitCallback<ServerResponse<BaseModel?>?>(activity) {

                override fun onSuccess(responseObject: ServerResponse<BaseModel?>?) {

                    val dialog: GenericInfoDialog = GenericInfoDialog(
                        activity,
                        "TrustDevicePopUp",
                        this@GiftCardLogin
                    )
                    // Not cancelable, so only a tagged button press moves the login on.
                    dialog.setCancelable(false)
                    (activity as? BaseActivity)?.showBlurredDialog(dialog)
                    dialog.setClickCallBack(object : DialogCallback {
                        override fun onTextChange(name: String?) {
                            // Not Implemented
                        }

                        override fun onButtonClick(tag: String?, value: String?) {
                            // The buttons tagged TAG_BTN_YES and TAG_BTN_NO each dismiss the
                            // dialog and register with a different flag. A null or any other tag
                            // is ignored and the dialog stays open.
                            if (tag != null) {
                                if (TAG_BTN_YES == tag) {
                                    dialog.dismiss()
                                    registerTrustedDevice(
                                        resObject, signInUserRequest, "N"
                                    )
                                } else if (TAG_BTN_NO == tag) {
                                    dialog.dismiss()
                                    registerTrustedDevice(
                                        resObject, signInUserRequest, "Y"
                                    )
                                }
                            }
                        }
                    })
                }

                override fun onError(errorCode: ResponseCodes?) {
                    super.onError(errorCode)
                    hideProgressDialog()
                }
            })
    }



    /**
     * Passes an empty message to each widget's error display, empties the values, clears the
     * expiry selection, and finally reloads the captcha when it is visible.
     */
    private fun clearFields() {
        if (cardNoInputField != null) {
            cardNoInputField!!.showError("")
        }
        if (expiryDateSelector != null) {
            expiryDateSelector!!.showError("")
        }
        if (cvvInputField != null) {
            cvvInputField!!.showError("")
        }
        cardNoInputField?.setText("")
        expiryDateSelector?.setText("")
        expiryDateSelector?.clearSelection()
        cvvInputField?.setText("")
        loadCaptcha()

    }

    /**
     * CLEAR_FIELDS is the key shared with the module container between onAdditionalAuth and
     * onResume. The two tags are compared with the dialog's button tags.
     */
    companion object{
        private const val CLEAR_FIELDS = "clearFields"
        const val TAG_BTN_YES: String = "4"
        const val TAG_BTN_NO: String = "5"
    }
}
