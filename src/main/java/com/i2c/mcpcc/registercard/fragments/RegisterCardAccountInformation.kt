/*
 * Runs one step of a card registration flow as a fragment: it shows verification fields, an
 * optional captcha and a masked card preview, and sends the entered values to the card
 * verification service. Each time the fragment becomes visible, setMenuVisibility reloads the
 * shared "responseObject" into responseTree and fills regVerOpts, the mask and the program name
 * from it. updateView then picks one of two modes. When verificationOptsTech4ActReg equals
 * verificationProcOptValue, it draws procOptVerFields. Otherwise it builds the dynamic layout and
 * filters it by the widget types for regVerOpts. Next runs getParametersValues, adds the captcha
 * answer and the reference number, and calls verifyCardService, whose result either opens the user
 * registration module or advances the module container.
 */
package com.i2c.mcpcc.registercard.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.ActivateRegisterUserCreationGenericResponse
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.otp.config.FragmentConfiguration
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.procoptsfieldlocaldb.response.ResponsePayload
import com.i2c.mcpcc.r1.cardapi.CardRegistrationApi
import com.i2c.mcpcc.r1.cardform.CardFormMapper
import com.i2c.mcpcc.response.ProcGroup
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.listener.CaptchaWidgetCallback
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.AbstractInputWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.CaptchaWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements CaptchaWidgetCallback so the captcha widget can report back through onCaptchaLoaded;
 * showHideCaptcha registers this fragment as that listener.
 */
class RegisterCardAccountInformation : DynamicVerificationFragment(), CaptchaWidgetCallback {
    private var btnCancel: BaseWidgetView? = null
    private var btnNext: BaseWidgetView? = null

    /**
     * Assigned at the start of onActivityCreated from R.id.bg_view, before updateView runs,
     * because updateView draws the card preview into it.
     */
    private lateinit var cardContainer: LinearLayout

    private var captchaWidget: BaseWidgetView? = null

    /**
     * Created on first use; used to reformat dates and to map a verification option code to the
     * widget type ids that stay visible.
     */
    private val registerCardUtil: CardFormMapper by lazy { CardFormMapper() }
    private var lblInfo: BaseWidgetView? = null
    private var lblInfoPhoneNo: BaseWidgetView? = null

    /**
     * Starts as an empty response so the field is not null before setMenuVisibility replaces it
     * with the shared object. That replacement becomes null when the shared object is missing or
     * of another type, because of the safe cast.
     */
    private var responseTree: ActivateRegisterUserCreationGenericResponse? =
        ActivateRegisterUserCreationGenericResponse()

    /**
     * Filled from the response by setCaptchaWidgetView and updateView; the card preview is drawn
     * only when both this and cardPrg are non-empty.
     */
    private var maskCardNumber: String = ""
    private var cardPrg: String = ""
    /**
     * Empty until setCaptchaWidgetView copies regVerificationOpt; while it is empty, updateView
     * skips the dynamic-field setup in non-proc-opt mode.
     */
    private var regVerOpts: String = ""

    /**
     * Copied from responseTree.action in setMenuVisibility only when that action is non-empty, so
     * an earlier value is kept otherwise.
     */
    private var action: String = ""
    private val cardData: MutableMap<String, String> = ConcurrentHashMap()

    /**
     * getFieldsData writes into this same map and returns it, so keys set on an earlier call are
     * still present on a later one unless replaced under the same key.
     */
    private val cardRegParams: MutableMap<String, String> = ConcurrentHashMap()
    private val cardAccessCode = "mblAccessCode"
    private val moduleTitlePropertyKey = "module_title_msg_id"
    /**
     * These three placeholder keys are overwritten in getFieldsData with the actual placeholder of
     * the matching field.
     */
    private var placeHolderDob = "cardActivationRequestObject.dob"
    private var placeHolderExpiry = "cardActivationRequestObject.expiryDate"
    private var placeHolderSsn = "cardActivationRequestObject.ssn"
    private val cardReferenceNumber = "cardReferenceNo"
    /**
     * Request key for the encrypted captcha id that clickListener adds alongside the captcha
     * answer.
     */
    private val cardHolderCaptchaRequest = "cardActivationRequestObject.encCaptchaVerId"

    private val activateVerificationProcOptVc = "ActivateVerificationProcOpts"

