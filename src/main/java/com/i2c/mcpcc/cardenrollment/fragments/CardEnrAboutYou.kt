/*
 * Runs the personal-details step of card enrollment. Each time the page becomes visible, it reads
 * the shared enrollment response and picks the screen entry whose vcName matches this class. It
 * then applies read-only or editable rules to that entry's proc option fields, draws them, and
 * prefills birth date, expiry date or place of birth. In the ORBIS document flow the dates come
 * from shared Date objects and are locked, and a valid QID also locks most fields and the phone
 * country codes. Continue checks that the email fields agree and, for ORBIS, the expiry and age
 * checks, then posts the form values with the screen id and shared passport data and jumps to the
 * next screen in the response's screen list.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.enums.FormattingType
import com.i2c.mobile.base.log.Logger
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.LocaleConstants
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.network.api.CardEnrollmentService
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Card enrollment "about you" screen: shows the output of the document validation
 * and passes the data set by the user to the server to get the next screen.
 */
internal class CardEnrAboutYou() : DynamicVerificationFragment(), DialogCallback {
    private var btnContinue: ButtonWidget? = null
    private var selectorDOBWidget: BaseWidgetView? = null
    private var emailInputWgt: DefaultInputWidget? = null
    private var confirmEmailInputWgt: DefaultInputWidget? = null
    private var inputCellNumber: BaseWidgetView? = null
    private var inputHomePhone: BaseWidgetView? = null
    private var btnCancel: ButtonWidget? = null
    /**
     * Expiry date taken from the shared DATE_OF_EXPIRY object; it is only overwritten when that
     * object is present, so a value from an earlier visible pass is kept.
     */
    private var expiryDateID: Date? = null
    private var selectorPlaceOfBirth: SelectorInputWidget? = null
    private var selectorExpiryWidget: BaseWidgetView? = null
    /**
     * Filled in setUI from the shared "Screen_info" object; its screen list drives matching this
     * screen, the next screen and the previous screen.
     */
    private var enrollmentFlowResp: EnrollmentResponse? = null
    /**
     * Screen entry matched in setProcOptFieldsListForEnrollmentResponse; its procGroupId is sent
     * as requestBean.screenId, so that id is null if no entry matched.
     */
    private var enrScreenBean: EnrScreenBean? = null
    /**
     * Starts empty, so setViewsForProcOptFields draws nothing until a matching screen entry
     * supplies its field list.
     */
    private var procGroupFieldsList: List<ProcOptFieldList?> = ArrayList()
    private val cardEnrollmentUtil by lazy { CardEnrollmentUtil() }
    /**
     * Written as the MAX_LENGTH property of the mobile phone input when a valid QID disables its
     * country code selector.
     */
    private val qidMaxLength = "9"
    /**
     * Country code passed to populateCountryCode on both phone inputs in the valid QID case.
     */
    private val qidCountryCode = "QAT"
    /**
     * Tag that onButtonClick compares against; only a click reporting this tag cancels the
     * enrollment.
     */
    private val tagCancelYes = "4"

    override fun getVCID(): String {
        // The same simple name is matched against each screen entry's vcName and is passed to
        // getNextScreenName as the current screen.
        return CardEnrAboutYou::class.java.simpleName
    }

    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id holds the same simple name as getVCID and is the key onLeftButtonClicked passes to
        // previousVcName.
        vc_id = CardEnrAboutYou::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout is kept in contentView, which every later findViewById and
        // findViewWithTag lookup searches.
        contentView = inflater.inflate(R.layout.fragment_enrollment_about_you, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only the buttons are wired here; the dynamic fields are drawn later by setUI when
        // setMenuVisibility reports the page visible.
        initUI()
    }

    private fun nonEditableFieldsForRespectiveFlow(procGroupFieldsList: List<ProcOptFieldList?>) {
        //here we will check QID condition to apply read-only rules
        var isQidFlow = false
        // isQidFlow becomes true only when the shared "ValidQID" object is a Boolean true; a
        // missing or non-Boolean value leaves it false.
        if (moduleContainerCallback?.getSharedObjData("ValidQID") != null) {
            isQidFlow =
                (moduleContainerCallback?.getSharedObjData("ValidQID") as? Boolean) == true
        }
        setProcOptFieldsForQidFlow(procGroupFieldsList, isQidFlow)
    }

