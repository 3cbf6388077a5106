/*
 * Collects a new card PIN twice, plus an optional captcha, then either submits card activation or
 * opens a registration module. Each time the page becomes visible, setMenuVisibility reloads the
 * module container's data map and the shared "responseObject". It then sizes the PIN widgets,
 * shows or hides the captcha and draws the masked card. On Next, getData stores the PINs into
 * cardActivationParams and any captcha answer is added. These values are copied into
 * activateCardRequestParams without the clear flags, and the request goes either to moduleCall or
 * to the activation service. The service's response action picks the blocked-user module, a
 * user-creation dialog or a registration dialog.
 */
package com.i2c.mcpcc.activatecard.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.i2c.mcpcc.activation.api.ActivateCardService
import com.i2c.mcpcc.activatecard.ActivateCardFieldHelper
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.model.ActivateRegisterUserCreationGenericResponse
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.listener.CaptchaWidgetCallback
import com.i2c.mobile.base.listener.SIWidgetListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.AbstractInputWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.CaptchaWidget
import com.i2c.mobile.base.widget.SeparatedInputWidget
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements CaptchaWidgetCallback so that the result of loading the captcha comes back through
 * onCaptchaLoaded, where the progress dialog opened by setCaptchaWidgetView is closed.
 */
class ActivateCardPinSet : DynamicFormFragment(), CaptchaWidgetCallback {


    private var verificationCodeWidget: BaseWidgetView? = null
    private var verificationCodeConfirmWidget: BaseWidgetView? = null
    private var captchaWidget: CaptchaWidget? = null
    private var btnNext: BaseWidgetView? = null
    private var btnCancel: BaseWidgetView? = null
    private var cardVCUtilConfiguration: CardVCUtil.CardVCUtilConfiguration? = null
    private lateinit var cardContainer: LinearLayout
    /**
     * Replaced in setMenuVisibility by the map the module container returns as data; getData and
     * setCaptchaWidgetVisibility write PIN and captcha values into it under widget placeholders.
     */
    private var cardActivationParams: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * Replaced on each show by the container's "responseObject", so it can become null; its action
     * decides whether Next calls the service or opens registration directly.
     */
    private var responseTree: ActivateRegisterUserCreationGenericResponse? = ActivateRegisterUserCreationGenericResponse()
    private var maskCardNumber: String = ""
    private var cardPrg: String = ""
    private val cardData: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * Rebuilt on every Next press from cardActivationParams; it is sent to the service and also
     * handed on as "requestMap" for ActivationRegistration.
     */
    private val activateCardRequestParams: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * Holds the container's "clearSetPinFields" value read at the last show; only "Y" (any case)
     * makes setMenuVisibility wipe the form.
     */
    private var clearSetPinFieldsData: String = "N"
    private val activateCardUtil: ActivateCardFieldHelper by lazy { ActivateCardFieldHelper() }


    /**
     * Request key under which the captcha's encrypted id is sent next to the selected answer.
     */
    private val placeHolderCaptchaRequest = "cardActivationRequestObject.encCaptchaVerId"


