/*
 * Runs one step of a card registration form: it shows the card being registered, collects a
 * mailing address, and submits the combined request. Each time the fragment becomes visible,
 * setMenuVisibility reads the shared request map and response object from the module container,
 * caches the state and country lists, applies the server's field options, and sets up the captcha
 * and terms widgets. On Next, the form values, the stored card reference number and any captcha
 * answer are merged into dataMap and posted by verifyCardService. The reply then decides what
 * happens next: the container advances, a blocked-user module opens, or a success dialog appears.
 * The Next listener is installed only through updateFieldsProcOptData, so the form must have gone
 * through a cleared pass with a non-empty option field list before anything can be submitted.
 */
package com.i2c.mcpcc.registercard.fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.model.ActivateRegisterUserCreationGenericResponse
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.r1.cardapi.CardRegistrationApi
import com.i2c.mcpcc.r1.cardform.CardFormMapper
import com.i2c.mcpcc.registercard.response.RegisterCardGenericListData
import com.i2c.mcpcc.registercard.response.RegisterCardProcOptFields
import com.i2c.mcpcc.registercard.response.TermsAndConditionsResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.listener.CaptchaWidgetCallback
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.selector.callback.DataFetcherCallback
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.AbstractWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.CaptchaWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.HTMLWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt
import java.util.concurrent.ConcurrentHashMap

/**
 * Passes itself to the captcha widgets as their listener (onCaptchaLoaded) and to the terms
 * HTMLWidget's initData; onDataFetched opens the chosen terms document.
 */