    /**
     * read-only and editable field logic
     */
    private fun setProcOptFieldsForQidFlow(procGroupFieldsList: List<ProcOptFieldList?>, isValidQid: Boolean) {
        val procGroupFieldsListLength = procGroupFieldsList.size
        var procOptField: ProcOptFieldList?

        for (counter in 0 until procGroupFieldsListLength) {
            procOptField = procGroupFieldsList[counter]
            // Every field is reset to editable first, so read-only flags from an earlier pass do
            // not carry over before the rules below run.
            procOptField?.isReadOnly = "0" //editable by default

            when {
                // With a valid QID, place of birth and expiry date stay editable and every other
                // field goes through setReadOnlyFields; without one, each field gets the util's
                // editable-field rules.
                isValidQid -> when {
                    "mblPlaceOfBirth".equals(procOptField?.procFieldId, true) -> {}
                    "mblExpiryDate".equals(procOptField?.procFieldId, true) -> {}
                    else -> cardEnrollmentUtil.setReadOnlyFields(procOptField)
                }
                else -> //apply the editable field rules of the proc options
                    cardEnrollmentUtil.applyEditableFieldRules(procOptField)
            }
        }
    }

    /**
     * sets data into screen level variable by filtering screen info list in enrollmentFlowResp,
     * by applying Class.getSimpleName().
     */
    private fun setProcOptFieldsListForEnrollmentResponse() {
        var enrScreenBeanTemp: EnrScreenBean?
        enrollmentFlowResp?.let { enrollResponse ->
            enrollResponse.screenInfoBeanList?.let { screenInfoBeanTempList ->
                for (count in screenInfoBeanTempList) {
                    enrScreenBeanTemp = count
                    // The vcName match ignores case, and the break makes the first matching entry
                    // win; if none matches, the previous list and bean stay as they were.
                    if (enrScreenBeanTemp?.vcName.equals(CardEnrAboutYou::class.java.simpleName, true)) {
                        // The !! throws if the matching entry has a null procOptFieldList.
                        procGroupFieldsList = enrScreenBeanTemp?.procOptFieldList!!
                        enrScreenBean = enrScreenBeanTemp
                        break
                    }
                }
            }
        }
    }

    override fun onTextChange(text: String?) {
    }

    private fun initUI() {
        setWidgetViews()
        setContinueButtonClickListener()
        // The cancel dialog gets this fragment as its callback, so the user's answer comes back
        // through onButtonClick.
        btnCancel?.setTouchListener { cardEnrollmentUtil.showCancelDialog(activity, this, this) }

    }

    private fun setContinueButtonClickListener() {
        btnContinue?.setTouchListener {
            // Form values gathered by the base verification fragment from the drawn fields.
            val map = parametersValues
            // Nothing is sent if the email pair fails getIsSameEmail or no values were collected.
            if (!getIsSameEmail() || map.isEmpty()) return@setTouchListener

            var needShowPopUp = false
            // Only the ORBIS document flow (case-insensitive match) runs the expiry and age
            // checks; in any other flow needShowPopUp stays false.
            if (!enrollmentFlowResp?.docValidationMethod.isNullOrEmpty() && enrollmentFlowResp?.docValidationMethod.equals("ORBIS", true)) {
                needShowPopUp = checkValidationForQIDAndExpiry(map)
            }

            if (needShowPopUp) return@setTouchListener // don't continue next screen validation failed for QID flow

            savePersonalInfo(map as MutableMap<String, String?>)
        }
    }

    private fun savePersonalInfo(requestMap: MutableMap<String, String?>) {
        // The screen id is added before the passport data, and the map is then handed on as the
        // request body.
        requestMap["requestBean.screenId"] = enrScreenBean?.procGroupId
        setPassportDataInCallback(requestMap)
        serviceCallForNextVc(requestMap)
    }

