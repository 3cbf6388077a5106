/*
 * Drives one card-activation step inside a module container, collecting verification inputs and
 * either handing them to the next step or sending the activation request itself. When the fragment
 * becomes visible, setMenuVisibility reads the shared response object and a "clear" flag from the
 * container. It then builds either proc-opt verification fields or the dynamic form, configures
 * the captcha and draws the card preview. A Next tap routes collected values to one of three
 * places: the container's set-pin step, a new registration module, or activateCard. The
 * activateCard reply then opens a blocked-user registration module, a success dialog or a success
 * jump. The captcha and button references are shared state: onActivityCreated resolves them from
 * the parent layout, and init later replaces them with the dynamic form's widgets.
 */
package com.i2c.mcpcc.activatecard.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import com.i2c.mcpcc.activation.api.ActivateCardService
import com.i2c.mcpcc.activatecard.ActivateCardFieldHelper
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.otp.config.FragmentConfiguration
import com.i2c.mcpcc.model.ActivateRegisterUserCreationGenericResponse
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.procoptsfieldlocaldb.response.ResponsePayload
import com.i2c.mcpcc.response.ProcGroup
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.CaptchaWidgetCallback
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.AbstractInputWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.CaptchaWidget
import java.util.concurrent.ConcurrentHashMap

class ActivateCardAccountVerification : DynamicVerificationFragment(), CaptchaWidgetCallback {

    /**
     * Starts as a freshly constructed response and is replaced in setMenuVisibility by the
     * container's shared "responseObject", which may be null; getViewResId and getVCID read it, so
     * their branch depends on when they are called.
     */
    private var responseTree: ActivateRegisterUserCreationGenericResponse?=ActivateRegisterUserCreationGenericResponse()
    /**
     * Request body for activateCard: the Next handler merges form values in with putAll,
     * overwriting equal keys, and captcha entries are added on top.
     */
    private val cardActivationParams: MutableMap<String, String> = ConcurrentHashMap()
    private var captchaWidget: CaptchaWidget? = null
    private var btnNext: BaseWidgetView? = null
    private var btnCancel: BaseWidgetView? = null
    private var maskCardNumber: String= ""
    private var cardPrg: String = ""
    private val cardData: MutableMap<String, String> = ConcurrentHashMap()
    private lateinit var cardContainer : LinearLayout
    private var cardVCUtilConfig: CardVCUtil.CardVCUtilConfiguration? = null
    /**
     * Holds the container's "clear" entry as text; a missing entry becomes "null" through
     * toString, which fails the case-insensitive "Y" checks and so behaves like "N".
     */
    private var clearFieldsData:String="N"
    private val activateCardUtil: ActivateCardFieldHelper by lazy { ActivateCardFieldHelper() }
    /**
     * Fixed request key under which setCardActivationParamsFromCaptchaWidget stores the captcha
     * widget's encCaptchaId.
     */
    private val placeHolderCaptchaRequest = "cardActivationRequestObject.encCaptchaVerId"
    private val cardReferenceNumber = "cardReferenceNo"
    private val activateVerificationProcOptVc = "ActivateVerificationProcOpts"
    /**
     * Compared with verificationOptsTech4ActReg: a match selects proc-opt verification fields,
     * anything else (including null) selects the dynamic form.
     */
    private val verificationProcOptValue = "2"

    /**
     * Returns a view id in proc-opt mode and a layout resource otherwise, chosen by the response
     * held at the time of the call.
     */
    override fun getViewResId() = if (verificationProcOptValue.equals(responseTree?.verificationOptsTech4ActReg)) {
        R.id.llMain
    } else {
        R.layout.activate_card_account_verification
    }

    override fun getVCID(): String {
        return if (verificationProcOptValue.equals(responseTree?.verificationOptsTech4ActReg)) {
            activateVerificationProcOptVc
        } else {
            // Only this branch also writes the class's simple name into vc_id as a side effect.
            ActivateCardAccountVerification::class.java.simpleName.also { vc_id = it }
        }
    }