    /**
     * When verificationOptsTech4ActReg equals this value, updateView, getVCID and getViewResId all
     * switch to proc-opt mode.
     */
    private val verificationProcOptValue = "2"

    /**
     * Tag of the date-of-birth selector whose allowed range setProcOptFields sets.
     */
    private val tagDob = "DOB_Selector"

    /**
     * Binds Next and Cancel on whatever views btnNext and btnCancel currently point to. It is
     * called again after init re-finds those views by tag, so the listeners land on the current
     * widgets.
     */
    private fun clickListener() {
        btnNext?.widgetView?.let { baseButton ->
            (baseButton as? ButtonWidget)?.setTouchListener {
                // Nothing is sent when the collected map is null or empty; otherwise it goes
                // through formatDates and receives extra keys before verifyCardService.
                val parametersValues = getParametersValues()
                registerCardUtil.formatDates(parametersValues)
                parametersValues?.let { params ->
                    if (params.isNotEmpty()) {
                        captchaWidget?.let {
                            it.widgetView?.let {
                                // The captcha answer is added only when the captcha is visible and
                                // validates; when validation fails, the request still goes out,
                                // without the captcha keys.
                                if (it.visibility == View.VISIBLE) {
                                    (it as? CaptchaWidget)?.let { cw ->
                                        if (cw.validate()) {
                                            // The selected ids are stored under the captcha
                                            // widget's own placeholder key, and the encrypted id
                                            // goes under cardHolderCaptchaRequest.
                                            params[it.getPropertyValue(PropertyId.WIDGET_PLACEHOLDER.propertyId)] =
                                                cw.selectedIds
                                            params[cardHolderCaptchaRequest] = cw.encCaptchaId
                                        }
                                    }
                                }
                            }
                        }

                        // Carries the reference number from the previous response into this
                        // request, so the service can tie the verification to it.
                        if (!responseTree?.cardReferenceNo.isNullOrEmpty()) {
                            params[cardReferenceNumber] = responseTree!!.cardReferenceNo
                        }

                        verifyCardService(params)
                    }
                }
            }
        }

        (btnCancel?.widgetView as? ButtonWidget)?.apply {
            adjustTouchTarget("0,30,0,30")
            setOnClickListener {
                clearBackStackInclusive(null)
            }
        }
    }

    /**
     * Finds the static layout views by id and hides them all; showProcParentFields shows them
     * again in proc-opt mode, while init replaces them with tagged views in dynamic mode.
     */
    private fun initProcParentFields() {
        lblInfo = contentView.findViewById(R.id.lblInfo)
        lblInfoPhoneNo = contentView.findViewById(R.id.lblInfoPhoneNo)
        captchaWidget = contentView.findViewById(R.id.captchaWidget)
        btnNext = contentView.findViewById(R.id.btnNext)
        btnCancel = contentView.findViewById(com.i2c.mobile.R.id.btnCancel)

        lblInfo?.visibility = View.GONE
        captchaWidget?.visibility = View.GONE
        btnNext?.visibility = View.GONE
        btnCancel?.visibility = View.GONE
    }

    /**
     * Does nothing unless the created fragment is a ModuleContainer. When it is, the response is
     * passed as "responseObject", onBackPressed leaves this screen first, and the new module is
     * then added on top.
     */
    private fun moduleCall(taskId: String?, response: ActivateRegisterUserCreationGenericResponse?) {
        val menuItem = DashboardMenuItem().apply {
            setTaskId(taskId)
        }
        val fragment = AppUtils.createFragmentForMenu(activity, menuItem)
        if (fragment is ModuleContainer) {
            fragment.addSharedDataObj("responseObject", response)
            onBackPressed()
            addFragmentOnTop(fragment)
        }
    }