class RegisterCardMailingAddress : DynamicFormFragment(), DataFetcherCallback, CaptchaWidgetCallback {
    /**
     * Holds the terms content under a single key ("a-HTML" or "a-PDF"). initData rebuilds it on
     * every call, and onDataFetched looks up the key it receives in this map.
     */
    private var htmlWidgetArray: MutableMap<String, Any>? = null
    private var registerCardData: ActivateRegisterUserCreationGenericResponse? = null
    /**
     * Set from the container's "clear" value each time the fragment becomes visible; only "Y", in
     * any case, triggers a full rebuild of the form.
     */
    private var clearFormData: String = "N"
    private lateinit var cardContainer: LinearLayout
    /**
     * Rebuilt by updateCardView with exactly two keys, the masked number and the program, which
     * feed the pre-active card view.
     */
    private val cardData: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * Names of the selector data sets ("states", "countries") filled from the current response;
     * cleared on each rebuild and passed to applyProcOptions.
     */
    private val visibleComboList: MutableList<String> = ArrayList()
    /**
     * Assigned only from a non-empty response value, so a response without a masked number keeps
     * the one from an earlier visit.
     */
    private var maskCardNumber: String = ""
    private var cardPrg: String = ""
    /**
     * Replaced by the container's requestMap object each time the fragment becomes visible. Next
     * adds entries to it and posts it, and it is never cleared here.
     */
    private var dataMap: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * Keyed by procFieldId. setData checks key presence ("address1", "city", ...) before
     * prefilling a field.
     */
    private var mData: MutableMap<String, RegisterCardProcOptFields> = ConcurrentHashMap()
    private var btnNext: BaseWidgetView? = null
    private var btnCancel: BaseWidgetView? = null
    private var captchaWidget: BaseWidgetView? = null
    /**
     * Form parameters read by getParametersValues on each Next press; an empty result means
     * nothing is submitted.
     */
    private var keyMapValue: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * Wires the Next and Cancel buttons found by init(), so it must run after init(). It is called
     * from updateFieldsProcOptData on every rebuild, which sets the listeners again on the new
     * widgets.
     */
    private fun clickListener() {
        btnNext?.let {
            val buttonWidget = it.widgetView as? ButtonWidget
            buttonWidget?.setTouchListener {action ->
                // Handle terms & conditions if showing
                dynamicFormLayout?.findViewWithTag<View>("10")?.let { termsView ->
                    val toggleBtnWgt = (termsView as? BaseWidgetView)?.widgetView as? ToggleBtnWgt
                    // Only a checked toggle writes the agreement flag. An unchecked one removes
                    // that key from dataMap.
                    if (toggleBtnWgt?.isChecked == true) {
                        dataMap[termsAndConditionsPlaceHolder] = "true"
                    } else {
                        dataMap.remove(termsAndConditionsPlaceHolder)
                    }
                }
                // Re-reads the form on every press so that edits made after a failed attempt are
                // sent.
                setParamValues()
                // An empty parameter map skips the whole submission, captcha check included.
                if (keyMapValue.isNotEmpty()) {
                    // Add card reference number from stored data
                    val cardReferenceNo = registerCardData?.cardReferenceNo
                    if (!cardReferenceNo.isNullOrEmpty()) {
                        // The stored reference number is written last into keyMapValue, so it
                        // replaces any form value under the same key.
                        keyMapValue[cardReferenceNumber] = cardReferenceNo
                    }
                    // Form values overwrite keys already in dataMap. Keys from an earlier attempt
                    // that are not overwritten stay in the map.
                    dataMap.putAll(keyMapValue)
                    // With no captcha widget, or a hidden one, the request is submitted directly. A visible
                    // captcha must validate first; if it does not, nothing is sent.
                    captchaWidget?.let { widget ->
                        if (widget.widgetView?.visibility == View.VISIBLE) {
                            if ((widget.widgetView as? CaptchaWidget)?.validate() == true) {
                                // The captcha answer goes under the key named by the widget's own
                                // placeholder property. Its encrypted id goes under
                                // placeHolderCaptchaRequest.
                                dataMap[widget.widgetView.getPropertyValue(
                                    PropertyId.WIDGET_PLACEHOLDER.propertyId)] =
                                    (widget.widgetView as CaptchaWidget).selectedIds
                                dataMap[placeHolderCaptchaRequest] = (widget.widgetView as CaptchaWidget).encCaptchaId
                                verifyCardService(dataMap)
                            }
                        } else {
                            verifyCardService(dataMap)
                        }
                    } ?: verifyCardService(dataMap)
                }
            }
        }
        (btnCancel?.widgetView as? ButtonWidget)?.let { cancelButton ->
            cancelButton.adjustTouchTarget("0,30,0,30")
            // Cancel only removes this content fragment and sends no request.
            cancelButton.setOnClickListener {
                removeContentFragment()
            }
        }
    }
    /**
     * Request key that carries the encrypted captcha id next to the selected answer.
     */
    private val placeHolderCaptchaRequest = "cardActivationRequestObject.encCaptchaVerId"
    /**
     * Shared-data key under which the container holds the request map that this step extends.
     */
    private val requestMap = "requestMap"
    /**
     * Selector data set names used both for the cache and in visibleComboList.
     */
    private val dataSourceStates = "states"
    private val dataSourceCountries = "countries"
    //FIELD IDs
    private val cardReferenceNumber = "cardReferenceNo"
    /**
     * Request key set to "true" only while the terms toggle is checked.
     */
    private val termsAndConditionsPlaceHolder = "cardRegistration.agreeWithTermsAndConditions"
    private val numeric = "N";
    /**
     * Created on first use, which is the first applyProcOptions call.
     */
    private val registerCardUtil by lazy {
        CardFormMapper()
    }
    private val one = "1";
    private val five = "5";

    /**
     * Later entries with the same procFieldId replace earlier ones. ConcurrentHashMap accepts no
     * null keys or values, so a null id would throw.
     */
    private fun createMapFromList(
        procOptFieldsList: List<RegisterCardProcOptFields>
    ): MutableMap<String, RegisterCardProcOptFields> {
        val map: MutableMap<String, RegisterCardProcOptFields> = ConcurrentHashMap()
        for (fields in procOptFieldsList) {
            map[fields.procFieldId] = fields
        }
        return map
    }