    /**
     * Watches the new-PIN input; both handlers act only on the cell at index 3 and only when the
     * text is four characters long.
     */
    private val newPinSIWidgetListener = object : SIWidgetListener {
        override fun onFocusChangeListener(view: View, hasFocus: Boolean, index: Int) {

            val currentEditText = (verificationCodeWidget?.widgetView as? SeparatedInputWidget)
            if (currentEditText != null) {
                // When that cell loses focus with four evenly spaced digits entered, the error for
                // message 11636 is shown without waiting for Next.
                if (index == 3 && !hasFocus) {
                    if (currentEditText.text?.length == 4 && Methods.isEvenlySpacedDigits(currentEditText.text)) {
                        currentEditText.showError(RoomDataBaseUtil.getMessageText("11636"))
                    }
                }
            }

        }

        override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?, index: Int): Boolean {
            // Done or a null action on the cell at index 3: a four-character evenly spaced PIN
            // hides the keyboard and clears focus, which fires the focus handler above and shows
            // the error. Any other text moves focus to the confirm widget. The action counts as
            // consumed only when the widget was found.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                if (index == 3) {
                    val currentEditText = (verificationCodeWidget?.widgetView as? SeparatedInputWidget)
                    if (currentEditText != null) {
                        if (currentEditText.text?.length == 4 && Methods.isEvenlySpacedDigits(currentEditText.text)) {
                            AppUtils.hideKeyboard(getActivity())
                            verificationCodeWidget?.widgetView?.clearFocus()
                        } else {
                            verificationCodeConfirmWidget?.widgetView?.requestFocus()
                        }
                        return true
                    }
                }
            }
            return false
        }

    }

    /**
     * Also writes vc_id as a side effect, which onCreate relies on.
     */
    override fun getVCID(): String {
        vc_id = ActivateCardPinSet::class.java.simpleName
        return vc_id
    }

    override fun getViewResId(): Int = R.layout.activate_card_pin_set

    /**
     * Each child's tag is used to find its BaseWidgetView inside it; text inputs are emptied and a
     * captcha is reset, and other widget types are left alone.
     */
    fun clearData() {

        val childCount = dynamicFormLayout.childCount
        for (i in 0..childCount) {
            val id = dynamicFormLayout.getChildAt(i)?.tag
            val widget =
                    (dynamicFormLayout.getChildAt(i)?.findViewWithTag<View>(id) as BaseWidgetView?)?.widgetView
            if (widget is AbstractInputWidget) {
                widget.text = ""
            } else if (widget is CaptchaWidget) {
                widget.resetCaptcha()
            }
        }
    }

    /**
     * This returns true only when both PIN widgets exist, both pass validate, the new PIN is not
     * evenly spaced digits, and both hold the same digits. Only then are both values stored
     * under their widget placeholders.
     */
    fun getData(): Boolean {

        // A widget that is missing or is not a SeparatedInputWidget makes both casts yield null,
        // so the method falls through to false.
        val newPin = (verificationCodeWidget?.widgetView as? SeparatedInputWidget)
        val confirmPin = (verificationCodeConfirmWidget?.widgetView as? SeparatedInputWidget)

        if (newPin != null && newPin.validate() && confirmPin != null && confirmPin.validate()) {

            if (Methods.isEvenlySpacedDigits(newPin.text)) {

                newPin.showError(RoomDataBaseUtil.getMessageText("11636"))

                return false
            }

            // The PINs are compared and sent as entered, so a leading zero stays ("0123").
            val newPIN = newPin.text.orEmpty()
            val confirmPIN = confirmPin.text.orEmpty()

            if (newPIN == confirmPIN) {

                // The widget's placeholder property is the key under which its PIN goes into the
                // request map.
                val newPinPlaceHolder = newPin.getPropertyValue(PropertyId.WIDGET_PLACEHOLDER.getPropertyId())
                val confirmPinPlaceHolder = confirmPin.getPropertyValue(PropertyId.WIDGET_PLACEHOLDER.getPropertyId())

                cardActivationParams.put(newPinPlaceHolder, newPIN)
                cardActivationParams.put(confirmPinPlaceHolder, confirmPIN)

                return true
            } else {

                // A mismatch is reported on the confirm widget with message 11398, and nothing is
                // stored.
                confirmPin.showError(AppManager.getConfigManager().getMessages(
                        context, "11398"))

                return false
            }

        }

        return false
    }

    /**
     * vc_id is set before super.onCreate so the base fragment already sees this screen's id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = getVCID()
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initializeView()
    }

    /**
     * Order matters: the form must be built before setWidgetViews looks widgets up by tag, and
     * setListeners needs those lookups. The card view is first drawn with no card data;
     * setCardData fills it later once the response is known.
     */
    private fun initializeView() {

        setManualDataFL(R.id.llMain)
        initMandatoryWidgets()

        cardContainer = contentView.findViewById<View>(R.id.bg_view) as LinearLayout
        cardVCUtilConfiguration = CardVCUtil.CardVCUtilConfiguration()
        cardVCUtilConfiguration?.cardContainerView = cardContainer?.let { it }
        cardVCUtilConfiguration?.baseFragment = this@ActivateCardPinSet
        cardVCUtilConfiguration?.cardData = null

        CardVCUtil.showCardView(cardVCUtilConfiguration)

        setWidgetViews()
        setListeners()

        btnCancel?.widgetView?.adjustTouchTarget()

    }

    /**
     * getData runs first and stores the PINs even if the captcha check then fails. A captcha that
     * is not visible is not required.
     */
    private fun nextButtonClickListener() {

        (btnNext?.widgetView as? ButtonWidget)?.setTouchListener(ButtonWidget.TouchListener { view ->
            if (getData() && (captchaWidget?.visibility != View.VISIBLE || captchaWidget?.validate() == true)) {
                // Despite its name, this copies the captcha answer and encrypted id into
                // cardActivationParams before they are copied into the request.
                setCaptchaWidgetVisibility()
                if (activateCardRequestParams.isNotEmpty()) activateCardRequestParams.clear()
                setActivateCardRequestParams()
                // For the ActivationRegistration action no service call is made; the request map
                // is passed straight to the m_RegisterCard module.
                if (!responseTree?.action.isNullOrEmpty() && "ActivationRegistration".equals(responseTree?.action, ignoreCase = true)) {
                    moduleCall("m_RegisterCard", responseTree!!)
                } else activateCard(activateCardRequestParams)
            }
        })

    }

    /**
     * The progress dialog opens before the call is queued and is closed in both callbacks.
     */
    private fun activateCard(activateCardMap: Map<String, String>) {
        val call = ServiceLocator.getServiceManager()
                .getService<ActivateCardService>(ActivateCardService::class.java!!)
                .activateCard(activateCardMap)
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<ActivateRegisterUserCreationGenericResponse>>(activity
        ) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
                // On error the encryption counter for m_ActivateCard is reset and the fields are
                // cleared. The container is told to drop both PINs and set "clear" to "Y" before
                // stepping back.
                Methods.resetEncryptCounter("m_ActivateCard")


                clearParametersValues(contentView as? ViewGroup)
                val moduleCallback = moduleContainerCallback
                if (moduleCallback != null) {
                    moduleCallback.addData("newPin", null)
                    moduleCallback.addData("confirmPin", null)
                    moduleCallback.addData("clear", "Y")
                    moduleCallback.goPrev()
                }

            }

            override fun onSuccess(serverResponse: ServerResponse<ActivateRegisterUserCreationGenericResponse>) {
                hideProgressDialog()
                // A missing payload, or a payload without an action, simply advances to the next
                // step.
                val tree = serverResponse.responsePayload
                if (tree != null) {
                    if (tree.action != null) {
                        // The blocked-user check comes first, so a "Y" in userCreationBlocked wins
                        // over any action.
                        if (responseVerifyForBlockedUser(tree)) {
                            showBlockedUserFragment(tree)
                        } else {

                            // The reference number from the earlier response is carried into the
                            // new payload, which is what the dialogs receive.
                            if (!responseTree?.cardReferenceNo.isNullOrEmpty()) {
                                tree.cardReferenceNo = responseTree!!.cardReferenceNo
                            }

                            // UserCreation opens the user-creation dialog; Registration,
                            // VerificationRegistration and UserRegistration open the registration
                            // dialog. Any other action does nothing beyond closing the progress
                            // dialog.
                            if (responseVerifyForUserCreation(tree)) {
                                showUserCreationDialog(tree)
                            } else if (responseVerifyForRegistration(tree)) {
                                showUserRegistrationDialog(tree)
                            }
                        }
                    } else if (moduleContainerCallback != null)
                        moduleContainerCallback?.goNext()
                } else if (moduleContainerCallback != null)
                    moduleContainerCallback?.goNext()

            }
        })
    }

    /**
     * Adds nothing when the captcha is hidden or fails validation, so the request then goes out
     * without captcha keys.
     */
    private fun setCaptchaWidgetVisibility() {
        if (captchaWidget != null) {
            val cap = captchaWidget
            if (cap!!.visibility == View.VISIBLE) {
                if (cap.validate()) {
                    val selectedCaptchaValue = cap.selectedIds
                    val placholder = cap.getPropertyValue(PropertyId.WIDGET_PLACEHOLDER.getPropertyId())
                    cardActivationParams[placholder] = selectedCaptchaValue
                    cardActivationParams[placeHolderCaptchaRequest] = cap.encCaptchaId
                }
            }
        }
    }


    /**
     * Opens m_UserRegistration carrying the blocked flag, but only if the created fragment is a
     * ModuleContainer.
     */
    private fun showBlockedUserFragment(response: ActivateRegisterUserCreationGenericResponse) {
        val fragment = AppUtils.createFragmentForTask(context, "m_UserRegistration", false)
        if (fragment is ModuleContainer) {
            fragment.addSharedDataObj("blocked", response.userCreationBlocked)
            addFragmentOnTop(fragment)
        }
    }

    private fun showUserRegistrationDialog(response: ActivateRegisterUserCreationGenericResponse) {
        showDialogWithBlurredBackground(ActivateCardSuccessDialog(context, this, "m_RegisterCard", response, this))
    }

    private fun showUserCreationDialog(response: ActivateRegisterUserCreationGenericResponse) {
        showDialogWithBlurredBackground(ActivateCardSuccessDialog(context, this, "m_UserRegistration", response, this))
    }

    /**
     * Builds the target module from a menu item with the given task id and passes the response
     * into it, then puts it on top.
     */
    fun moduleCall(taskId: String, response: ActivateRegisterUserCreationGenericResponse?) {
        val item = DashboardMenuItem()
        item.taskId = taskId

        var fragment: BaseFragment? = null
        fragment = AppUtils.createFragmentForMenu(activity, item)

        // ActivationRegistration sends isFirst "Y" together with both the response and the request
        // map.
        if ("ActivationRegistration".equals(response?.action, ignoreCase = true)) {
            (fragment as ModuleContainer).addData("isFirst", "Y")
            (fragment as ModuleContainer).addSharedDataObj("responseObject", response)
            (fragment as ModuleContainer).addSharedDataObj("requestMap", activateCardRequestParams)
        } else {
            // Registration or UserCreation gives isFirst "Y" and VerificationRegistration or
            // UserRegistration gives "N". In this branch the current module also drops the PINs,
            // sets refresh_data to "N" and jumps back to ActivateCardNumber.
            if (userCreationActionVerification(response)) {
                (fragment as ModuleContainer).addData("isFirst", "Y")
                (fragment as ModuleContainer).addSharedDataObj("responseObject", response)
            } else if (verificationRegistrationAction(response)) {
                (fragment as ModuleContainer).addData("isFirst", "N")
                (fragment as ModuleContainer).addSharedDataObj("responseObject", response)
            }

            if (moduleContainerCallback != null) {
                moduleContainerCallback?.addData("newPin", null)
                moduleContainerCallback?.addData("confirmPin", null)
                moduleContainerCallback?.addData("refresh_data", "N")
                moduleContainerCallback?.jumpTo("ActivateCardNumber")

            }
        }



        addFragmentOnTop(fragment)
    }

    private fun userCreationActionVerification(response: ActivateRegisterUserCreationGenericResponse?): Boolean {
        return ("Registration".equals(response?.action, ignoreCase = true)
                || "UserCreation".equals(response?.action, ignoreCase = true))
    }

    private fun verificationRegistrationAction(response: ActivateRegisterUserCreationGenericResponse?): Boolean {
        return ("VerificationRegistration".equals(response?.action, ignoreCase = true)
                || "UserRegistration".equals(response?.action, ignoreCase = true))
    }

    private fun responseVerifyForRegistration(response: ActivateRegisterUserCreationGenericResponse?): Boolean {
        return (!response?.action.isNullOrEmpty() && (response?.action.equals("Registration", ignoreCase = true)
                || response?.action.equals("VerificationRegistration", ignoreCase = true)
                || response?.action.equals("UserRegistration", ignoreCase = true)))
    }

    private fun responseVerifyForUserCreation(response: ActivateRegisterUserCreationGenericResponse?): Boolean {
        return (!response?.action.isNullOrEmpty() && response?.action.equals("UserCreation", ignoreCase = true))
    }

    private fun responseVerifyForBlockedUser(response: ActivateRegisterUserCreationGenericResponse?): Boolean {
        // Blocked means userCreationBlocked equals "Y" in any case; a null value counts as not
        // blocked.
        return (response?.userCreationBlocked != null && "Y".equals(response.userCreationBlocked, ignoreCase = true))
    }

    /**
     * Widgets are found by their form tags; a missing tag leaves the field null, and every step
     * that uses it is skipped.
     */
    private fun setWidgetViews() {
        verificationCodeWidget = dynamicFormLayout.findViewWithTag("5")
        verificationCodeConfirmWidget = dynamicFormLayout.findViewWithTag("7")
        captchaWidget = (dynamicFormLayout.findViewWithTag<View>("9") as? BaseWidgetView)?.widgetView as? CaptchaWidget
        btnNext = dynamicFormLayout.findViewWithTag("10")
        btnCancel = dynamicFormLayout.findViewWithTag("11")
    }

    /**
     * chPinLength becomes both the minimum and maximum length, so only PINs of exactly that length
     * pass; for example "6" gives the pattern "#_{6}". reApplyProperties makes the new values take
     * effect.
     */
    private fun setVerificationCodeWidgetProperties(resTree: ActivateRegisterUserCreationGenericResponse) {
        verificationCodeWidget?.widgetView?.putPropertyValue(PropertyId.MAX_LENGTH.getPropertyId(), resTree.chPinLength)
        verificationCodeWidget?.widgetView?.putPropertyValue(PropertyId.MIN_LENGTH.getPropertyId(), resTree.chPinLength)
        verificationCodeWidget?.widgetView?.putPropertyValue(PropertyId.PATTERN.getPropertyId(),
                "#_{" + resTree.chPinLength + "}")


        verificationCodeConfirmWidget?.widgetView?.putPropertyValue(PropertyId.MAX_LENGTH.getPropertyId(), resTree.chPinLength)
        verificationCodeConfirmWidget?.widgetView?.putPropertyValue(PropertyId.MIN_LENGTH.getPropertyId(), resTree.chPinLength)
        verificationCodeConfirmWidget?.widgetView?.putPropertyValue(PropertyId.PATTERN.getPropertyId(),
                "#_{" + resTree.chPinLength + "}")

        (verificationCodeWidget?.widgetView as? SeparatedInputWidget)?.reApplyProperties()
        (verificationCodeConfirmWidget?.widgetView as? SeparatedInputWidget)?.reApplyProperties()

    }

    /**
     * Cancel removes this content fragment; only the new-PIN widget gets the index-3 listener.
     */
    private fun setListeners() {

        if (btnNext != null) {
            nextButtonClickListener()
        }

        if (btnCancel != null) btnCancel?.widgetView?.setOnClickListener { removeContentFragment() }

        (verificationCodeWidget?.widgetView as? SeparatedInputWidget)?.setSiWidgetListener(newPinSIWidgetListener)
    }

    private fun setCaptchaWidgetView(resTree: ActivateRegisterUserCreationGenericResponse) {
        if (captchaWidget != null) {
            val cap = captchaWidget
            // Only "Y" shows the captcha and starts loading it for m_ActivateCard, with progress
            // shown until onCaptchaLoaded. Otherwise the captcha is marked invisible and hidden,
            // so Next will not require it.
            if (!resTree.shwCapOnActOpts.isNullOrEmpty() && "Y".equals(resTree.shwCapOnActOpts, ignoreCase = true)) {
                cap!!.visibility = View.VISIBLE
                showProgressDialog()
                cap.setCaptchaWidgetListener(this)
                cap.loadCaptchaDetails("m_ActivateCard")
            } else {
                cap!!.putPropertyValue(PropertyId.IS_VISIBLE.getPropertyId(), "0")
                cap.visibility = View.GONE
            }
        }

    }

    /**
     * The "clear" and "clearSetPinFields" flags are left out. For example, {newPin=…, clear=Y}
     * sends only newPin.
     */
    private fun setActivateCardRequestParams() {
        for (entry in cardActivationParams.entries) {
            if (!entry.key.equals("clear", ignoreCase = true) && !entry.key.equals("clearSetPinFields", ignoreCase = true))
                activateCardRequestParams[entry.key] = entry.value
        }
    }

    /**
     * The progress dialog closes whether or not loading succeeded; the helper may then hide the
     * captcha again.
     */
    override fun onCaptchaLoaded(isLoaded: Boolean) {
        hideProgressDialog()
        activateCardUtil.hideIfCardTaskActive(captchaWidget)

    }

    /**
     * Runs whenever the page's visibility changes; the data is reloaded only when the page becomes
     * visible.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            cardActivationParams = (moduleContainerCallback?.data as MutableMap<String, String>?)!!
            responseTree = moduleContainerCallback?.getSharedObjData("responseObject") as? ActivateRegisterUserCreationGenericResponse
            // A missing value turns into the text "null" here, which is not "Y". Writing "N" back
            // means a requested clear happens only once.
            clearSetPinFieldsData = moduleContainerCallback?.getData("clearSetPinFields").toString()
            moduleContainerCallback?.addData("clearSetPinFields", "N")

            responseTree?.let { resTree ->

                if (!responseTree?.chPinLength.isNullOrEmpty() && Integer.parseInt(resTree.chPinLength!!) > 0)
                    setVerificationCodeWidgetProperties(resTree)

                setCaptchaWidgetView(resTree)

                if (!responseTree?.fullMaskCardNo.isNullOrEmpty()) {
                    maskCardNumber = responseTree?.fullMaskCardNo!!
                }

                if (!responseTree?.cardProgramName.isNullOrEmpty()) {
                    cardPrg = responseTree?.cardProgramName!!
                }

            }

            setCardData()


            // For ActivationRegistration the Next button is relabelled with message 10087.
            if (btnNext?.widgetView != null && !responseTree?.action.isNullOrEmpty() && "ActivationRegistration".equals(responseTree?.action, ignoreCase = true)) {
                (btnNext?.widgetView as? ButtonWidget)?.text = RoomDataBaseUtil.getMessageText("10087")
            }

            setVerificationCodeNCodeConfirmWidget()

            if (vc_id.isNullOrEmpty()) {
                vc_id = ActivateCardPinSet::class.java.simpleName
            }

            moduleContainerCallback?.updateParentNavigation(getActivity(), vc_id)

        }

        moduleContainerCallback?.handleModuleTitle(true)

        // The clear comes after setVerificationCodeNCodeConfirmWidget has restored saved PINs, so
        // a requested clear wins over them.
        if ("Y".equals(clearSetPinFieldsData, ignoreCase = true)) {
            clearData()
            initMandatoryWidgets()
        }

    }

    /**
     * Puts back the "newPin" and "confirmPin" values that onLeftButtonClicked saved in the
     * container, then focuses the new-PIN widget.
     */
    private fun setVerificationCodeNCodeConfirmWidget() {
        if (verificationCodeWidget != null && verificationCodeConfirmWidget != null) {
            val newPin = cardActivationParams["newPin"]
            if (newPin != null) (verificationCodeWidget?.widgetView as? SeparatedInputWidget)?.text = newPin

            val confirmPin = cardActivationParams["confirmPin"]
            if (confirmPin != null) (verificationCodeConfirmWidget?.widgetView as? SeparatedInputWidget)?.text = confirmPin
        }

        verificationCodeWidget?.widgetView?.isFocusable = true
        verificationCodeWidget?.widgetView?.requestFocus()

    }

    /**
     * The card view is redrawn with the pre-active layout only when both the masked number and the
     * program name are known.
     */
    private fun setCardData() {
        if (!maskCardNumber.isNullOrEmpty()) {
            if (!cardPrg.isNullOrEmpty()) {
                cardData["card.fullMaskedCardNo"] = maskCardNumber
                cardData["card.cardPrgId"] = cardPrg
                cardContainer?.removeAllViews()
                CardVCUtil.populateCardViewFromMap(cardContainer, R.layout.pre_active_card_view, cardData, this, "PreActiveCardView")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Saves the typed PINs in the container before stepping back, so
     * setVerificationCodeNCodeConfirmWidget can restore them. Returning true marks the click as
     * handled.
     */
    override fun onLeftButtonClicked(): Boolean {

        if (moduleContainerCallback != null) {
            val newPin = (verificationCodeWidget?.widgetView as? SeparatedInputWidget)?.text
            moduleContainerCallback?.addData("newPin", newPin)
        }

        val confirmPin = (verificationCodeConfirmWidget?.widgetView as? SeparatedInputWidget)?.text
        moduleContainerCallback.addData("confirmPin", confirmPin)

        moduleContainerCallback?.goPrev()

        return true
    }


}