    /**
     * Set [captchaWidget] view visibility based upon [responseTree] response
     */
    private fun setCaptchaWidgetView() {
        // Runs each time the fragment becomes visible. Besides setting captcha visibility, it
        // records regVerOpts, the masked number and the program name, which updateView uses later.
        responseTree?.let { list ->
            if (!list.regVerificationOpt.isNullOrEmpty())
                regVerOpts = list.regVerificationOpt

            captchaWidget?.let { baseCaptchaWidget ->
                baseCaptchaWidget.widgetView?.let {
                    // The inner if/else is the whole body of this brace-less if. The captcha shows
                    // only when the flag is "Y" and the action is UserRegistration or
                    // VerificationRegistration, ignoring case. For example, flag "Y" with action
                    // "Registration" hides it.
                    if (!list.shwCapOnVrfctionRegistration.isNullOrEmpty() && list.shwCapOnVrfctionRegistration.equals(
                            "Y",
                            ignoreCase = true
                        )
                    )
                        if (!list.action.isNullOrEmpty() && (list.action.equals("UserRegistration", ignoreCase = true) || list.action.equals(
                                "VerificationRegistration",
                                ignoreCase = true
                            ))
                        ) {
                            it.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
                            it.visibility = View.VISIBLE

                            // UserRegistration loads captcha details for "m_UserRegistration";
                            // VerificationRegistration falls to "m_RegisterCard".
                            if (!list.action.isNullOrEmpty() && list.action.equals("UserRegistration", ignoreCase = true))
                                (it as? CaptchaWidget)?.loadCaptchaDetails("m_UserRegistration")
                            else
                                (it as? CaptchaWidget)?.loadCaptchaDetails("m_RegisterCard")

                        } else {
                            it.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                            it.visibility = View.GONE
                        }
                    else {
                        it.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                        it.visibility = View.GONE
                    }
                }
            }

            // fullMaskCardNo takes priority over maskCardNo; updateView also tries maskedCardNo
            // between the two.
            if (!list.fullMaskCardNo.isNullOrEmpty())
                maskCardNumber = list.fullMaskCardNo
            else if (!list.maskCardNo.isNullOrEmpty())
                maskCardNumber = list.maskCardNo

            if (!list.cardProgramName.isNullOrEmpty())
                cardPrg = list.cardProgramName

        }
    }

    /**
     * Call next page after some time
     */
    private fun setDelayForNextPage() {
        // Runs 500 ms later on the main thread and reads moduleContainerCallback only then, so
        // nothing happens if it is null at that moment. Setting "isFirst" to "N" stops
        // setMenuVisibility from scheduling this auto-advance again.
        Handler(Looper.getMainLooper()).postDelayed({
            moduleContainerCallback?.run {
                addData("isFirst", "N")
                addData("clear", "Y")
                addSharedDataObj("responseObject", responseTree)
                goNext()
            }
        }, 500)
    }

    /**
     * Set [configuration] FragmentConfiguration object with [redrawVCPropsForProcOpt] and [resetDynamicFieldsVisibility] flag true
     * and call [drawVerificationFields] with [verificationFieldRespPayload] object using [fields]
     * @param fields List of ProcOptFieldList
     */
    private fun setProcOptFields(fields: List<ProcOptFieldList>?) {
        // A null list skips everything, including the date-of-birth range. The fields are wrapped
        // in a single ProcGroup inside a ResponsePayload, because drawVerificationFields takes a
        // payload of groups.
        fields?.let {
            val configuration = FragmentConfiguration().apply {
                setRedrawVCProps(true)
                setResetFieldsVisibility(true)
            }
            // The configuration with both flags set is stored before redrawVCPropsForProcOpt and
            // resetDynamicFieldsVisibility are called below.
            setConfigurations(configuration)

            val verificationFieldRespPayload = ResponsePayload().apply {
                val lstProcGroups = mutableListOf<ProcGroup>()
                val procGroup = ProcGroup().apply {
                    procOptFieldList = it
                }
                lstProcGroups.add(procGroup)
                setVerificationFields(lstProcGroups)
            }

            redrawVCPropsForProcOpt()
            resetDynamicFieldsVisibility()
            drawVerificationFields(verificationFieldRespPayload)

            val dynamicLayout = contentView.findViewWithTag<BaseWidgetView>(tagDob)
            //dob range: start date 100 years ago, end date the minimum age ago
            var str: String? = Methods.getAppProperty2("min_age_dob_activation")
            // The range is applied only when the app property is non-empty; otherwise the selector
            // keeps its own limits.
            if (!str.isNullOrEmpty()) {
                val list: MutableList<KeyValuePair> = ArrayList()
                var date = registerCardUtil.formatDateYearsAgo(if (Methods.isNumeric("100")) "100".toInt() else 100)
                list += KeyValuePair(
                    PropertyId.START_DATE.propertyId,
                    Methods.convertMonthDayYearToSlash(date)
                )
                // A non-numeric property falls back to 18 years. For example, a property of "21"
                // makes the end date 21 years before today, after conversion to the slash format.
                str = registerCardUtil
                    .formatDateYearsAgo(if (Methods.isNumeric(str)) str!!.toInt() else 18)
                date = Methods.convertMonthDayYearToSlash(str)
                list += KeyValuePair(PropertyId.END_DATE.propertyId, date)
                // The range is applied only if a view with the DOB tag exists and its widget is a
                // SelectorInputWidget; otherwise the built list is dropped.
                dynamicLayout?.widgetView?.let {
                    (it as? SelectorInputWidget)?.updateSelectorWidgetProperties(list)
                }
            }
        }
    }