    /***
     * Sends the screen data to the server and jumps to the next screen
     */
    private fun serviceCallForNextVc(requestMap: MutableMap<String, String?>) {
        showProgressDialog()
        // The progress dialog shown before the call is hidden in both onError and onSuccess.
        ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java).submitScreenData(requestMap)
            .enqueue(object : RetrofitCallback<ServerResponse<String>>(activity) {
                override fun onError(responseCode: ResponseCodes) {
                    super.onError(responseCode)
                    hideProgressDialog()
                }

                override fun onSuccess(response: ServerResponse<String>?) {
                    response?.let { serverResponse ->
                        serverResponse.responsePayload?.let {
                            // The next screen is looked up only when the response has a payload; a
                            // response without one just hides the progress dialog and stays on
                            // this screen.
                            val vlCID = Methods.getNextScreenName(enrollmentFlowResp?.screenInfoBeanList, getVCID())
                            moduleContainerCallback?.jumpTo(vlCID)
                        }
                    }
                    hideProgressDialog()
                }
            }
            )
    }

    /**
     * adds the shared passport details to the request passed on server
     */
    private fun setPassportDataInCallback(requestMap: MutableMap<String, String?>) {
        // Each passport value is copied only when the shared widget data holds it, so absent keys
        // are left out of the request rather than sent as null.
        if (baseModuleCallBack?.getWidgetSharedData("cardEnrollment.mblIdNumber2") != null) {
            requestMap["cardEnrollment.mblIdNumber2"] =
                baseModuleCallBack?.getWidgetSharedData("cardEnrollment.mblIdNumber2")
        }
        if (baseModuleCallBack?.getWidgetSharedData("cardEnrollment.mblExpiryDate2") != null) {
            requestMap["cardEnrollment.mblExpiryDate2"] =
                baseModuleCallBack?.getWidgetSharedData("cardEnrollment.mblExpiryDate2")
        }
    }

    /**
     * Purpose is to get data sent from the document validation
     */
    private fun docValidationOfEnrollmentResponse(): Boolean {
        // Returns true only when LOAD_FIRST_TIME_ONLY is "Y" (case ignored) and the document
        // validation method is ORBIS; setUI removes that flag afterwards, so later passes return
        // false.
        var docFlowOrbis = false
        if (moduleContainerCallback?.getWidgetSharedData("LOAD_FIRST_TIME_ONLY") != null && moduleContainerCallback?.getWidgetSharedData(
                "LOAD_FIRST_TIME_ONLY"
            )
                .equals("Y", true)
        ) {
            //Here we will check if server response has docValidationMethod ORBIS or not?
            if (!enrollmentFlowResp?.docValidationMethod.isNullOrEmpty() && enrollmentFlowResp?.docValidationMethod.equals(
                    "ORBIS",
                    true
                )
            ) {
                docFlowOrbis = true
            }
        }
        return docFlowOrbis
    }

    /**
     * setting widgets view
     */
    private fun setWidgetViews() {
        // Both buttons sit inside BaseWidgetView wrappers; the inner widgetView is cast, and a
        // missing view or other type leaves the field null so its listener is never set.
        btnContinue = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
    }

    /**
     * setting the UI for the current screen
     */
    private fun setUI() {
        // If "Screen_info" is missing or not an EnrollmentResponse, enrollmentFlowResp becomes
        // null and the whole setup below is skipped.
        enrollmentFlowResp = moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
        enrollmentFlowResp?.let {
            //setting the procOptionFields of current vcid
            setProcOptFieldsListForEnrollmentResponse()
            //here we will check QID condition to apply read-only rules
            val isValidQid =
                moduleContainerCallback?.getSharedObjData("ValidQID") != null && (moduleContainerCallback?.getSharedObjData(
                    "ValidQID"
                ) as? Boolean) == true

            // Fields are drawn before the tag lookups below, and drawing may clear and redraw
            // dynamicFormLayout, so the widget references are refreshed after it on every pass.
            setViewsForProcOptFields()
            selectorDOBWidget = contentView.findViewWithTag("mblDateOfBirth")
            selectorExpiryWidget = contentView.findViewWithTag("mblExpiryDate")
            selectorPlaceOfBirth =
                (contentView.findViewWithTag<View>("mblPlaceOfBirth") as? BaseWidgetView)?.widgetView as? SelectorInputWidget
            emailInputWgt =
                (contentView.findViewWithTag<View>("mblEmail") as? BaseWidgetView)?.widgetView as? DefaultInputWidget

            confirmEmailInputWgt =
                (contentView.findViewWithTag<View>("mblConfirmEmail") as? BaseWidgetView)?.widgetView as? DefaultInputWidget

            inputCellNumber = contentView.findViewWithTag("cellPhoneNumber")
            inputHomePhone = contentView.findViewWithTag("mblHomePhone")

            // One list collects the DOB date bounds: START_DATE from the maximum age, then
            // END_DATE from the minimum age. For example, maxAgeLimit "100" and minAgeLimit "21"
            // give a START_DATE from getDateYearsAgo(100) and an END_DATE from
            // getDateYearsAgo(21).
            val updatedWidgetProps: MutableList<KeyValuePair?> = ArrayList()

            setAgeProcOptField(it.maxAgeLimit, updatedWidgetProps as MutableList<KeyValuePair>)
            //we set Age Limit for Date Of Birth Selector
            setDobWidgetValue(it.minAgeLimit, updatedWidgetProps)

            // This check must run before removing LOAD_FIRST_TIME_ONLY, because it reads that
            // flag; removing the flag makes later visible passes take the else branch.
            var isOrbisDocFlow = docValidationOfEnrollmentResponse()
            if (isOrbisDocFlow) {
                //set editable fields and all the rest of fields
                moduleContainerCallback?.removeWidgetSharedData("LOAD_FIRST_TIME_ONLY")
                setDataForSelector(updatedWidgetProps)
            } else {
                setDataForSelectorWidgets()
            }

            // in case of qid match, need to disable country code widget
            if (isValidQid && FormattingType.doFormatting()) {
                // mobile phone
                disableCountryCodeSelector(inputCellNumber, false)
                // home phone
                disableCountryCodeSelector(inputHomePhone, true)
            }

            // Continue starts enabled or disabled from the mandatory-field check on the freshly
            // drawn fields.
            btnContinue?.setEnable(buttonWgtCheckMandatoryFields())
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // A true value is treated as the page becoming visible; each such pass refreshes
        // navigation and background and rebuilds the screen through setUI.
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, CardEnrAboutYou::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            setUI()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLeftButtonClicked(): Boolean {
        // The previous screen comes from the screen list. With none, a non-empty
        // CardEnrType.skipCarousel clears the back stack and leaves the flow; otherwise the target
        // is the package design screen when it was displayed, else the card type screen.
        var cID: String? = Methods.previousVcName(enrollmentFlowResp?.screenInfoBeanList, vc_id)
        if (cID.isNullOrEmpty()) {
            if (CardEnrType.skipCarousel.isNullOrEmpty().not()) {
                // a card type is already set, so leave the flow instead of going back to CardEnrType
                clearBackStackInclusive(null)
                return true
            }
            cID =
                if (CardEnrType.isPackageDesignDisplayed) CardEnrPackageDesign::class.java.simpleName else CardEnrType::class.java.simpleName
        }
        moduleContainerCallback?.jumpTo(cID)
        return true
    }

    /**
     * Preselects the card program country in the place of birth selector
     * when the flow comes without doc validation
     */
    private fun setDataForSelectorWidgets() {
        var placeOfBirthData = AppManager.getCacheManager().getSelectorDataSet("mblPlaceOfBirth")
        // Runs only when there is no document validation method, the place of birth data set is
        // non-empty, a card program country code exists and the selector was found. The loop has
        // no break, so if several keys match, the last one is what the selector shows.
        if (enrollmentFlowResp?.docValidationMethod == null && !placeOfBirthData.isNullOrEmpty() && !enrollmentFlowResp?.cardPrgCountryCode.isNullOrEmpty() && selectorPlaceOfBirth != null) {
            for (keyValuePair in placeOfBirthData) {
                if (keyValuePair.key.equals(enrollmentFlowResp?.cardPrgCountryCode, true)) {
                    selectorPlaceOfBirth?.initSelector(keyValuePair)
                    selectorPlaceOfBirth?.setCustomDataSelected(keyValuePair.value)
                }
            }
        }
    }

    /**
     * Sets the date of birth and date of expiry widgets
     * when flow comes with doc validation
     */
    private fun setDataForSelector(updatedWidgetProps: MutableList<KeyValuePair?>?) {
        // Date data will come from ORBIS otherwise we have static data for SELECTOR
        val dateDataFormat = SimpleDateFormat("MM/dd/yyyy", LocaleConstants.LOCALE)
        setDobWidgetSelectedValue(dateDataFormat, updatedWidgetProps)
        if (moduleContainerCallback?.getSharedObjData("DATE_OF_EXPIRY") != null) {
            expiryDateID =
                moduleContainerCallback?.getSharedObjData("DATE_OF_EXPIRY") as? Date
        }
        // Called even if DATE_OF_EXPIRY is absent; the method itself skips the widget when
        // expiryDateID is null.
        setExpiryDateWidgetSelectedValue(dateDataFormat)
    }

    /**
     * Purpose to disableCountryCodeSelector
     */
    private fun disableCountryCodeSelector(inputWidget: BaseWidgetView?, checkQID: Boolean) {
        // Only DefaultInputWidget inputs whose SHOW_COUNTRY_CODE_SELECTOR is "Y" are changed.
        if (inputWidget?.widgetView is DefaultInputWidget) {
            val widgetView = inputWidget.widgetView
            if (widgetView?.getPropertyValue(PropertyId.SHOW_COUNTRY_CODE_SELECTOR.propertyId)
                    .equals("Y", ignoreCase = true)
            ) {
                // The mobile phone input (checkQID false) also gets the max length and a disabled
                // country selector; the home phone only has its text format cleared and the
                // country code set.
                if (!checkQID) {
                    widgetView.putPropertyValue(PropertyId.MAX_LENGTH.propertyId, qidMaxLength)
                    (inputWidget.widgetView as? DefaultInputWidget)?.disableCountrySelector()
                }
                widgetView.putPropertyValue(PropertyId.TEXT_FORMAT.propertyId, "")
                if (inputWidget.widgetView is DefaultInputWidget) {
                    (inputWidget.widgetView as? DefaultInputWidget)?.let {
                        // The properties put above are reapplied before the country code is
                        // populated.
                        it.reApplyProperties()
                        it.populateCountryCode(qidCountryCode)
                    }
                }
            }
        }
    }

    /**
     * Set the date of birth widget with the date of birth
     * which comes from document validation when flow comes with doc validation
     */
    private fun setDobWidgetSelectedValue(
        dateDataFormat: SimpleDateFormat,
        updatedWidgetProps: MutableList<KeyValuePair?>?
    ) {
        // Set `Date` data to the dob Selector widget
        var dobData: Date? = null
        if (moduleContainerCallback?.getSharedObjData("DATE_OF_BIRTH") != null) {
            dobData =
                moduleContainerCallback?.getSharedObjData("DATE_OF_BIRTH") as? Date
        }
        // The date of birth is applied only when the shared DATE_OF_BIRTH is a Date and the DOB
        // widget exists and is visible.
        dobData?.let { data ->
            //Check if display property is show(0) or not(8)
            if (selectorDOBWidget != null && selectorDOBWidget?.visibility == View.VISIBLE) {
                val formattedDate = dateDataFormat.format(data)
                if (formattedDate.isNullOrEmpty().not()) {
                    val dobPair = KeyValuePair()
                    // The widget is made read-only and redrawn, and the collected date bounds are
                    // then pushed again onto the inner selector.
                    selectorDOBWidget?.updateWidgetProperties(
                        PropertyId.IS_READ_ONLY.propertyId,
                        "1"
                    )
                    selectorDOBWidget?.redrawWidget()
                    updatedWidgetProps?.let {
                        (selectorDOBWidget?.widgetView as? SelectorInputWidget)?.updateSelectorWidgetProperties(
                            updatedWidgetProps
                        )
                    }
                    // The key keeps the MM/dd/yyyy text. The value is converted with reformatDate,
                    // passing the widget's REQUEST_DATE_FORMAT and then its DATE_FORMAT as the two
                    // format arguments.
                    dobPair.key = formattedDate
                    (selectorDOBWidget?.widgetView as? SelectorInputWidget)?.let { selectorWgt ->
                        dobPair.value = AppUtils.reformatDate(
                            formattedDate,
                            selectorWgt.getPropertyValue(PropertyId.REQUEST_DATE_FORMAT.propertyId),
                            selectorWgt.getPropertyValue(PropertyId.DATE_FORMAT.propertyId)
                        )
                        selectorWgt.initSelector(dobPair)
                        selectorWgt.setSelectedData(dobPair)
                        selectorWgt.setCustomDataSelected(dobPair.value)
                    }
                }
            }
        }
    }

    /**
     * Set the date of expiry widget with the expiry date
     * which comes from document validation when flow comes with doc validation
     */
    private fun setExpiryDateWidgetSelectedValue(dateDataFormat: SimpleDateFormat) {
        //Check expiry date data and display property is show(0) or not(8)
        if (expiryDateID != null && selectorExpiryWidget != null && selectorExpiryWidget?.visibility == View.VISIBLE) {
            // Set `Date` data to the expiry Selector widget
            val formattedExpDate = dateDataFormat.format(expiryDateID!!)
            if (formattedExpDate.isNullOrEmpty().not()) {
                val expPair = KeyValuePair()
                selectorExpiryWidget?.let {
                    it.updateWidgetProperties(
                        PropertyId.IS_READ_ONLY.propertyId,
                        "1"
                    )
                    it.redrawWidget()
                    expPair.key = formattedExpDate

                }
                // In ORBIS case we already have valued we just need to bind that in expiry date widget
                expPair.value = AppUtils.reformatDate(
                    formattedExpDate,
                    (selectorExpiryWidget?.widgetView as? SelectorInputWidget)?.getPropertyValue(
                        PropertyId.REQUEST_DATE_FORMAT.propertyId
                    ),
                    (selectorExpiryWidget?.widgetView as? SelectorInputWidget)?.getPropertyValue(
                        PropertyId.DATE_FORMAT.propertyId
                    )
                )
                (selectorExpiryWidget?.widgetView as? SelectorInputWidget)?.onDataSelected(expPair)
            }
        }
    }

    private fun setDobWidgetValue(minAgeLimit: String?, updatedWidgetProps: MutableList<KeyValuePair>) {
        if (minAgeLimit.isNullOrEmpty().not() && selectorDOBWidget != null) {
            // An empty or null minAgeLimit skips this whole step. A non-numeric one falls back to
            // 18, so "21" gives 21 and "abc" gives 18.
            var minAgeLimitInt = 18

            if (Methods.isNumeric(minAgeLimit)) minAgeLimitInt = minAgeLimit!!.toInt()

            val maxDate = cardEnrollmentUtil.getDateYearsAgo(minAgeLimitInt)

            // END_DATE comes from the minimum age; the list sent here also holds START_DATE if
            // setAgeProcOptField added it first.
            updatedWidgetProps.add(
                KeyValuePair(
                    PropertyId.END_DATE.propertyId,
                    Methods.convertMonthDayYearToSlash(maxDate)
                )
            )
            (selectorDOBWidget?.widgetView as? SelectorInputWidget)?.updateSelectorWidgetProperties(
                updatedWidgetProps
            )
        }
    }

    private fun setAgeProcOptField(maxAgeLimit: String?, updatedWidgetProps: MutableList<KeyValuePair>) {
        if (maxAgeLimit.isNullOrEmpty().not()) {
            // An empty or null maxAgeLimit adds no START_DATE. A non-numeric value falls back to
            // 100.
            var maxAgeLimitInt = 100

            if (Methods.isNumeric(maxAgeLimit)) maxAgeLimitInt = maxAgeLimit!!.toInt()

            val minDate = cardEnrollmentUtil.getDateYearsAgo(maxAgeLimitInt)

            updatedWidgetProps.add(
                KeyValuePair(
                    PropertyId.START_DATE.propertyId,
                    Methods.convertMonthDayYearToSlash(minDate)
                )
            )
        }
    }



    private fun setViewsForProcOptFields() {
        // Nothing is drawn while no matching screen entry has supplied fields.
        if (procGroupFieldsList.isNotEmpty()) {
            // current flow is document as true
            if (!enrollmentFlowResp?.docValidationMethod.isNullOrEmpty() && enrollmentFlowResp?.docValidationMethod.equals(
                    "ORBIS",
                    true
                )
            ) {
                //here we will check QID condition to apply read-only rules
                nonEditableFieldsForRespectiveFlow(procGroupFieldsList)
                //Will check the condition to avoid the case when this function called second time
                if (moduleContainerCallback?.getWidgetSharedData("LOAD_FIRST_TIME_ONLY") != null && moduleContainerCallback.getWidgetSharedData(
                        "LOAD_FIRST_TIME_ONLY"
                    ).equals(
                        "Y",
                        true
                    )
                    && (dynamicFormLayout?.childCount ?: 0) > 0
                ) {
                    //Here we will check if baseModuleCallBack contain nationality or not? and removing the same
                    if (baseModuleCallBack?.getWidgetSharedData("mblNationality") != null) {
                        baseModuleCallBack?.removeWidgetSharedData("mblNationality")
                    }
                    // we are clearing the layout and redrawing the fields again by calling drawVerificationFields
                    dynamicFormLayout?.removeAllViews()
                }

            }
            // draw the proc option fields
            drawVerificationFields(procGroupFieldsList)
        }
    }

    override fun onButtonClick(tag: String?, tagId: String?) {
        // Only the cancel dialog's "yes" tag ends the enrollment; any other button tag is ignored.
        if (tagCancelYes == tag) {
            cancelCardEnrollment()
        }
    }

    private fun showAuthError(msg: String?) {
        // The dialog is not cancelable, has a transparent window background, and is shown only
        // while the activity exists and is not finishing.
        getActivity()?.let {
            if (getActivity()?.isFinishing == false) {
                val authErrorDialog = GenericErrorDialog(activity, msg)
                authErrorDialog.setCancelable(false)
                authErrorDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                if (activity != null && activity?.isFinishing == false) {
                    authErrorDialog.show()
                }
            }
        }
    }

    /**
     * compare two email and confirm email
     */
    fun getIsSameEmail(): Boolean {
        if (emailInputWgt != null && confirmEmailInputWgt != null) {
            if (emailInputWgt?.visibility == View.VISIBLE
                && confirmEmailInputWgt?.visibility == View.VISIBLE && emailInputWgt!!.validate() && confirmEmailInputWgt!!.validate()
            ) {
                if (emailInputWgt!!.text.equals(
                        confirmEmailInputWgt!!.text, ignoreCase = true
                    )
                ) {
                    return true
                }
                // show mismatch error on the confirm email field
                confirmEmailInputWgt?.showError(RoomDataBaseUtil.getMessageText("12624"))
            }
            return false
        }
        return true
    }

    /**
     * Returns true to stop Continue. A null map, a date that cannot be parsed as MM/dd/yyyy, an
     * expiry before the current moment, or MCPMethods.isAdult returning true for the birth date
     * each show an error and return true.
     */
    private fun checkValidationForQIDAndExpiry(keyMapValue: Map<String, String>?): Boolean {
        //Here we will check whether expiry date is expired or not
        if (keyMapValue == null) return true
        val calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", LocaleConstants.LOCALE)
        var dob: Date? = null
        var expiredDate: Date? = null
        try {
            dob = keyMapValue["cardEnrollment.mblDateOfBirth"]?.let { simpleDateFormat.parse(it) }
            expiredDate = keyMapValue["cardEnrollment.mblExpiryDate"]?.let { simpleDateFormat.parse(it) }
        } catch (e: ParseException) {
            Logger.d("Exception", e.message)
            showAuthError(RoomDataBaseUtil.getMessageText("13552"))
            return true
        }
        // A parsed expiry is midnight of its day, so an expiry dated today is already earlier than
        // calendar.time and counts as expired. A missing expiry key skips this check.
        if (expiredDate != null && expiredDate.compareTo(calendar.time) < 0) {
            showAuthError(RoomDataBaseUtil.getMessageText("13552"))
            return true
        }
        // dob is null when the birth date key is absent; what isAdult returns for null decides
        // whether that case stops the step.
        if (MCPMethods.isAdult(dob)) {
            showAuthError(RoomDataBaseUtil.getMessageText("13586"))
            return true
        }
        return false
    }
}
