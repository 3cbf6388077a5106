/*
 * Runs the card activation screen: it takes a phone number or card input, checks an optional image
 * captcha, sends the entry to the card validation service, and opens the next screen based on the
 * response. onActivityCreated binds the widgets first, then sets captcha and input visibility,
 * then attaches the button listeners. The Next button leads to captchaValidation, then
 * requestCardValidation, whose callback either routes through handleSuccessResponse or shows an
 * ALD dialog or the base error. setMenuVisibility reads refresh data shared by the module
 * container and can skip this step. The progress dialog opened before a captcha load is closed in
 * onCaptchaLoaded.
 */
package com.i2c.mcpcc.activatecard.fragments

import android.os.Bundle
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
import com.i2c.mobile.R as MobileR
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId.IS_VISIBLE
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
import com.i2c.mobile.base.widget.DefaultInputWidget

class ActivateCardUsingPhone : MCPBaseFragment(), CaptchaWidgetCallback {
    private var cardInputView: CardInputWidget? = null
    private var captchaView: CaptchaWidget? = null
    private var btnCancel: ButtonWidget? = null
    private var btnNext: ButtonWidget? = null
    private var mobileNoInput: DefaultInputWidget? = null
    private var mobileLabel: BaseWidgetView? = null
    /**
     * Set only by setResponseTreeData and read in setMenuVisibility, where an "Activation" action
     * makes this step forward the response to the next step.
     */
    private var responseTree: ActivateRegisterUserCreationGenericResponse? = null
    /**
     * Created on first use, which is the first onCaptchaLoaded callback.
     */
    private val activateCardUtil by lazy { ActivateCardFieldHelper() }

    /**
     * Dialog id used by showfailureDialog for an ALD response outside the separate user
     * registration task; activatedUserDialogVcId is used inside that task.
     */
    private val allDoneDialogVcId = "ActivatedCardDialog"
    private val activatedUserDialogVcId = "ActivatedUserDialog"
    /**
     * Compared with the buttonTag from the result dialog: the filled button finishes the module
     * and the outlined button lets the user try again.
     */
    private val dialogFilledButtonTag = "4"
    private val dialogOutlinedButtonTag = "5"
    private val allCodeDoneLblSource = "allDoneResponseCode" // Widget data key holding the ALD response description shown on the dialog.
    /**
     * Sent as the last validateCard argument only when actionVerificationForSepUserRegActivate is
     * true; otherwise an empty string is sent.
     */
    private val sepUserRegParamValue = "UR"

    /**
     * Matches either of the two separate registration task ids, ignoring case;
     * responseVerifyForSepUserRegActivate checks only the first of them.
     */
    private fun actionVerificationForSepUserRegActivate(): Boolean {
        return ("m_SpUserRegistration".equals(dashboardMenuItem.taskId, true) || "m_SpPhUsrRgstrt".equals(dashboardMenuItem.taskId, true))
    }

    /**
     * The captcha shows only when the prelogin flag is non-empty and equals "Y" in any case. When
     * shown, the progress dialog stays up until onCaptchaLoaded closes it.
     */
    private fun activateCardCaptchaValidation() {
        captchaView?.apply {
            if (AppManager.getCacheManager().preloginInfoResponse.shwCaptaOnCrdInpt.isNullOrEmpty().not()
                    && "Y".equals(AppManager.getCacheManager().preloginInfoResponse.shwCaptaOnCrdInpt, true)) {
                visibility = View.VISIBLE
                putPropertyValue(IS_VISIBLE.getPropertyId(), "1")
                showProgressDialog()
                resetCaptcha()
                loadCaptchaDetails("m_ActivateCard")
            } else {
                visibility = View.GONE
                putPropertyValue(IS_VISIBLE.getPropertyId(), "0")
            }
        }
    }

    /**
     * If the created fragment is not a ModuleContainer, nothing is pushed and the user stays on
     * this screen.
     */
    private fun startUserCreationModule(cardDataResponse: ActivateRegisterUserCreationGenericResponse?) {
        val menuItem = Methods.findPublicMenuItem("m_UserRegistration")
        val fragment = AppUtils.createFragmentForMenu(activity, menuItem)
        if (fragment is ModuleContainer) {
            fragment.addSharedDataObj("responseObject", cardDataResponse)
            addFragmentOnTop(fragment)
        }
    }

    /**
     * The menu item carries only a task id, and the created fragment must be a ModuleContainer for
     * the cast to succeed.
     */
    private fun addRegisterCardFragment(cardDataResponse: ActivateRegisterUserCreationGenericResponse?) {
        val currentMenu = DashboardMenuItem().apply {
            taskId = "m_RegisterCard"
        }
        val fragment = AppUtils.createFragmentForMenu(activity, currentMenu) as ModuleContainer
        fragment.addSharedDataObj("responseObject", cardDataResponse)
        addFragmentOnTop(fragment)
    }