    /**
     * Starts from a new empty map on each call, so only the latest type's entry exists. "HTML"
     * decodes the terms bytes as UTF-8 and stores them only if the text is non-empty. "PDF" stores
     * showTermsAndConditions. Any other type leaves the map empty.
     */
    private fun initData(type: String) {
        htmlWidgetArray = HashMap<String, Any>()
        if (type.equals("HTML", ignoreCase = true)) {
            if (registerCardData?.termsAndCondtions != null) {
                val reaSource = String(
                    registerCardData?.termsAndCondtions!!,
                    Charsets.UTF_8
                )
                if (reaSource.isNotEmpty()) {
                    htmlWidgetArray!!.put("a-HTML", reaSource)
                }
            }
        } else if (type.equals("PDF", ignoreCase = true)) {
            // registerCardData is non-null here because the only caller runs after
            // setMenuVisibility's null check.
            htmlWidgetArray!!.put("a-PDF", registerCardData!!.showTermsAndConditions)
        }
    }
    /**
     * Prefills an address input only when the response has a non-empty value and the option fields
     * include the matching id. For example, a non-empty addrLine1 with "address1" in mData fills
     * the view tagged "2", while city fills "4" and zipCode fills "7". Other fields are left as
     * the form built them.
     */
    private fun setData() {
        registerCardData?.let { cardData ->
            // Set address fields if available
            if (!cardData.addrLine1.isNullOrEmpty() && mData.containsKey("address1")) {
                val addressView = dynamicFormLayout?.findViewWithTag<View>("2") as BaseWidgetView?
                (addressView?.widgetView as? DefaultInputWidget)?.setText(cardData.addrLine1)
            }

            if (!cardData.addrLine2.isNullOrEmpty() && mData.containsKey("address2")) {
                val addressView = dynamicFormLayout?.findViewWithTag<View>("3") as BaseWidgetView?
                (addressView?.widgetView as? DefaultInputWidget)?.setText(cardData.addrLine2)
            }

            if (!cardData.city.isNullOrEmpty() && mData.containsKey("city")) {
                val addressView = dynamicFormLayout?.findViewWithTag<View>("4") as BaseWidgetView?
                (addressView?.widgetView as? DefaultInputWidget)?.setText(cardData.city)
            }

            if (!cardData.zipCode.isNullOrEmpty() && mData.containsKey("zipCode")) {
                val addressView = dynamicFormLayout?.findViewWithTag<View>("7") as BaseWidgetView?
                (addressView?.widgetView as? DefaultInputWidget)?.setText(cardData.zipCode)
            }
        }
    }

    private fun setParamValues() {
        // keyMapValue is emptied and then replaced with the fresh map from the form.
        keyMapValue.clear();
        keyMapValue = getParametersValues()
    }
    /**
     * Picks the first non-empty value of maskedCardNo, fullMaskCardNo and maskCardNo. For example,
     * if maskedCardNo is empty and fullMaskCardNo is "****1234", the latter is used. The card view
     * is redrawn only when both a number and a program name are known; otherwise the previous view
     * stays. cardContainer must already be set by onActivityCreated.
     */
    private fun updateCardView() {
        val response: ActivateRegisterUserCreationGenericResponse? = registerCardData

        val maskedCardNo: String? = response?.maskedCardNo
        if (!maskedCardNo.isNullOrEmpty()) {
            maskCardNumber = maskedCardNo
        } else {
            val fullMaskedCardNo: String? = response?.fullMaskCardNo
            if (!fullMaskedCardNo.isNullOrEmpty()) {
                maskCardNumber = fullMaskedCardNo
            } else {
                val maskCardNo: String? = response?.maskCardNo
                if (!maskCardNo.isNullOrEmpty()) {
                    maskCardNumber = maskCardNo
                }
            }
        }

        val programName: String? = response?.cardProgramName
        if (!programName.isNullOrEmpty()) {
            cardPrg = programName
        }

        if (maskCardNumber.isNotEmpty() && cardPrg.isNotEmpty()) {
            cardData.clear()
            cardData.put("card.fullMaskedCardNo", maskCardNumber)
            cardData.put("card.cardPrgId", cardPrg)
            // Clearing first keeps repeated visits from stacking several card views in the
            // container.
            cardContainer.removeAllViews()
            CardVCUtil.populateCardViewFromMap(
                cardContainer,
                R.layout.pre_active_card_view,
                cardData,
                this,
                "PreActiveCardView"
            )
        }
    }