    /**
     * Show and Hide Captcha widget
     * @return [Boolean] true if Captcha is visible otherwise false
     */
    private fun showHideCaptcha(): Boolean {
        // Returns true only when this call makes the captcha visible. In that case it also
        // registers this fragment as the captcha listener and loads captcha details. If
        // captchaWidget or its widgetView is null, it returns false and changes nothing.
        var isShow = false

        captchaWidget?.widgetView?.run {
            // Uses the same visibility rule as setCaptchaWidgetView: the flag must be "Y" and the
            // action must be UserRegistration or VerificationRegistration.
            if (!responseTree?.shwCapOnVrfctionRegistration.isNullOrEmpty() && responseTree?.shwCapOnVrfctionRegistration.equals(
                    "Y",
                    ignoreCase = true
                )
            )
                if (!responseTree?.action.isNullOrEmpty() && (responseTree?.action.equals(
                        "UserRegistration",
                        ignoreCase = true
                    ) || responseTree?.action.equals(
                        "VerificationRegistration",
                        ignoreCase = true
                    ))
                ) {
                    putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
                    (this as? CaptchaWidget)?.setCaptchaWidgetListener(this@RegisterCardAccountInformation)
                    visibility = View.VISIBLE

                    if (!responseTree?.action.isNullOrEmpty() && responseTree?.action.equals(
                            "UserRegistration",
                            ignoreCase = true
                        )
                    )
                        (this as? CaptchaWidget)?.loadCaptchaDetails("m_UserRegistration")
                    else
                        (this as? CaptchaWidget)?.loadCaptchaDetails("m_RegisterCard")

                    isShow = true
                } else {
                    putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                    visibility = View.GONE
                }
            else {
                putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
                visibility = View.GONE
            }
        }

        return isShow
    }

    /**
     * Show and Hide Fields depending upon [regVerOpts]
     */

    private fun showHideFields(regVerOpts: String?) {
        // comboKeysForCode turns the option code into the widget type ids to keep. The method
        // first hides live widgets whose type is not listed, then rewrites IS_VISIBLE in each
        // entry of dynamicData, then refreshes the form, re-finds the buttons and rebinds them.
        val params = registerCardUtil.comboKeysForCode(regVerOpts)
        // The captcha's type is added only when showHideCaptcha makes it visible; otherwise the
        // filter below hides it like any other unlisted type.
        if (showHideCaptcha())
            params += "Visual_Verification"

        dynamicFormLayout?.apply {

            if (childCount >= 0)
                for (i in 0..childCount) {
                    var dynamicLayout: BaseWidgetView? = null
                    var widgetType: String? = null

                    (getChildAt(i))?.let { baseLayout ->
                        dynamicLayout = baseLayout.findViewWithTag(baseLayout.tag)

                        dynamicLayout?.let {
                            widgetType = it.widgetView?.getPropertyValue(PropertyId.WIDGET_TYPE_ID.propertyId)
                        }
                    }

                    // Buttons and widgets without a type id are never hidden by this filter.
                    if (dynamicLayout != null && !widgetType.isNullOrEmpty() && dynamicLayout?.widgetView !is ButtonWidget
                    ) {
                        // This pass only hides widgets; listed types are marked visible through
                        // IS_VISIBLE in the dynamicData maps below.
                        if (!params.contains(widgetType)) {
                            dynamicLayout!!.widgetView.putPropertyValue(
                                PropertyId.IS_VISIBLE.propertyId,
                                "0"
                            )
                            dynamicLayout!!.widgetView.visibility = View.GONE
                        }
                    }
                }

            dynamicData.entries.forEach {
                // Only dynamic entries are changed, and button and label entries are skipped.
                if (!it.value[PropertyId.IS_DYNAMIC.propertyId].isNullOrEmpty()
                    && !it.value[PropertyId.VC_WIDGET_ID.propertyId].equals("ButtonWgt", true)
                    && !it.value[PropertyId.VC_WIDGET_ID.propertyId].equals("LabelWgt", true)
                ) {
                    if (cardAccessCode.equals(
                            it.value[PropertyId.VC_WIDGET_ID.propertyId],
                            ignoreCase = true
                        )
                    ) {//card Access Code Length
                        // The access-code max length is replaced by the response's
                        // accessCodeLength, but only when the entry already has a MAX_LENGTH key.
                        if (it.value.containsKey(PropertyId.MAX_LENGTH.propertyId))
                            it.value[PropertyId.MAX_LENGTH.propertyId] =
                                responseTree?.accessCodeLength
                    }
                    // For example, an entry whose type is missing from params gets "0", even if it
                    // was visible before.
                    if (params.contains(it.value[PropertyId.WIDGET_TYPE_ID.propertyId]))
                        it.value[PropertyId.IS_VISIBLE.propertyId] = "1"
                    else
                        it.value[PropertyId.IS_VISIBLE.propertyId] = "0"
                }

            }

            // refreshUI runs after the property maps are updated. After it, init must run before
            // clickListener, so that Next, Cancel and the captcha refer to the tagged widgets.
            refreshUI(contentView.findViewById(R.id.llMain))

            initMandatoryWidgets()

            chkButtonWidgetsState()

            init()
            // After the refresh, a visible captcha loads its details again, using the same
            // action-based key choice.
            captchaWidget?.widgetView?.run {
                if (visibility == View.VISIBLE) {
                    if (!responseTree?.action.isNullOrEmpty() && responseTree?.action.equals(
                            "UserRegistration",
                            ignoreCase = true
                        )
                    )
                        (this as? CaptchaWidget)?.loadCaptchaDetails("m_UserRegistration")
                    else
                        (this as? CaptchaWidget)?.loadCaptchaDetails("m_RegisterCard")
                }
            }

            clickListener()
        }
    }