    /**
     * Hides the parent layout's captcha and buttons before any response data is known, then draws
     * a card view with no card data; setMenuVisibility later replaces it with the pre-active view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        cardContainer = contentView.findViewById(R.id.bg_view)
        initHideProcOptFromParent()
        cardVCUtilConfig = CardVCUtil.CardVCUtilConfiguration()
        cardVCUtilConfig?.cardContainerView = cardContainer
        cardVCUtilConfig?.baseFragment = this
        cardVCUtilConfig?.cardData = null
        CardVCUtil.showCardView(cardVCUtilConfig)
    }

    private fun initHideProcOptFromParent(){
        // Both casts are safe casts, so a missing or differently typed view leaves captchaWidget
        // null and later ?. calls do nothing.
        captchaWidget = (contentView.findViewById<View>(R.id.captchaWidget) as? BaseWidgetView)?.widgetView as? CaptchaWidget
        btnNext = contentView.findViewById(R.id.btnNext)
        btnCancel = contentView.findViewById(com.i2c.mobile.R.id.btnCancel)
        captchaWidget?.visibility = View.GONE
        btnNext?.visibility = View.GONE
        btnCancel?.visibility = View.GONE
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate so the base fragment already sees this screen's
        // id while it initialises.
        vc_id = getVCID()
        super.onCreate(savedInstanceState)
    }


    /**
     * Success path without a dialog: the clear flag is forwarded as "clearSetPinFields" ("Y" only
     * for a case-insensitive "Y", otherwise "N") before jumping to the "ActivateCardSuccess" step.
     */
    private fun addDataToContainerAndCardSuccessJump(){
        if (clearFieldsData.equals("Y",true)){
            moduleContainerCallback?.addData("clearSetPinFields", "Y")
        }else{
            moduleContainerCallback?.addData("clearSetPinFields", "N")
        }
        moduleContainerCallback?.jumpTo("ActivateCardSuccess")
    }

    /**
     * Set-pin path: all collected values go into the container, the clear flag is forwarded, and
     * the keyboard is hidden before goNext moves to the following step.
     */
    private fun addDataToModuleContainerCallbackPinFields(reqData: Map<String, String>){
        moduleContainerCallback?.addData(reqData)
        if (clearFieldsData.equals("Y",true)){
            moduleContainerCallback?.addData("clearSetPinFields", "Y")
        }else{
            moduleContainerCallback?.addData("clearSetPinFields", "N")
        }
        hideKeyborad()
        moduleContainerCallback?.goNext()
    }

    /**
     * proceed to the next step after filling in the initial Activation Card data.
     */
    private fun addFragmentForNextButtonClick(reqData: Map<String, String>){
        val menuItem = DashboardMenuItem()
        // The module is built from a menu item carrying only the "m_RegisterCard" task id; the
        // result is cast to ModuleContainer, so any other fragment type throws ClassCastException.
        menuItem.taskId= "m_RegisterCard"

        val frgToAdd = AppUtils.createFragmentForMenu(activity, menuItem)
        // The caller only gets here with non-empty reqData, so "requestMap" is normally always
        // attached.
        if (reqData.isNotEmpty()) {
            (frgToAdd as ModuleContainer).addSharedDataObj("requestMap", reqData)
        }

        (frgToAdd as ModuleContainer).addData("isFirst", "Y")
        // The registration module receives the same response object this step works from.
        frgToAdd.addSharedDataObj("responseObject", responseTree)
        addFragmentOnTop(frgToAdd)
    }

    /**
     * Proc-opt mode only: reveals the buttons hidden in onActivityCreated, applies the captcha
     * rule and binds the click handlers.
     */
    private fun showProcFieldsFromParents(){
        btnNext?.visibility = View.VISIBLE
        btnCancel?.visibility = View.VISIBLE
        showHideCaptcha()
        clickListener()
    }

    /**
     * Wraps the whole field list in a single ProcGroup; the configuration must be set before
     * drawing, and IME actions are set last because they need the drawn fields.
     */
    private fun setProcOptFields(fieldList: List<ProcOptFieldList>?){
        if (fieldList==null) return
        val fragmentConfiguration = FragmentConfiguration()
        fragmentConfiguration.isProcOptVisible = true
        fragmentConfiguration.isProcOptEditable = true
        setConfigurations(fragmentConfiguration) // set fragment Configuration
        val responsePayload = ResponsePayload()
        val procGroupList: MutableList<ProcGroup> = ArrayList()
        val procGroupItem = ProcGroup()
        procGroupItem.setProcOptFieldList(fieldList)
        procGroupList.add(procGroupItem)
        responsePayload.verificationFields = procGroupList
        redrawVCPropsForProcOpt()
        resetDynamicFieldsVisibility()
        drawVerificationFields(responsePayload) // to setup the fields
        setImeActionProc()
    }