    /**
     * The order matters. The options are applied to dynamicData, the captcha's visibility flag is
     * set, and the UI is rebuilt from that data. Mandatory widgets and the tag lookups in init()
     * come next so they see the rebuilt layout. Captcha loading, listeners and prefill come last.
     */
    private fun updateFieldsProcOptData(
        procOptFieldsList: Map<String, RegisterCardProcOptFields?>
    ) {
        registerCardUtil.applyProcOptions(
            procOptFieldsList,
            dynamicData,
            registerCardData,
            visibleComboList
        )
        // This flag looks only at showCptchaOnRegistration, not at the response action.
        val visibleCaptcha =
            "Y".equals(registerCardData?.showCptchaOnRegistration, ignoreCase = true)

        // Only the first widget entry that has both the "CaptchaWgt" key and a visibility property
        // is changed; the loop stops there.
        for ((_, widgetData) in dynamicData) {
            if (widgetData.containsKey("CaptchaWgt") &&
                widgetData.containsKey(PropertyId.IS_VISIBLE.propertyId)
            ) {

                if (visibleCaptcha) {
                    widgetData[PropertyId.IS_VISIBLE.propertyId] = "1"
                } else {
                    widgetData[PropertyId.IS_VISIBLE.propertyId] = "0"
                }
                break
            }
        }

        refreshUI(R.id.llMain)
        initMandatoryWidgets()
        init()

        // A captcha is loaded, with this fragment as its listener, only if the rebuilt widget is
        // visible.
        captchaWidget?.let { captchaWidget ->
            if (captchaWidget.widgetView != null) {
                val captcha: CaptchaWidget? = captchaWidget.widgetView as? CaptchaWidget
                if (captcha?.visibility == View.VISIBLE) {
                    val captchaView = captchaWidget.widgetView as? CaptchaWidget
                    captchaView?.setCaptchaWidgetListener(this)
                    captchaView?.loadCaptchaDetails(
                        "m_RegisterCard"
                    )
                }
            }
        }
        clickListener()
        // Prefill runs after the rebuild, so the text lands in the new input widgets.
        setData()
    }

    /**
     * Relies on the component order of RegisterCardGenericListData: the first component becomes
     * the value and the third becomes the key. An entry (desc "A", _, id "7") yields
     * KeyValuePair("7", "A"). Reordering that type's properties changes this mapping.
     */
    private fun valuesList(dataList: List<RegisterCardGenericListData>): List<KeyValuePair> {
        val result = ArrayList<KeyValuePair>()
        for (data in dataList) {
            val (desc, _, stateId) = data
            result.add(KeyValuePair(stateId, desc))
        }
        return result
    }