    /**
     * Only the blocked flag is shared, under "blocked", not the whole response.
     */
    private fun addBlockedUserFragment(cardDataResponse: ActivateRegisterUserCreationGenericResponse?) {
        val fragment = AppUtils.createFragmentForTask(context, "m_UserRegistration", false)
        if (fragment is ModuleContainer) {
            fragment.addSharedDataObj("blocked", cardDataResponse?.userCreationBlocked)
            addFragmentOnTop(fragment)
        }
    }

    /**
     * Tells whether an ALD response arrived while the separate user registration task is active.
     * @param responseCode the result code of server response.
     * @return true if the response is ALD and the current task is the separate user registration.
     * */
    private fun responseVerifyForSepUserRegActivate(responseCode: ResponseCodes?): Boolean {
        return if (responseCode != null && ResponseCodes.ALD.code.equals(responseCode.code, ignoreCase = true) && "m_SpUserRegistration".equals(dashboardMenuItem.taskId, ignoreCase = true)) true
        else false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the id is already set when the base class's onCreate
        // runs.
        vc_id = ActivateCardUsingPhone::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Kept in the base field contentView; setWidgetViews later looks up every widget in it, so
        // it must run after this.
        contentView = inflater.inflate(R.layout.activate_card_using_phone, container, false)
        return contentView
    }


    /**
     * Only a refresh value of "Y", in any case, together with a shared object of the expected type
     * fills responseTree. Any other input clears it; for example, refresh "N" or a null shared
     * object leaves responseTree null.
     */
    private fun setResponseTreeData(refresh: String?) {
        var cardDataResponse: ActivateRegisterUserCreationGenericResponse? = null
        if (refresh.isNullOrEmpty().not() && "Y".equals(refresh, ignoreCase = true)) {
            val responseData = moduleContainerCallback?.getSharedObjData("responseObject")
            if (responseData is ActivateRegisterUserCreationGenericResponse) {
                cardDataResponse = responseData
            }
        }
        responseTree = cardDataResponse
    }

    /**
     * The description is cached before the dialog is shown. An empty description writes nothing,
     * so any value cached earlier stays under that key.
     */
    private fun showfailureDialog(responseCode: ResponseCodes, isSeparateUserCreationFlow: Boolean) {
        val resultDialog = GenericInfoDialog(
                activity, if (isSeparateUserCreationFlow) {
            activatedUserDialogVcId
        } else {
            allDoneDialogVcId
        }, this
        )

        if (responseCode.description.isNullOrEmpty().not()) {
            CacheManager.getInstance().addWidgetData(allCodeDoneLblSource, responseCode.description)
        }
        (activity as? BaseActivity)?.showBlurredDialog(resultDialog)
        // The callback is attached after the dialog is shown.
        resultDialog.setClickCallBack(object : DialogCallback {
            override fun onButtonClick(buttonTag: String?, data: String?) {
                // A null tag is ignored, and tags other than "4" and "5" fall through both
                // branches with no effect.
                if (buttonTag == null) {
                    return
                }
                if (dialogFilledButtonTag == buttonTag) {
                    resultDialog.dismiss()
                    // Removes this screen and then reports success to the module callback, but
                    // only when one is present.
                    removeContentFragment()
                    if (moduleContainerCallback?.moduleCallBack() != null) {
                        moduleContainerCallback?.moduleCallBack()?.onSuccess()
                    }
                } else if (dialogOutlinedButtonTag == buttonTag) {
                    // Clears the card input and closes the dialog, leaving the user on this
                    // screen.
                    cardInputView?.clear()
                    resultDialog.dismiss()
                }
            }

            override fun onTextChange(text: String?) {}
        })
    }

    private fun showCardInfoError() {
        val message = RoomDataBaseUtil.getMessageText("10512")
        DialogManager.genericErrorDialog(context, null, message)
        // A visible captcha is reset and reloaded and the mandatory widgets are re-initialised, so
        // the user can try again after the error dialog.
        captchaView?.apply {
            if (visibility == View.VISIBLE) {
                showProgressDialog()
                resetCaptcha()
                loadCaptchaDetails("m_ActivateCard")
                initMandatoryWidgets()
            }
        }
    }