    /**
     * Show parent fields in [lblInfo],[btnNext],[btnCancel] for ProcOpts
     */
    private fun showProcParentFields() {
        // Proc-opt path: no type filtering, and init is not called, so the captcha and buttons
        // remain the ones found by id in initProcParentFields.
        lblInfo?.visibility = View.VISIBLE
        btnNext?.visibility = View.VISIBLE
        btnCancel?.visibility = View.VISIBLE

        showHideCaptcha()
        clickListener()
    }

    /**
     * In both modes it then fills the mask and the program name, draws the card preview and sets
     * the title for UserRegistration.
     */
    private fun updateView() {
        if (verificationProcOptValue == responseTree?.verificationOptsTech4ActReg) {
            setProcOptFields(fields = responseTree?.procOptVerFields)
            showProcParentFields()
        } else {
            // regVerOpts is set only by setCaptchaWidgetView; while it is empty, no dynamic fields
            // are set up here.
            if (regVerOpts.isNotEmpty()) {
                setDynamicField(contentView.findViewById(R.id.llMain))

                init()

                // The length is cached under the widget-data key before showHideFields refreshes
                // the form.
                if (!responseTree?.accessCodeLength.isNullOrEmpty()) {//cache the access code length for the widgets
                    CacheManager.getInstance().addWidgetData(
                        "\$AccessCodeLength\$",
                        responseTree!!.accessCodeLength
                    )
                }
                showHideFields(regVerOpts = regVerOpts)
            }
        }

        responseTree?.apply {
            // The order of preference is fullMaskCardNo, then maskedCardNo, then maskCardNo; an
            // empty value leaves the previous maskCardNumber in place.
            if (!fullMaskCardNo.isNullOrEmpty())
                maskCardNumber = fullMaskCardNo
            else if (!maskedCardNo.isNullOrEmpty())
                maskCardNumber = maskedCardNo
            else if (!maskCardNo.isNullOrEmpty())
                maskCardNumber = maskCardNo

            if (!cardProgramName.isNullOrEmpty())
                cardPrg = cardProgramName
        }

        if (maskCardNumber.isNotEmpty() && cardPrg.isNotEmpty()) {
            cardData.run {
                // Both the map and the container are cleared first, so repeated calls replace the
                // preview instead of stacking card views.
                clear()
                cardData["card.fullMaskedCardNo"] = maskCardNumber
                cardData["card.cardPrgId"] = cardPrg
                cardData[WidgetSource.CARD_MASKEDNO.value] = maskCardNumber
                cardData[WidgetSource.CARD_CH_NAME.value] = cardPrg

                cardContainer.apply {
                    removeAllViews()
                    CardVCUtil.populateCardViewFromMap(
                        this,
                        R.layout.pre_active_card_view,
                        cardData,
                        this@RegisterCardAccountInformation,
                        "PreActiveCardView"
                    )
                }
            }
        }

        // Also done in setMenuVisibility; the title property gets the fixed id string.
        if (action.isNotEmpty() && action.equals("UserRegistration", ignoreCase = true)) {
            moduleContainerCallback?.updateParentVCProp(moduleTitlePropertyKey, "10723")
        }
    }