    private fun verifyCardService(paramMap: Map<String, String>) {
        val call =
            ServiceLocator.getServiceManager().getService(CardRegistrationApi::class.java).registerCard(
                paramMap
            )
        // The progress dialog shown here is hidden in both onError and onSuccess.
        showProgressDialog()
        call.enqueue(object :
            RetrofitCallback<ServerResponse<ActivateRegisterUserCreationGenericResponse>>(
                this.activity
            ) {
            // Calls super first, then hides progress and decrements the captcha counter for
            // "m_RegisterCard". If the captcha is still visible, it loads a new challenge and
            // re-runs the mandatory-widget setup so the new answer is required again.
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
                captchaWidget?.let { widget ->
                    if (widget.widgetView != null) {
                        val captchaWidget: CaptchaWidget? = widget.widgetView as? CaptchaWidget
                        Methods.decrementCaptchaAttempts(
                            captchaWidget,
                            "m_RegisterCard"
                        )
                        if (captchaWidget?.visibility == View.VISIBLE) {
                            captchaWidget.loadCaptchaDetails(
                                "m_RegisterCard"
                            )
                            initMandatoryWidgets()
                        }
                    }
                }
            }

            // A null payload simply advances. A payload with userCreationBlocked "Y" opens the
            // "m_UserRegistration" module marked as blocked. Otherwise an empty action advances,
            // while a known action shows a success dialog. An unrecognised action only hides the
            // progress dialog.
            override fun onSuccess(objectServerResponse: ServerResponse<ActivateRegisterUserCreationGenericResponse>) {
                hideProgressDialog()
                val activateRegisterUserCreationGenericResponse =
                    objectServerResponse.responsePayload
                if (objectServerResponse.responsePayload == null) {
                    moduleContainerCallback?.goNext()
                } else {
                    val userCreationBlocked: String? =
                        activateRegisterUserCreationGenericResponse?.userCreationBlocked
                    if (userCreationBlocked != null && "Y".equals(
                            userCreationBlocked, ignoreCase = true
                        )
                    ) {
                        val fragTask = AppUtils.createFragmentForTask(
                            context,
                            "m_UserRegistration", false
                        )
                        // If the created fragment is not a ModuleContainer, nothing opens.
                        if (fragTask is ModuleContainer) {
                            val moduleContainerAboutLimitations = fragTask
                            moduleContainerAboutLimitations.addSharedDataObj(
                                "blocked", userCreationBlocked
                            )
                            addFragmentOnTop(moduleContainerAboutLimitations)
                        }
                    } else {
                        val action: String? = activateRegisterUserCreationGenericResponse?.action
                        if (action == null || action.isEmpty()) {
                            moduleContainerCallback?.goNext()
                        } else {
                            val requestObj: ActivateRegisterUserCreationGenericResponse? =
                                registerCardData
                            val cardReferenceNo = requestObj?.cardReferenceNo
                            // The stored reference number is copied onto the response only when it
                            // is non-empty, so the dialog receives the same number that was sent.
                            if (cardReferenceNo != null && cardReferenceNo.isNotEmpty() && activateRegisterUserCreationGenericResponse != null) {
                                activateRegisterUserCreationGenericResponse.cardReferenceNo =
                                    requestObj?.cardReferenceNo
                            }
                            // Each action picks a task id for the dialog: "UserCreation" uses
                            // "m_UserRegistration", "Activation" uses "m_ActivateCard", and
                            // "UserRegistration" uses "m_RegisterCard". Matching ignores case.
                            if ("UserCreation".equals(
                                    action,
                                    ignoreCase = true
                                )
                            ) {
                                showDialogWithBlurredBackground(
                                    RegisterCardSuccessDialog(
                                        context!!,
                                        this@RegisterCardMailingAddress,
                                        "m_UserRegistration",
                                        activateRegisterUserCreationGenericResponse,
                                        this@RegisterCardMailingAddress
                                    )
                                )
                            } else if ("Activation".equals(
                                    action,
                                    ignoreCase = true
                                )
                            ) {
                                showDialogWithBlurredBackground(
                                    RegisterCardSuccessDialog(
                                        context!!,
                                        this@RegisterCardMailingAddress,
                                        "m_ActivateCard",
                                        activateRegisterUserCreationGenericResponse, this@RegisterCardMailingAddress
                                    )
                                )
                            } else if ("UserRegistration".equals(
                                    action,
                                    ignoreCase = true
                                )
                            ) {
                                showDialogWithBlurredBackground(
                                    RegisterCardSuccessDialog(
                                        context!!,
                                        this@RegisterCardMailingAddress,
                                        "m_RegisterCard",
                                        activateRegisterUserCreationGenericResponse,
                                        this@RegisterCardMailingAddress
                                    )
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Also stores the simple class name in vc_id as a side effect; onCreate relies on this before
     * calling super.
     */
    override fun getVCID(): String {
        vc_id = RegisterCardMailingAddress::class.java.simpleName
        return vc_id
    }
    /**
     * Looks widgets up by their view tags; any of them can be null, and callers use ?. or null
     * checks. This must run again after every rebuild of the form.
     */
    fun init() {
        btnNext = dynamicFormLayout.findViewWithTag<View>("20") as BaseWidgetView?
        btnCancel = dynamicFormLayout.findViewWithTag<View>("21") as BaseWidgetView?
        captchaWidget = dynamicFormLayout.findViewWithTag<View>("12") as BaseWidgetView?
    }
    override fun getViewResId(): Int {
        return R.layout.register_card_mailing_address
    }

    /**
     * Opens the module for taskId with the response shared as "responseObject". For a
     * "UserRegistration" action it also sets "isFirst" to "N". onBackPressed runs before the new
     * fragment is added on top. When the created fragment is not a ModuleContainer, no data is
     * added but the fragment is still added.
     */
    fun moduleCall(
        taskId: String?,
        response: ActivateRegisterUserCreationGenericResponse?
    ) {
        val dashboardMenuItem = DashboardMenuItem()
        dashboardMenuItem.taskId = taskId

        val containerFragment = AppUtils.createFragmentForMenu(activity, dashboardMenuItem)
        val moduleContainer = containerFragment as? ModuleContainer

        if (response != null && "UserRegistration".equals(
                response.action,
                ignoreCase = true
            )
        ) {
            moduleContainer?.addData("isFirst", "N")
        }
        moduleContainer?.addSharedDataObj(
            "responseObject",
            response
        )
        onBackPressed()
        addFragmentOnTop(containerFragment)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setManualDataFL(R.id.llMain)
        // cardContainer is lateinit, so updateCardView throws if it runs before this assignment.
        cardContainer = contentView.findViewById(R.id.bg_view)
    }

    /**
     * Ignores isLoaded and reads the cached value for "m_RegisterCard". If that value is numeric
     * and not zero, the captcha is hidden and marked not visible. For example, "3" hides it, while
     * "0", an empty value or a non-numeric value leaves it as it is.
     */
    override fun onCaptchaLoaded(isLoaded: Boolean) {
        if (!CacheManager.getInstance().getEncryptData("m_RegisterCard").isNullOrEmpty() && Methods.isNumeric(
                CacheManager.getInstance().getEncryptData("m_RegisterCard")
            )
        ) {
            if (CacheManager.getInstance().getEncryptData("m_RegisterCard").toInt() != 0) {
                captchaWidget?.widgetView?.visibility = View.GONE
                captchaWidget?.widgetView?.putPropertyValue(
                    PropertyId.IS_VISIBLE.propertyId,
                    "0"
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = getVCID()
        super.onCreate(savedInstanceState)
    }

    /**
     * Expects at least two entries: the first holds a URL or a key from htmlWidgetArray, and the
     * second holds the title. A valid URL becomes the menu URL. Otherwise keys containing "HTML",
     * "URL" or "PDF" are resolved against htmlWidgetArray, and the HTML branch needs initData to
     * have run. For a PDF, createUserTermsAndCondtions bytes take priority over termsAndCondtions.
     * The module then opens on top with the "m_WebUrl" task id.
     */
    override fun onDataFetched(dataSet: List<KeyValuePair>) {
        val menuItem: ModuleContainer =
            AppUtils.createFragmentFor(activity, dashboardMenuItem) as ModuleContainer
        val keyUrl = dataSet[0].value
        val cardProgameName = dataSet[1].value
        if (Methods.isValidUrl(keyUrl)) {
            dashboardMenuItem?.menuUrl = keyUrl
        } else {
            if (keyUrl.contains("HTML")) {
                val htmlContent = htmlWidgetArray!![keyUrl]
                if (htmlContent is String) {
                    menuItem.addData("HTML", htmlContent)
                }
            }
            if (keyUrl.contains("URL")) {
                if (htmlWidgetArray != null && htmlWidgetArray!!.containsKey(
                        keyUrl
                    )
                ) {
                    dashboardMenuItem?.menuUrl = keyUrl
                }
            }
            if (keyUrl.contains("PDF")) {
                if (htmlWidgetArray != null && htmlWidgetArray!!.containsKey(
                        keyUrl
                    )
                ) {
                    val pdfResponse = TermsAndConditionsResponse()
                    if (registerCardData?.createUserTermsAndCondtions != null && registerCardData?.createUserTermsAndCondtions?.size!! > 0) {
                        pdfResponse.fileBytesDataMbl =
                            registerCardData?.createUserTermsAndCondtions
                    } else if (registerCardData?.termsAndCondtions != null && registerCardData?.termsAndCondtions?.size!! > 0) {
                        pdfResponse.fileBytesDataMbl =
                            registerCardData?.termsAndCondtions
                    }
                    menuItem.addSharedDataObj(
                        "PDF", pdfResponse
                    )
                    dashboardMenuItem?.menuUrl = keyUrl
                }
            }
        }
        menuItem.addData("TITLE", cardProgameName)
        dashboardMenuItem?.webViewTaskId = "m_WebUrl"
        menuItem.dashboardMenuItem = dashboardMenuItem
        addFragmentOnTop(menuItem)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLeftButtonClicked(): Boolean {
        // Moves the container back one step; moduleContainerCallback must be set here.
        moduleContainerCallback!!.goPrev()
        return true
    }

    /**
     * Does all of its work only when the fragment becomes visible. On hide it only updates the
     * module title.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // The cast is not nullable, so the container must hold a map under requestMap at this
            // point.
            dataMap =  moduleContainerCallback?.getSharedObjData(requestMap) as MutableMap<String, String>
            // A missing "clear" value becomes the string "null", which is not "Y", so the form is
            // not rebuilt.
            clearFormData = moduleContainerCallback?.getData("clear").toString()
            // Resetting to "N" means later visits skip the rebuild unless the container sets
            // "clear" again.
            moduleContainerCallback?.addData("clear", "N")
            registerCardData =
                moduleContainerCallback?.getSharedObjData("responseObject") as? ActivateRegisterUserCreationGenericResponse
            if (registerCardData == null) {
                // Returning here also skips the handleModuleTitle call at the end.
                return
            }
            if (registerCardData!!.country != null && !registerCardData!!.country!!
                    .isEmpty()
            ) {
                AppManager.getCacheManager().addWidgetData("country", registerCardData!!.country)
            }
            // Full rebuild path. The captcha is shown only when showCptchaOnRegistration is "Y"
            // and the action is "Registration" or "ActivationRegistration"; any other case hides
            // it. On a first visit captchaWidget is still null, so this block is skipped and
            // updateFieldsProcOptData sets the captcha's visibility from the flag alone.
            if ("Y".equals(clearFormData, ignoreCase = true)) {
                updateCardView()
                if (captchaWidget != null) {
                    if (captchaWidget!!.widgetView != null) {
                        if (!"Y".equals(
                                registerCardData?.showCptchaOnRegistration, ignoreCase = true
                            )
                        ) {
                            captchaWidget!!.widgetView.putPropertyValue(
                                PropertyId.IS_VISIBLE.propertyId,
                                "0"
                            )
                            captchaWidget!!.widgetView.visibility = View.GONE
                        } else if (registerCardData!!.action == null || registerCardData!!.action
                                .isEmpty()
                        ) {
                            captchaWidget!!.widgetView.putPropertyValue(
                                PropertyId.IS_VISIBLE.propertyId,
                                "0"
                            )
                            captchaWidget!!.widgetView.visibility = View.GONE

                        } else if ("Registration".equals(
                                registerCardData!!.action,
                                ignoreCase = true
                            ) || "ActivationRegistration".equals(
                                registerCardData!!.action, ignoreCase = true
                            )
                        ) {
                            captchaWidget!!.widgetView.putPropertyValue(
                                PropertyId.IS_VISIBLE.propertyId,
                                "1"
                            )
                            captchaWidget!!.widgetView.visibility = View.VISIBLE
                            val captchaWidget1 =
                                captchaWidget!!.widgetView as? CaptchaWidget
                            captchaWidget1?.setCaptchaWidgetListener(this)
                            captchaWidget1?.loadCaptchaDetails(
                                "m_RegisterCard"
                            )
                        } else {
                            captchaWidget!!.widgetView.putPropertyValue(
                                PropertyId.IS_VISIBLE.propertyId,
                                "0"
                            )
                            captchaWidget!!.widgetView.visibility = View.GONE
                        }
                    }
                }
                // Cleared so that only the lists in this response are marked visible.
                visibleComboList.clear()
                val registerCardState: List<RegisterCardGenericListData>? =
                    registerCardData?.comboListMap?.state
                if (registerCardState != null && !registerCardState.isEmpty()) {
                    AppManager.getCacheManager().addSelectorDataSets(
                        dataSourceStates,
                        valuesList(registerCardState)
                    )
                    visibleComboList.add(dataSourceStates)
                }
                val registerCardCountry: List<RegisterCardGenericListData>? =
                    registerCardData?.comboListMap?.country
                if (registerCardCountry != null && !registerCardCountry.isEmpty()) {
                    AppManager.getCacheManager().addSelectorDataSets(
                        dataSourceCountries, valuesList(registerCardCountry)
                    )
                    visibleComboList.add(dataSourceCountries)
                }
                val list: List<RegisterCardProcOptFields>? = registerCardData?.procOptFieldsList
                // With no option fields, the form is not rebuilt and no button listeners are
                // installed in this pass.
                if (list != null && !list.isEmpty()) {
                    mData = createMapFromList(list)
                    updateFieldsProcOptData(mData)
                }
            } else {
                // No rebuild: the same captcha rule is applied to the existing widget, and fields
                // and listeners stay as they are.
                if (captchaWidget != null) {
                    val widget: AbstractWidget = captchaWidget!!.widgetView
                    if (!"Y".equals(
                            registerCardData?.showCptchaOnRegistration, ignoreCase = true
                        )
                    ) {
                        widget.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                        widget.visibility = View.GONE
                    } else if (registerCardData!!.action == null || registerCardData!!.action
                            .isEmpty()
                    ) {
                        widget.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                        widget.visibility = View.GONE
                    } else if ("Registration".equals(
                            registerCardData!!.action,
                            ignoreCase = true
                        ) || "ActivationRegistration".equals(
                            registerCardData!!.action, ignoreCase = true
                        )
                    ) {
                        widget.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
                        widget.visibility = View.VISIBLE
                        val captchaWidget1 =
                            widget as? CaptchaWidget
                        captchaWidget1?.setCaptchaWidgetListener(this)
                        captchaWidget1?.loadCaptchaDetails(
                            "m_RegisterCard"
                        )
                    } else {
                        widget.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                        widget.visibility = View.GONE
                    }
                }
            }
            // Runs only when the terms bytes are non-empty. fileExtType must then be non-null. The
            // resulting map is handed to the terms widget tagged "11".
            if (registerCardData?.termsAndCondtions != null && registerCardData?.termsAndCondtions?.isNotEmpty()!!) {
                initData(registerCardData?.fileExtType!!)
                val termsAndConditions =
                    (dynamicFormLayout.findViewWithTag<View>("11") as? BaseWidgetView)?.widgetView as? HTMLWidget
                termsAndConditions?.initData(htmlWidgetArray, this)
            }
            // Falls back to the class name if vc_id was never set, before the parent navigation is
            // updated.
            if (vc_id.isNullOrEmpty()) {
                vc_id = "RegisterCardMailingAddress"
            }
            moduleContainerCallback?.updateParentNavigation(activity, vc_id)
        }
        moduleContainerCallback?.handleModuleTitle(true)
    }
}