    private fun requestCardValidation(phoneNo: String?, ids: String?, encCaptchaId: String?) {
        // The first argument is always null. When the captcha is hidden, ids and encCaptchaId
        // arrive as null from the Next button path.
        val activateCardApiCall =
                ServiceLocator.getServiceManager().getService(ActivateCardService::class.java).validateCard(null, phoneNo, ids, encCaptchaId,
                        if (actionVerificationForSepUserRegActivate()) sepUserRegParamValue else "")

        // Shown before the call; onSuccess hides it, and the failure path either hides it or
        // leaves it up for onCaptchaLoaded to close.
        showProgressDialog()
        activateCardApiCall.enqueue(object : RetrofitCallback<ServerResponse<ActivateRegisterUserCreationGenericResponse>>(activity) {
            override fun showFailureError(responseCode: ResponseCodes) {
                // An ALD code in the separate registration task shows the user dialog, ALD in any
                // other task shows the all-done dialog, and every other code goes to the base
                // error handling.
                val isSeparateUserCreationFlow = responseVerifyForSepUserRegActivate(responseCode)
                if (isSeparateUserCreationFlow) {
                    showfailureDialog(responseCode, true)
                } else if (ResponseCodes.ALD.code.equals(responseCode.code, ignoreCase = true)) {
                    showfailureDialog(responseCode, false)
                } else {
                    super.showFailureError(responseCode)
                }
                // Runs after every failure, ALD included, before the captcha is reloaded.
                Methods.decrementCaptchaAttempts(captchaView, "m_ActivateCard")
                // A visible captcha gets a new challenge and keeps the progress dialog up until
                // onCaptchaLoaded; otherwise the dialog is hidden here.
                if ((captchaView != null && captchaView!!.visibility == View.VISIBLE)) {
                    showProgressDialog()
                    captchaView?.resetCaptcha()
                    captchaView?.loadCaptchaDetails("m_ActivateCard")
                    initMandatoryWidgets()
                } else hideProgressDialog()
            }

            override fun onSuccess(objectServerResponse: ServerResponse<ActivateRegisterUserCreationGenericResponse>) {
                hideProgressDialog()
                handleSuccessResponse(objectServerResponse.responsePayload)
            }
        })
    }

    /**
     * Resets the counter first. A blocked flag of "Y" wins over any action value and returns
     * early.
     */
    private fun handleSuccessResponse(objectServerResponse: ActivateRegisterUserCreationGenericResponse?) {
        Methods.resetEncryptCounter("m_ActivateCard")
        if (objectServerResponse?.userCreationBlocked != null && "Y".equals(objectServerResponse.userCreationBlocked, ignoreCase = true)) {
            addBlockedUserFragment(objectServerResponse)
            return
        }
        // Because && binds tighter than ||, this matches an action of exactly
        // "VerificationRegistration", "UserRegistration" or "Registration", case-sensitive. For
        // example, "registration" or a null payload falls through to showCardInfoError.
        if (objectServerResponse?.action != null && !objectServerResponse.action.isNullOrEmpty() && objectServerResponse.action == "VerificationRegistration"
                || objectServerResponse?.action == "UserRegistration" || objectServerResponse?.action == "Registration") {
            addRegisterCardFragment(objectServerResponse)
        } else if (objectServerResponse?.action != null && !objectServerResponse.action.isNullOrEmpty() && objectServerResponse.action == "UserCreation") {
            startUserCreationModule(objectServerResponse)
        } else {
            showCardInfoError()
        }
    }

    /**
     * The card input is cleared on every resume. A visible captcha is reloaded only if the user
     * had already picked images, so an earlier selection is not sent.
     */
    override fun onResume() {
        super.onResume()
        cardInputView?.clear()
        captchaView?.apply {
            if (visibility == View.VISIBLE && selectedIds.isNullOrEmpty().not()) {
                showProgressDialog()
                resetCaptcha()
                loadCaptchaDetails("m_ActivateCard")
            }
        }
    }

    /**
     * Runs the setup only when the page becomes visible. An "Activation" response shares itself,
     * sets clear to "Y" and moves to the next step; otherwise the captcha and navigation are set
     * up. The card input is cleared in both cases.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        if (menuVisible) {
            setResponseTreeData(moduleContainerCallback?.getData("refresh_data"))
            if (responseTree != null && responseTree?.action.isNullOrEmpty().not() && responseTree!!.action.equals("Activation", ignoreCase = true)) {
                moduleContainerCallback?.let {
                    it.addSharedDataObj("responseObject", responseTree)
                    it.addData("clear", "Y")
                    it.goNext()
                }
            } else {
                activateCardCaptchaValidation()
                // Falls back to a fixed id when vc_id is empty, so updateParentNavigation always
                // receives a value.
                if (vc_id.isNullOrEmpty()) vc_id = "ActivateCardNumber"
                moduleContainerCallback?.updateParentNavigation(getActivity(), vc_id)
            }
            cardInputView?.clear()
        }

    }

    public override fun onRefreshUI() {
        super.onRefreshUI()
    }

    /**
     * Returning true tells the caller that the back press was handled here.
     */
    public override fun onLeftButtonClicked(): Boolean {
        clearBackStackInclusive(null)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // setWidgetViews must run first because the later steps act on the fields it fills.
        setWidgetViews()
        setCaptchaView()
        setWidgetsVisibility()
        clickListeners()
        initMandatoryWidgets()
    }