    /**
     * Rebuilds the form only when the clear flag is "Y"; with any other value the previously drawn
     * fields are left as they are.
     */
    private fun setProcOptFieldsValue(resTree: ActivateRegisterUserCreationGenericResponse){
        if (clearFieldsData.equals("Y",true)) {
            if (verificationProcOptValue.equals(resTree.verificationOptsTech4ActReg)) {
                setProcOptFields(resTree.procOptVerFields)
                showProcFieldsFromParents()
            } else {
                // Dynamic-form mode: the form is drawn into llMain and init resolves the captcha
                // and buttons by their dynamic id and tags.
                setDynamicField(contentView.findViewById(R.id.llMain))
                init() // to initialize all widgets
                if (resTree.accessCodeLength.isNullOrEmpty().not()) {
                    // Publishes the server's access-code length into the widget cache under the
                    // placeholder key that form widgets can read.
                    CacheManager.getInstance().addWidgetData("\$AccessCodeLength\$", resTree.accessCodeLength) // to set Access code Length
                }
                showHideFields()
                // clearData is posted 50 ms later on the main looper, so it runs after the current
                // pass that drew and configured the fields has finished.
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    this.clearData()

                }, 50)
            }
        }
        }


    /**
     * Re-resolves the captcha by dynamic widget id "11" and the Next and Cancel buttons by tags
     * "12" and "13", replacing references taken from the parent layout.
     */
    fun init() {
        captchaWidget = (getDynamicWidgetById("11")?.widgetView) as? CaptchaWidget
        btnNext = dynamicFormLayout?.findViewWithTag("12")
        btnCancel = dynamicFormLayout?.findViewWithTag("13")
    }

    /**
     * Back navigation clears the entered pins and the shared response before goPrev; returning
     * true reports the click as handled, false when no container is attached.
     */
    override fun onLeftButtonClicked(): Boolean {
        if(moduleContainerCallback!=null){
            moduleContainerCallback?.addData("newPin",null)
            moduleContainerCallback?.addData("confirmPin",null)
            moduleContainerCallback?.addSharedDataObj("responseObject", null)
            moduleContainerCallback?.goPrev()
            return true
        }
        return false
    }

    /**
     * Next handler: the set-pin check is tested first and takes precedence over the registration
     * and activation checks.
     */
    fun clickListener() {
        (btnNext?.widgetView as? ButtonWidget)?.apply {
            this.setTouchListener {
                // With no response there is nothing to route on, so the tap is ignored.
                if (responseTree == null) return@setTouchListener
                val reqData = getParametersValues()
                // Lets the helper adjust the collected values using the current response before
                // the emptiness check.
                activateCardUtil.prepareParameters(reqData, responseTree)
                // An empty map means no values were collected, and nothing happens.
                if (reqData.isEmpty().not()) {
                    if (responseVerifyForActivationRegistrationWithSetPin(responseTree!!)) {
                        addDataToModuleContainerCallbackPinFields(reqData)

                    } else {
                        cardActivationParams.putAll(reqData)
                        // when captcha is shown on activation options, add captcha params to the map.
                        if (!responseTree?.shwCapOnActOpts.isNullOrEmpty() && "Y".equals(responseTree?.shwCapOnActOpts,true)) setCardActivationParamsFromCaptchaWidget()
                        // Action "ActivationRegistration" opens the registration module; any other
                        // action calls the activation service directly.
                        if (resposeVerifyForActivationRegistration(responseTree!!)) {
                            addFragmentForNextButtonClick(reqData)

                        }else{
                            activateCard(cardActivationParams)
                        }
                    }
                }
            }
        }
        setCancelButton()
    }

    private fun setCancelButton() {
        btnCancel?.widgetView?.adjustTouchTarget("0,20,0,20")
        btnCancel?.widgetView?.setOnClickListener {
            // Cancel removes the content fragment instead of stepping back through the container.
            removeContentFragment()
        }
    }

    private fun showSuccessDialog(response: ActivateRegisterUserCreationGenericResponse, appConstant: String) {
        val successDialog = ActivateCardSuccessDialog(context, this, appConstant, response, this)
        showDialogWithBlurredBackground(successDialog)
    }

    private fun responseVerifyForActivationRegistrationWithSetPin(resTree : ActivateRegisterUserCreationGenericResponse):Boolean{
        // True for a non-empty action other than "ActivationRegistration" with isSetPin set, or
        // for "ActivationRegistration" with isShowSetPin set. Example: action
        // "ActivationRegistration" with isShowSetPin false gives false here, and the Next handler
        // then opens the registration module.
        return ((!resTree.action.isNullOrEmpty()) && (!"ActivationRegistration".equals(resTree.action,true)) && (resTree.isSetPin))||("ActivationRegistration".equals(resTree.action,true) && resTree.isShowSetPin)
    }
    private fun responseVerifyForUserCreation(response : ActivateRegisterUserCreationGenericResponse):Boolean{
        // Case-insensitive "UserCreation" selects the user-registration success dialog.
        return ((response.action!=null) && ("UserCreation".equals(response.action,true)))
    }

    private fun resposeVerifyForActivationRegistration(resTree : ActivateRegisterUserCreationGenericResponse):Boolean{
        return (!resTree.action.isNullOrEmpty()) && (("ActivationRegistration").equals(resTree.action,true))
    }

    private fun responseVerifyForRegistration(response : ActivateRegisterUserCreationGenericResponse):Boolean{
        // Any of "Registration", "VerificationRegistration" or "UserRegistration"
        // (case-insensitive) selects the register-card success dialog.
        return ((response.action!=null) && ("Registration".equals(response.action,true) || "VerificationRegistration".equals(response.action,true) || "UserRegistration".equals(response.action,true)))
    }


    /**
     * Acts only on a captcha that is already visible: it registers this fragment as the captcha
     * listener and loads captcha details for "m_ActivateCard".
     */
    private fun setCaptchaWidget(resTree: ActivateRegisterUserCreationGenericResponse) {
        val captchaWidget = this.captchaWidget
        if (captchaWidget !=null && captchaWidget.visibility == View.VISIBLE) {
            if (!verificationProcOptValue.equals(resTree.verificationOptsTech4ActReg)) {

                // In dynamic-form mode the field is re-read from tag "11"; the local captchaWidget
                // used below still refers to the widget found before.
                this.captchaWidget = (dynamicFormLayout?.findViewWithTag<View>("11") as? BaseWidgetView)?.widgetView as? CaptchaWidget
            }
            captchaWidget.setCaptchaWidgetListener(this) // to set captchaListener
            captchaWidget.loadCaptchaDetails("m_ActivateCard") // to set placeholder to Captcha
        }
    }

    /**
     * A hidden or missing captcha adds nothing; otherwise it adds two entries: the selected ids
     * under the widget's own placeholder property, and the encrypted captcha id under the fixed
     * request key.
     */
    private fun setCardActivationParamsFromCaptchaWidget() {
        if (captchaWidget==null || captchaWidget?.visibility != View.VISIBLE) return
        val selectedCaptchaValue =
            captchaWidget?.selectedIds as String
        val placeholderName = captchaWidget?.getPropertyValue(
            PropertyId.WIDGET_PLACEHOLDER.propertyId
        )
        captchaWidget?.getPropertyValue(
            PropertyId.WIDGET_PLACEHOLDER.propertyId
        )
        cardActivationParams[placeholderName as String] = selectedCaptchaValue
        cardActivationParams[placeHolderCaptchaRequest] = captchaWidget?.encCaptchaId as String
    }

    /**
     * The progress dialog is shown once the call is built and is hidden in both callbacks before
     * any other handling.
     */
    private fun activateCard(activateCardMap: Map<String, String>) {
        val registrationService: ActivateCardService = ServiceLocator.getServiceManager().getService(ActivateCardService::class.java)
        val call = registrationService.activateCard(activateCardMap)
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<ActivateRegisterUserCreationGenericResponse>>(activity) {
            override fun onError(errorResponseCode: ResponseCodes) {
                super.onError(errorResponseCode)
                // A failed activation clears the entered values and uses up one captcha attempt; a
                // visible captcha is then reloaded and mandatory-field tracking is re-initialised.
                clearParametersValues(contentView as ViewGroup)
                Methods.decrementCaptchaAttempts(captchaWidget,"m_ActivateCard")
                hideProgressDialog()
                if (captchaWidget!=null){
                    if (captchaWidget?.visibility == View.VISIBLE) {
                        captchaWidget?.loadCaptchaDetails("m_ActivateCard")
                        initMandatoryWidgets()
                    }
                }
            }
            override fun onSuccess(objectServerResponse: ServerResponse<ActivateRegisterUserCreationGenericResponse>) {
                hideProgressDialog()
                // A null payload leaves the screen as it is after hiding progress.
                objectServerResponse.responsePayload?.let { resPayload ->
                    if (resPayload.userCreationBlocked?.isNotEmpty() == true && "Y".equals(resPayload.userCreationBlocked, true)) {
                        // A case-insensitive "Y" in userCreationBlocked opens the
                        // "m_UserRegistration" module with the "blocked" flag instead of the
                        // success flow.
                        AppUtils.createFragmentForTask(this@ActivateCardAccountVerification.context, "m_UserRegistration", false)
                            ?.let {
                                (it as? ModuleContainer)?.let { frgContainer ->
                                    frgContainer.addSharedDataObj("blocked", resPayload.userCreationBlocked)
                                    addFragmentOnTop(frgContainer)
                                }

                            }
                    } else {
                        showActivateCardSuccessDialog(resPayload)
                    }
                }
            }
        })
    }

    /**
     * Priority is fullMaskCardNo, then maskCardNo, then maskedCardNo; e.g. empty full mask and
     * non-empty maskCardNo uses maskCardNo. When all three are empty, the previous value is kept.
     */
    private fun setMaskCardNumber(resTree: ActivateRegisterUserCreationGenericResponse){
        val fullMaskCardNo = resTree.fullMaskCardNo
        val maskCardNo = resTree.maskCardNo
        val maskedCardNo = resTree.maskedCardNo

        if(fullMaskCardNo.isNullOrEmpty().not()){
            maskCardNumber = fullMaskCardNo
        } else if(maskCardNo.isNullOrEmpty().not()){
            maskCardNumber = maskCardNo
        } else if(maskedCardNo.isNullOrEmpty().not()){
            maskCardNumber = maskedCardNo
        }
    }

    /**
     * Feeds the masked number and program name into the pre-active card view under both the
     * widget-source keys and the card.* keys.
     */
    private fun setCardData(){
        cardData.clear()
        cardData[WidgetSource.CARD_MASKEDNO.value] = maskCardNumber
        cardData[WidgetSource.CARD_CH_NAME.value] = cardPrg
        cardData["card.fullMaskedCardNo"] = maskCardNumber
        cardData["card.cardPrgId"] = cardPrg
    }

    /**
     * Opens the module for taskId with the response shared. "isFirst" is "Y" for "Registration",
     * "N" for "VerificationRegistration" or "UserRegistration", and unset otherwise. The container
     * is first reset to "ActivateCardNumber" with pins cleared.
     */
    fun moduleCall(taskId: String?, response: ActivateRegisterUserCreationGenericResponse?) {
        val menuItem = DashboardMenuItem()
        menuItem.taskId = taskId
        val frgToAdd = AppUtils.createFragmentForMenu(
            activity, menuItem
        )
        (frgToAdd as ModuleContainer).addSharedDataObj("responseObject", response)
        if ("Registration".equals(response?.action, true)) {
            frgToAdd.addData("isFirst", "Y")
        } else if ("VerificationRegistration".equals(response?.action, true) || "UserRegistration".equals(response?.action, true)) {
            frgToAdd.addData("isFirst", "N")
        }
        if (this.moduleContainerCallback !=null){
            this.moduleContainerCallback?.addData("newPin", null)
            this.moduleContainerCallback?.addData("confirmPin", null)
            this.moduleContainerCallback?.addData("refresh_data", "N")
            this.moduleContainerCallback?.jumpTo("ActivateCardNumber")
        }
        addFragmentOnTop(frgToAdd)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // Runs each time the fragment becomes visible, so the response and the clear flag
            // always come from the container's latest values.
            this.responseTree = this.moduleContainerCallback?.getSharedObjData("responseObject") as? ActivateRegisterUserCreationGenericResponse
            clearFieldsData = this.moduleContainerCallback?.getData("clear").toString()
            // Resetting "clear" to "N" means the next visit keeps its fields unless the flag is
            // set to "Y" again.
            moduleContainerCallback?.addData("clear", "N")
            responseTree?.let { resTree ->
                setMaskCardNumber(resTree) // to set maskedCardNumber
                resTree.cardProgramName?.let { pgmName ->
                    if (pgmName.isNullOrEmpty().not()) {
                        cardPrg = pgmName // to set cardProgramName
                    }
                }
                setProcOptFieldsValue(resTree)
                setCaptchaWidget(resTree)
            }

            // The pre-active card view is drawn only when both the masked number and the program
            // name are known.
            if(maskCardNumber.isNullOrEmpty().not()){
                if(cardPrg.isNullOrEmpty().not()){
                    setCardData()
                    // Requires onActivityCreated to have set cardContainer; this removes the
                    // default card view drawn there.
                    cardContainer.removeAllViews()
                    CardVCUtil.populateCardViewFromMap(cardContainer, R.layout.pre_active_card_view, cardData, this, "PreActiveCardView")
                }
            }
            if (vc_id.isNullOrEmpty()){
                vc_id = "ActivateCardAccountVerification"
            }
        }
        // The title update and the accessibility focus run on every visibility change, visible or
        // not.
        moduleContainerCallback?.handleModuleTitle(true)
        val accessibilityManager =
            activity.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        val isScreenReaderOn = accessibilityManager?.isTouchExplorationEnabled == true
        // With touch exploration on, focus moves to the container's left button and a focus event
        // is sent so the screen reader announces it.
        if (isScreenReaderOn) {
            this.moduleContainerCallback.leftButton?.let { leftButton ->
                leftButton.isFocusable = true
                leftButton.isFocusableInTouchMode = true
                leftButton.requestFocus()
                leftButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }
    }

    /**
     * Builds the list of visible field names from the activation options and adds
     * "Visual_Verification" when the captcha is shown. Every other widget is hidden, then the UI
     * is refreshed, and only after that are widgets re-resolved and listeners re-bound.
     */
    fun showHideFields() {
        val activateCardArrayList = ArrayList<String>()
        val additionalField = ArrayList<String>()
        responseTree?.let { resTree ->
            val activationOptions = resTree.activationOptions
            if (activationOptions.isNullOrEmpty().not()) {
                if (activationOptions.isEmpty().not()) {
                    activateCardUtil.mapCardOptionFields(activationOptions, activateCardArrayList, additionalField)
                }
            }
        }
        if (showHideCaptcha()) activateCardArrayList.add("Visual_Verification")
        activateCardUtil.hideInvisibleWidgets(activateCardArrayList, dynamicFormLayout)
        activateCardUtil.updateDynamicFieldProperties(additionalField, activateCardArrayList, responseTree, dynamicData)

        refreshUI(contentView.findViewById<LinearLayout>(R.id.llMain))
        initMandatoryWidgets()
        init()
        clickListener()
    }

    /**
     * The captcha is shown only when set-pin is off and shwCapOnActOpts is "Y" (case-insensitive).
     * Both the IS_VISIBLE property and the view visibility are written, and false is returned when
     * the response or the captcha is null.
     */
    private fun showHideCaptcha() : Boolean{
        responseTree?.let { resTree ->
            captchaWidget?.let { captcha ->
                if (resTree.isSetPin.not() && "Y".equals(resTree.shwCapOnActOpts,true)){
                    captcha.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
                    captcha.visibility = View.VISIBLE
                    return true
                }else{
                    captcha.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                    captcha.visibility = View.GONE
                }
            }
        }
        return false
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCaptchaLoaded(isLoaded: Boolean) {
        // Ignores isLoaded and always lets the helper decide whether to hide the captcha.
        activateCardUtil.hideIfCardTaskActive(captchaWidget)
    }

    private fun showActivateCardSuccessDialog(
        response: ActivateRegisterUserCreationGenericResponse
    ) {
        // Carries the card reference number held from earlier onto the server's reply, so the
        // dialog can show it.
        if (responseTree?.cardReferenceNo.isNullOrEmpty().not()) {
            response.cardReferenceNo = responseTree?.cardReferenceNo
        }
        if (responseVerifyForRegistration(response)) {
            showSuccessDialog(response,"m_RegisterCard")
        } else if (responseVerifyForUserCreation(response)) {
            showSuccessDialog(response,"m_UserRegistration")
        } else {
            addDataToContainerAndCardSuccessJump()
        }
    }

    /**
     * For each child of the dynamic form, finds the widget tagged with that child's tag and
     * empties it when it is an input widget; other widgets are skipped by the safe cast.
     */
    fun clearData(){
        var dynamicData = dynamicFormLayout?.childCount ?: 0
        for (i in 0..dynamicData) {
            var tag = dynamicFormLayout?.getChildAt(i)?.tag
            var view = dynamicFormLayout?.getChildAt(i)?.findViewWithTag<BaseWidgetView>(tag)?.widgetView
            (view as? AbstractInputWidget)?.setText("")
        }
    }
}