    private fun verifyCardService(paramMap: MutableMap<String, String>) {
        val call =
            ServiceLocator.getServiceManager().getService(CardRegistrationApi::class.java)
                .verifyCard(paramMap)

        // The progress dialog shown here is hidden first thing in both onError and onSuccess.
        showProgressDialog()

        call.enqueue(object :
            RetrofitCallback<ServerResponse<ActivateRegisterUserCreationGenericResponse>>(activity) {
            // Captcha attempts are counted under "UserRegistration" or "m_RegisterCard", depending
            // on the action; onCaptchaLoaded reads the same keys. Entered values are cleared
            // afterwards in every error case.
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()

                captchaWidget?.let {
                    it.widgetView?.let { captcha ->
                        if ((captcha as? CaptchaWidget)?.visibility != View.VISIBLE) {
                        if (responseTree?.action.isNullOrEmpty())
                            Methods.decrementCaptchaAttempts(
                                captcha as? CaptchaWidget,
                                "m_RegisterCard"
                            )
                        else {
                            if (responseTree?.action.equals(
                                    "UserRegistration",
                                    ignoreCase = true
                                )
                            )
                                Methods.decrementCaptchaAttempts(
                                    captcha as? CaptchaWidget,
                                    "UserRegistration"
                                )
                            else
                                Methods.decrementCaptchaAttempts(
                                    captcha as? CaptchaWidget,
                                    "m_RegisterCard"
                                )
                        }
                        }

                        if ((captcha as? CaptchaWidget)?.visibility == View.VISIBLE) {
                            if (responseTree?.action.isNullOrEmpty()) {
                                Methods.decrementCaptchaAttempts(
                                    captcha as? CaptchaWidget,
                                    "m_RegisterCard"
                                )
                                (captcha as? CaptchaWidget)?.loadCaptchaDetails("m_RegisterCard")
                            } else {
                                if (responseTree?.action.equals(
                                        "UserRegistration",
                                        ignoreCase = true
                                    )
                                ) {
                                    Methods.decrementCaptchaAttempts(
                                        captcha as? CaptchaWidget,
                                        "UserRegistration"
                                    )
                                    (captcha as? CaptchaWidget)?.loadCaptchaDetails("m_UserRegistration")
                                } else {
                                    Methods.decrementCaptchaAttempts(
                                        captcha as? CaptchaWidget,
                                        "m_RegisterCard"
                                    )
                                    (captcha as? CaptchaWidget)?.loadCaptchaDetails("m_RegisterCard")
                                }
                            }

                            initMandatoryWidgets()
                        }
                    }
                }

                clearParametersValues(contentView as? ViewGroup)
            }

            // The "m_RegisterCard" counter is reset whatever the action is. A null payload leaves
            // only the hidden progress dialog.
            override fun onSuccess(objectServerResponse: ServerResponse<ActivateRegisterUserCreationGenericResponse>) {
                hideProgressDialog()

                Methods.resetEncryptCounter("m_RegisterCard")

                objectServerResponse.responsePayload?.let { responsePayload ->
                    if (!responsePayload.userCreationBlocked.isNullOrEmpty() && responsePayload.userCreationBlocked.equals(
                            "Y",
                            ignoreCase = true
                        )
                    ) {
                        val fragment: BaseFragment? = AppUtils.createFragmentForTask(
                            this@RegisterCardAccountInformation.context,
                            "m_UserRegistration", false
                        )

                        if (fragment is ModuleContainer) {
                            fragment.addSharedDataObj(
                                "blocked",
                                responsePayload.userCreationBlocked
                            )
                            addFragmentOnTop(fragment)
                        }

                    } else {
                        responsePayload.apply {
                            // Overwrites the payload's reference number with the current one, even
                            // if that is null, so the next screen sends the same reference.
                            this.cardReferenceNo = responseTree?.cardReferenceNo
                        }

                        // The action "UserCreation" opens the user registration module through
                        // moduleCall; any other action passes the payload to the next step in the
                        // container.
                        if (!responsePayload.action.isNullOrEmpty() && responsePayload.action.equals(
                                "UserCreation",
                                ignoreCase = true
                            )
                        ) {
                            moduleCall(
                                "m_UserRegistration",
                                responsePayload
                            )
                        } else {
                            moduleContainerCallback?.run {
                                addSharedDataObj("responseObject", responsePayload)
                                addData("clear", "Y")
                                addData("isFirst", "N")
                                goNext()
                            }
                        }
                    }
                }

            }
        })
    }

    /**
     * Collects the entered text of the visible input fields, keyed by their placeholders
     *
     * @return Map of placeholder and entered value
     */
    override fun getFieldsData(): MutableMap<String, String> {
        // Only typed, non-button input widgets are read, and IS_VISIBLE must be null or "1". Empty
        // text is skipped, so an older value under that key stays in cardRegParams.
        var dynamicLayout: BaseWidgetView?
        var widgetType: String?

        dynamicFormLayout?.apply {

            if (childCount >= 0)
                for (i in 0..childCount) {
                    dynamicLayout = null
                    widgetType = null

                    var isVisible: String? = null

                    (getChildAt(i))?.let { baseLayout ->
                        dynamicLayout = baseLayout.findViewWithTag(baseLayout.tag)

                        dynamicLayout?.let {
                            widgetType = it.widgetView?.getPropertyValue(PropertyId.WIDGET_TYPE_ID.propertyId)
                            isVisible = it.widgetView?.getPropertyValue(PropertyId.IS_VISIBLE.propertyId)
                        }
                    }

                    // A missing IS_VISIBLE property counts as visible.
                    if (dynamicLayout != null && !widgetType.isNullOrEmpty() && (isVisible == null || isVisible.equals(
                            "1",
                            ignoreCase = true
                        )) && dynamicLayout?.widgetView !is ButtonWidget
                    ) {
                        val key =
                            dynamicLayout!!.widgetView.getPropertyValue(PropertyId.WIDGET_PLACEHOLDER.propertyId)
                        if (dynamicLayout!!.widgetView is AbstractInputWidget) {
                            (dynamicLayout!!.widgetView as? AbstractInputWidget)?.text?.let {
                                if (it.isNotEmpty()) {
                                    // Keys are matched by substring in this order. For expiry, the
                                    // month name and four-digit year become a two-digit month and
                                    // two-digit year. For dob, the month name, day and year become
                                    // a numeric month/day/year with slashes. For ssn,
                                    // "111-22-3333" becomes "111223333".
                                    if (key.contains("expiryDate")) {     //mm/yy
                                        cardRegParams[key] =
                                            Methods.reformatDate(it, "MMM, yyyy", "MMyy")
                                        placeHolderExpiry = key
                                    } else if (key.contains("dob")) {       //mm/dd/yyyy
                                        cardRegParams[key] = Methods.reformatDate(
                                            it,
                                            "MMM dd, yyyy",
                                            "MM/dd/yyyy"
                                        )
                                        placeHolderDob = key
                                    } else if (key.contains("ssn")) {
                                        cardRegParams[key] = it.replace("-", "")
                                        placeHolderSsn = key
                                    } else
                                        cardRegParams[key] = it
                                }
                            }
                        }
                    }
                }
        }
        return cardRegParams
    }

    override fun getVCID(): String {
        // The mode is checked against responseTree at call time, so the result can change after
        // setMenuVisibility replaces the response.
        return if (verificationProcOptValue == responseTree?.verificationOptsTech4ActReg) {//When using ProcOptVerFields
            activateVerificationProcOptVc
        } else {
            this::class.java.simpleName
        }
    }

    override fun getViewResId(): Int {
        return if (verificationProcOptValue == responseTree?.verificationOptsTech4ActReg) {//When using ProcOptVerFields
            R.id.llMain
        } else
            R.layout.register_card_account_information
    }

    /**
     * If a tag is not found, findViewWithTag returns null, and that reference becomes null. If
     * dynamicFormLayout is null, the earlier references are kept.
     */
    fun init() {
        dynamicFormLayout?.apply {
            btnNext = findViewWithTag("13")
            btnCancel = findViewWithTag("14")

            captchaWidget = findViewWithTag("12")
        }
    }

    /**
     * cardContainer must be assigned before updateView, and initProcParentFields hides the static
     * views before updateView decides what to show.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        contentView.findViewById<View>(R.id.bg_view).let {
            cardContainer = it as LinearLayout
        }

        initProcParentFields()

        updateView()

        val walkinStoreType = AppManager.getCacheManager().preloginInfoResponse.startingInputTypeOnActivation
        // Only "P", ignoring case, hides the card preview and the info label and shows the phone
        // label; any other value, including null, shows the preview.
        if("P".equals(walkinStoreType,ignoreCase=true)){
            cardContainer.visibility = View.GONE
            lblInfo?.visibility = View.GONE
            lblInfoPhoneNo?.visibility = View.VISIBLE
        }
        else{
            lblInfoPhoneNo?.visibility = View.GONE
            cardContainer.visibility = View.VISIBLE
        }
    }

    /**
     * onCaptchaLoaded Callback is invoked from Captcha Widget, when captcha image is loaded
     */
    override fun onCaptchaLoaded(isLoaded: Boolean) {
        // isLoaded is not used. The key follows the one onError decrements: "UserRegistration" for
        // that action, otherwise "m_RegisterCard". A numeric non-zero stored count hides the
        // captcha, while "0" or a non-numeric value leaves it as is.
        hideProgressDialog()

        var captchaKey = "UserRegistration"

        if (responseTree?.action.isNullOrEmpty())
            captchaKey = "m_RegisterCard"
        else {
            if (!responseTree?.action.equals("UserRegistration", ignoreCase = true))
                captchaKey = "m_RegisterCard"
        }

        if (!CacheManager.getInstance().getEncryptData(captchaKey).isNullOrEmpty() && Methods.isNumeric(
                CacheManager.getInstance().getEncryptData(captchaKey)
            )
        ) {
            val attempts = CacheManager.getInstance().getEncryptData(captchaKey).toInt()
            if (attempts != 0) {
                captchaWidget?.widgetView?.visibility = View.GONE
                captchaWidget?.widgetView?.putPropertyValue(
                    PropertyId.IS_VISIBLE.propertyId,
                    "0"
                )
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the value is already in place when the base class runs.
        vc_id = this@RegisterCardAccountInformation::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.register_card_account_information, container, false)
        return contentView
    }

    /**
     * The reload, captcha setup, navigation update, auto-advance and field clearing happen only
     * when menuVisible is true; the title handling below runs on every call.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        if (menuVisible) {
            responseTree =
                moduleContainerCallback?.getSharedObjData("responseObject") as? ActivateRegisterUserCreationGenericResponse
            responseTree.toString()

            setCaptchaWidgetView()

            if (vc_id.isNullOrEmpty())
                vc_id = "RegisterCardAccountInformation"

            moduleContainerCallback?.updateParentNavigation(activity, vc_id)

            // An empty action in the new response leaves the previous value of action in place.
            if (!responseTree?.action.isNullOrEmpty())
                action = responseTree!!.action

            // For ActivationRegistration or Registration, the step is skipped automatically after
            // 500 ms, but only while the container's "isFirst" is "Y".
            if (action.isNotEmpty() && (action.equals(
                    "ActivationRegistration",
                    ignoreCase = true
                ) || action.equals("Registration", ignoreCase = true))
            ) {
                //registration and activation condition
                if (moduleContainerCallback?.getData(
                        "isFirst"
                    ).equals("Y", ignoreCase = true)
                ) {
                    if (action.equals("ActivationRegistration", ignoreCase = true))//activation
                        moduleContainerCallback?.run {
                            // Stores "requestMap" again under the same key; a value of another
                            // type is stored as null, because of the safe cast.
                            addSharedDataObj(
                                "requestMap",
                                getSharedObjData("requestMap") as? ConcurrentHashMap<String, String>
                            )
                        }

                    setDelayForNextPage()
                }

            }

            clearParametersValues(contentView as? ViewGroup)
        }

        if (action.isNotEmpty() && action.equals(
                "UserRegistration",
                ignoreCase = true
            )
        ) {
            moduleContainerCallback?.updateParentVCProp(moduleTitlePropertyKey, "10723")
        }

        moduleContainerCallback?.handleModuleTitle(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