    private fun setWidgetViews() {
        // Each widget is unwrapped from its BaseWidgetView with safe casts, so a missing view or a
        // different type leaves the field null and later ?. calls skip it.
        val bgView = contentView.findViewById<View>(R.id.bg_view) as? BaseWidgetView
        cardInputView = bgView?.widgetView as? CardInputWidget

        val viewById = contentView.findViewById<View>(R.id.captchaView) as? BaseWidgetView
        captchaView = viewById?.widgetView as? CaptchaWidget

        val widgetNext = contentView.findViewById<View>(R.id.btnNext) as? BaseWidgetView
        btnNext = widgetNext?.widgetView as? ButtonWidget

        val widgetCancel = contentView.findViewById<View>(MobileR.id.btnCancel) as? BaseWidgetView
        btnCancel = widgetCancel?.widgetView as? ButtonWidget

        val widgetMobile = contentView.findViewById<View>(R.id.mobileNoInput) as? BaseWidgetView
        mobileNoInput = widgetMobile?.widgetView as? DefaultInputWidget

        //mobileNoLabel
        mobileLabel = contentView.findViewById<View>(R.id.mobileNoLabel) as BaseWidgetView?

    }

    private fun setWidgetsVisibility() {
        // A value of "P", in any case, shows the phone input and its label; any other value,
        // including null, shows the card input instead.
        if ("P".equals(AppManager.getCacheManager().preloginInfoResponse.startingInputTypeOnActivation, ignoreCase = true)) {
            cardInputView?.visibility = View.GONE
            mobileNoInput?.visibility = View.VISIBLE
            mobileLabel?.visibility = View.VISIBLE

        } else {
            cardInputView?.visibility = View.VISIBLE
            mobileNoInput?.visibility = View.GONE
            mobileLabel?.visibility = View.GONE
        }
    }

    /**
     * The listener is registered only when the captcha is shown here;
     * activateCardCaptchaValidation changes visibility but never registers it.
     */
    private fun setCaptchaView() {
        if (AppManager.getCacheManager().preloginInfoResponse.shwCaptaOnCrdInpt.isNullOrEmpty().not()
                && "Y".equals(AppManager.getCacheManager().preloginInfoResponse.shwCaptaOnCrdInpt, true)) {
            captchaView?.apply {
                setCaptchaWidgetListener(this@ActivateCardUsingPhone)
                visibility = View.VISIBLE
                putPropertyValue(IS_VISIBLE.getPropertyId(), "1")
            }
        } else {
            captchaView?.visibility = View.GONE
            captchaView?.putPropertyValue(IS_VISIBLE.getPropertyId(), "0")
        }
    }

    /**
     * Closes the progress dialog opened before every captcha load; the helper may then hide the
     * captcha.
     */
    public override fun onCaptchaLoaded(isLoaded: Boolean) {
        hideProgressDialog()
        activateCardUtil.hideIfCardTaskActive(captchaView)
    }

    /**
     * A visible captcha is reloaded without a reset when a card loads.
     */
    public override fun onCardLoad(cardDao: CardDao?) {
        super.onCardLoad(cardDao)
        captchaView?.apply {
            if (visibility == View.VISIBLE) {
                showProgressDialog()
                loadCaptchaDetails("m_ActivateCard")
            }
        }
    }

    private fun clickListeners() {
        // The mobile number is read from the form values under the activation request key.
        btnNext?.setTouchListener { view ->
            AppUtils.hideKeyboard(activity)
            val parametersValues = parametersValues
            captchaValidation(null, null, parametersValues["cardActivationRequestObject.mobileNo"].toString())
        }
        btnCancel?.setOnClickListener {
            clearBackStackInclusive(null)
        }

    }

    /**
     * A visible captcha must pass validate, and then the widget's own selectedIds and encCaptchaId
     * are sent. A hidden captcha sends the given arguments. A null or INVISIBLE captcha sends
     * nothing.
     */
    private fun captchaValidation(selectedImageIds: String?, encCapId: String?, phoneNo: String?) {
        captchaView?.apply {
            if (visibility == View.VISIBLE) {
                if (validate()) {
                    requestCardValidation(phoneNo, selectedIds, encCaptchaId)
                    return
                }
            }

            if (visibility == View.GONE) {
                requestCardValidation(phoneNo, selectedImageIds, encCapId)
            }

        }
    }
}
