/*
 * Collects a card holder's personal details on a dynamic form that is rebuilt from the server's
 * card-registration response. When the fragment becomes visible with the clear flag set to Y,
 * setMenuVisibility reads the shared responseObject and draws the masked card. It then caches the
 * combo lists, maps the proc fields by id and rebuilds the form, after which it wires the buttons
 * and prefills known values. On Next the form values either go straight to the card registration
 * service, when the form shows every proc field, or are stored as shared data for the module
 * container's next step. The service reply picks a success dialog or a jump to the success step,
 * and moduleCall opens a module for a given task id with a response attached.
 */
package com.i2c.mcpcc.registercard.fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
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
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao
import com.i2c.mobile.base.dialog.DialogManager
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.selector.callback.DataFetcherCallback
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.HTMLWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt
import retrofit2.Call
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

class RegisterCardPersonalInformation : DynamicFormFragment(), DataFetcherCallback {

    /**
     * Re-read from the shared "responseObject" each time the fragment becomes visible; when it is
     * null, setData and setDataMap return at once.
     */
    private var registerCardData: ActivateRegisterUserCreationGenericResponse? = null

    /**
     * Holds the two entries, masked card number and program, that CardVCUtil uses to draw the card
     * preview; it is cleared before each refill.
     */
    private val cardData: MutableMap<String, String> = ConcurrentHashMap()
    private var tdToggle: ToggleBtnWgt? = null
    private var btnNext: BaseWidgetView? = null
    private var btnCancel: BaseWidgetView? = null
    private var htmlWidget: HTMLWidget? = null
    /**
     * Terms content for the HTML widget, rebuilt by initData under the key a-HTML or a-PDF;
     * onDataFetched looks up tapped link keys in it.
     */
    var htmlWidgetArray: MutableMap<String, Any>?  = null
    /**
     * Takes the string form of the container's "clear" value; the form is rebuilt only when it
     * equals Y ignoring case, and a missing value becomes the text "null", so nothing is rebuilt.
     */
    private var clearFormData: String = "N"

    /**
     * Holds the container's "isFirst" value; N makes the back button close this fragment instead
     * of stepping back.
     */
    var skipVerificationScreen: String? = null
    /**
     * True when the form shows every proc field, so Next submits directly instead of moving to the
     * next step; it also makes the unselected nav bar colour transparent.
     */
    private var shouldSkipNextScreen: Boolean = false
    /**
     * Proc fields keyed by procFieldId; setData prefills a widget only when its field id is a key
     * here.
     */
    private var mData: MutableMap<String, RegisterCardProcOptFields>? = ConcurrentHashMap()
    /**
     * Values an earlier step shared under requestMap; read, and merged into the submission, only
     * when the action is ActivationRegistration.
     */
    private var dataMap: ConcurrentHashMap<String, String>? = ConcurrentHashMap()
    private var dob: SelectorInputWidget? = null
    /**
     * Data source names whose combo lists were non-empty in the current response; passed to
     * applyDynamicData.
     */
    private val visibleComboList: MutableList<String> = ArrayList()

    // Fields for adding card view
    private var maskCardNumber: String = ""
    /**
     * Both this and maskCardNumber must be non-empty for the card preview to be drawn; neither is
     * reset, so they keep earlier values when a later response lacks them.
     */
    private var cardPrg: String = ""
    /**
     * Set in onActivityCreated; updateCardView uses it, so that must run afterwards.
     */
    private lateinit var cardContainer: LinearLayout

    /**
     * Created on first use and reused for every form rebuild.
     */
    private val registerCardUtil by lazy {
        CardFormMapper()
    }

    private val requestMap: String = "requestMap"
    private val selectedDate: String = "selectedDate"
    private val dataSourceGender: String = "regCardGender"
    private val dataSourceForeignIdType: String = "foreignIdType"
    private val dataSourceDriversLicenseState: String = "driversLicenseState"
    private val dataSourceForeignIdCountry: String = "foreignIdCountry"
    private val termsAndConditionsPlaceHolder : String = "cardRegistration.agreeWithTermsAndConditions"
    /**
     * Widget tags in the dynamic form, like the tags 25 and 26 that init uses for the Next and
     * Cancel buttons.
     */
    private val termsAndConditionsToggleWidgetId: String = "20"
    private val termsAndConditionsHtmlWidgetId: String = "21"
    private val numeric: String = "N"
    private val dobPlaceHolder: String = "cardRegistration.dateOfBirth"

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getViewResId(): Int {
        return R.layout.register_card_personal_information
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setManualDataFL(R.id.llMain)

        cardContainer = contentView.findViewById(R.id.bg_view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vcid resolves to getVCID(), which sets vc_id to this class's simple name before the base
        // onCreate runs.
        vc_id = vcid
        super.onCreate(savedInstanceState)
    }

    override fun getVCID(): String {
        vc_id = RegisterCardPersonalInformation::class.java.simpleName
        return vc_id
    }

    fun init() {
        // Looked up again after every form rebuild, since the listeners in clickListener are
        // attached to whatever these lookups return.
        btnNext = dynamicFormLayout.findViewWithTag<View>("25") as? BaseWidgetView?
        btnCancel = dynamicFormLayout.findViewWithTag<View>("26") as? BaseWidgetView?
    }

    /**
     * Re-run after every rebuild, so the listeners sit on the buttons of the current form.
     */
    private fun clickListener() {
        (btnNext?.widgetView as? ButtonWidget)?.setTouchListener {
            // The field list is read at tap time; an empty or missing list shows message 10512
            // instead of submitting.
            registerCardData?.procOptFieldsList.let{ procOptFields ->
                if (!procOptFields.isNullOrEmpty()){
                    // data calls getParametersValues on every read, so one snapshot is taken here
                    // and then edited.
                    val data = data
                    // If the form returns no values, the tap does nothing.
                    if (data.isNotEmpty()) {
                        registerCardData?.let {
                            val action=it.action
                            // For ActivationRegistration, values from the earlier step are merged
                            // in and replace form values that have the same key.
                            if (!action.isNullOrEmpty() && registerCardData?.action.equals("ActivationRegistration", true)) {
                                dataMap?.let { dataMap->
                                    if(dataMap.isNotEmpty()){
                                        data.putAll(dataMap)
                                    }
                                }
                            }
                        }
                        // The date is taken from the widget's selected value, not from the map;
                        // the patterns describe a display form such as Jan 5, 1990 becoming
                        // 01/05/1990 for the service.
                        data[dobPlaceHolder]?.let {dobValue->
                            if(!dobValue.isNullOrEmpty()) {
                                dob?.let { dobWidget ->
                                    val reformatDate = Methods.reformatDate(
                                        dobWidget.getSelectedKeyValue().getValue(),
                                        "MMM d, yyyy",
                                        "MM/dd/yyyy"
                                    )
                                    data[dobPlaceHolder] = reformatDate
                                }
                            }
                        }

                    // On direct submission the terms key is added as "true" only when the toggle
                    // exists and is checked; an unchecked toggle leaves the key out.
                    if (shouldSkipNextScreen) {
                        if(tdToggle!=null && tdToggle?.isChecked == true) {
                            data[termsAndConditionsPlaceHolder] = "true"
                        }
                        verifyCardService(data)
                    } else {
                        // Otherwise the values and the response are handed to the next step as
                        // shared data under requestMap and responseObject before moving on.
                        moduleContainerCallback?.addSharedDataObj(
                            requestMap,
                            data
                        )
                        moduleContainerCallback?.addSharedDataObj(
                            "responseObject",
                            registerCardData
                        )
                        moduleContainerCallback?.goNext()
                    }
                }
                }else{
                    // Reached when the proc field list is null or empty.
                    DialogManager.genericErrorDialog(
                        context,
                        null,
                        RoomDataBaseUtil.getMessageText("10512")
                    )
                }
            }
        }

        (btnCancel?.widgetView as? ButtonWidget)?.apply {
            // Widens the Cancel touch area; tapping it closes this fragment.
            adjustTouchTarget("0,30,0,30")
            setOnClickListener { removeContentFragment() }
        }
    }

    private fun setData() {
        // Prefills the rebuilt form from the response; it runs last in updateFieldsProcOptData, so
        // it writes into the new widgets.
        val registerCardData = registerCardData?: return
        if (mData != null) {
            // The date widget (tag 6) is looked up only when dateOfBirth is one of the proc
            // fields.
            if (mData!!.containsKey("dateOfBirth")) {
                dob = (dynamicFormLayout?.findViewWithTag<View>("6") as? BaseWidgetView)?.widgetView as? SelectorInputWidget?
            }
            if(dob!=null){
                if (!registerCardData.dateOfBirth.isNullOrEmpty()) {
                    // The server date in yyyy-MM-dd is shown as MMM dd, yyyy, e.g. 1990-01-05 as
                    // Jan 05, 1990, set under the selectedDate key.
                    val date = Methods.reformatDate(registerCardData.dateOfBirth, "yyyy-MM-dd", "MMM dd, yyyy")

                    dob?.setSelectedData(KeyValuePair(selectedDate,date))
                    dob?.loadSourceText()

                }
            }
            // Each text field is filled, trimmed, only when the response value is non-empty and
            // its field id is in mData: email tag 7, first name 2, home phone 10, last name 4,
            // middle name 3, mobile 11.
            if (!registerCardData.email.isNullOrEmpty()) {
                if (mData!!.containsKey("email")) {
                    ((dynamicFormLayout?.findViewWithTag<View>("7") as? BaseWidgetView?)?.widgetView as? DefaultInputWidget?)
                        ?.text = registerCardData.email.trim()
                }
            }
            if (!registerCardData.firstName.isNullOrEmpty()) {
                if (mData!!.containsKey("firstName")) {
                    ((dynamicFormLayout?.findViewWithTag<View>("2") as? BaseWidgetView?)?.widgetView as? DefaultInputWidget?)
                        ?.text =registerCardData.firstName.trim()
                }
            }
            if (!registerCardData.homePhone.isNullOrEmpty()) {
                if (mData!!.containsKey("homePhone")) {
                    ((dynamicFormLayout?.findViewWithTag<View>("10") as? BaseWidgetView?)?.widgetView as? DefaultInputWidget?)
                        ?.text = registerCardData.homePhone.trim()
                }
            }
            if (!registerCardData.lastName.isNullOrEmpty()) {
                if (mData!!.containsKey("lastName")) {
                    ((dynamicFormLayout?.findViewWithTag<View>("4") as? BaseWidgetView?)?.widgetView as? DefaultInputWidget?)
                        ?.text = registerCardData.lastName.trim()
                }
            }
            if (!registerCardData.middleName.isNullOrEmpty()) {
                if (mData!!.containsKey("middleName")) {
                    ((dynamicFormLayout?.findViewWithTag<View>("3") as? BaseWidgetView?)?.widgetView as? DefaultInputWidget?)
                        ?.text = registerCardData.middleName.trim()
                }
            }
            if (!registerCardData.mobileNo.isNullOrEmpty()) {
                if (mData!!.containsKey("mobileNo")) {
                    ((dynamicFormLayout?.findViewWithTag<View>("11") as? BaseWidgetView?)?.widgetView as? DefaultInputWidget?)
                        ?.text = registerCardData.mobileNo.trim()
                }
            }
        }
    }

    /**
     * Prepares what the form rebuild needs and then triggers it; setMenuVisibility calls it only
     * when the clear flag is Y and a response exists.
     */
    private fun setDataMap() {

        val registerCardData = registerCardData?: return

        if (!registerCardData.action.isNullOrEmpty()) {
            if (this@RegisterCardPersonalInformation.registerCardData?.action.equals("ActivationRegistration", true)) {
                // A value of another type under requestMap yields null here, which turns off the
                // later merge.
                dataMap=moduleContainerCallback?.getSharedObjData(requestMap) as? ConcurrentHashMap<String, String>
            }
        }
        if (!visibleComboList.isNullOrEmpty())
            // Cleared first so data sources from an earlier response don't carry over.
            visibleComboList.clear()
        if(registerCardData.comboListMap!=null&&
                !registerCardData.comboListMap?.gender.isNullOrEmpty()){
            val cacheManager: CacheManager = AppManager.getCacheManager()
            // Each non-empty combo list is cached as selector data under its data source name and
            // marked visible.
            cacheManager.addSelectorDataSets(dataSourceGender,
                valuesList(this@RegisterCardPersonalInformation.registerCardData?.comboListMap?.gender))
            visibleComboList.add(dataSourceGender)
        }
        if(registerCardData.comboListMap!=null&&
            !registerCardData.comboListMap?.foreignIdCountry.isNullOrEmpty()){
            val cacheManager: CacheManager = AppManager.getCacheManager()
            cacheManager.addSelectorDataSets(dataSourceForeignIdCountry,
                valuesList(this@RegisterCardPersonalInformation.registerCardData?.comboListMap?.foreignIdCountry))
            visibleComboList.add(dataSourceForeignIdCountry)
        }
        if(registerCardData.comboListMap!=null&&
            !registerCardData.comboListMap?.foreignIdType.isNullOrEmpty()){
            val cacheManager: CacheManager = AppManager.getCacheManager()
            cacheManager.addSelectorDataSets(dataSourceForeignIdType,
                valuesList(this@RegisterCardPersonalInformation.registerCardData?.comboListMap?.foreignIdType))
            visibleComboList.add(dataSourceForeignIdType)
        }

        // Drivers licence states fall back to the general state list under the same data source
        // name; the fallback is cached but not added to visibleComboList.
        if(registerCardData.comboListMap!=null&&
            !registerCardData.comboListMap?.driversLicenseState.isNullOrEmpty()) {
            val cacheManager: CacheManager = AppManager.getCacheManager()
            cacheManager.addSelectorDataSets(dataSourceDriversLicenseState,
                valuesList(this@RegisterCardPersonalInformation.registerCardData?.comboListMap?.driversLicenseState))
            visibleComboList.add(dataSourceDriversLicenseState)

        }else if(registerCardData.comboListMap!=null&&
            !registerCardData.comboListMap?.state.isNullOrEmpty()){
            val cacheManager: CacheManager = AppManager.getCacheManager()
            cacheManager.addSelectorDataSets(dataSourceDriversLicenseState,
                valuesList(this@RegisterCardPersonalInformation.registerCardData?.comboListMap?.state))
        }


        // mData is replaced, and the form rebuilt, only when the field list is non-null. The combo
        // data sets and visibleComboList above must be filled before this, because applyDynamicData
        // reads them.
        registerCardData.procOptFieldsList?.apply {
            this@RegisterCardPersonalInformation.mData = createMapFromList(this)
            mData?.let { updateFieldsProcOptData(it) }
        }

    }

    /**
     * Later entries with the same procFieldId replace earlier ones, so the map can hold fewer
     * entries than the list.
     */
    private fun createMapFromList(list: List<RegisterCardProcOptFields>): MutableMap<String, RegisterCardProcOptFields>? {
        val map: MutableMap<String, RegisterCardProcOptFields> = ConcurrentHashMap()
        for (`object` in list) {
            map[`object`.procFieldId] = `object`
        }
        return map
    }

    /**
     * Returns fresh values from the form on every read.
     */
    private val data: MutableMap<String, String>
        private get() {
           return getParametersValues()
        }

    /**
     * Counts only direct children of the form that are VISIBLE, skipping GONE and INVISIBLE ones;
     * a null layout gives 0.
     */
    private fun getVisibleChildCount(): Int {
        var childCount = 0
        for (i in 0 until (dynamicFormLayout?.childCount ?: 0)) {
            if (dynamicFormLayout.getChildAt(i).visibility == View.VISIBLE) {
                childCount++
            }
        }
        return childCount
    }

    private fun hideShowTermAndCondition(isShow: Boolean) {
        // Does nothing unless both terms widgets were found in the rebuilt form.
        if (htmlWidget != null && tdToggle != null) {
            if (isShow) {
                htmlWidget?.visibility = View.VISIBLE
                tdToggle?.visibility = View.VISIBLE
            } else {
                htmlWidget?.visibility = View.GONE
                tdToggle?.visibility = View.GONE
            }
        }
    }

        /**
         * Refills htmlWidgetArray from scratch for the terms type: HTML decodes the response bytes
         * as UTF-8 under a-HTML, PDF stores showTermsAndConditions under a-PDF, and any other
         * type, including the empty string, leaves it empty.
         */
        private fun initData(type: String?) {
        htmlWidgetArray = HashMap<String ,Any>()
        if(registerCardData!=null) {
            if (type.equals("HTML", true)) {
                val termsAndCondtions = registerCardData!!.termsAndCondtions

                val htmlTextData = String(termsAndCondtions, StandardCharsets.UTF_8)
                (htmlWidgetArray as HashMap<String, Any>).put("a-HTML", htmlTextData)
            }
            else if (type.equals("PDF", true)) {
                (htmlWidgetArray as HashMap<String, Any>)["a-PDF"] = registerCardData?.showTermsAndConditions!!
            }
        }
    }

    /**
     * Opens a web container for a tapped terms link: the first entry's value is the link or key
     * and the second is its title, so the list needs at least two non-null entries.
     */
    override fun onDataFetched(dataSet: List<KeyValuePair?>) {
        val container = AppUtils.createFragmentFor(activity, dashboardMenuItem) as? ModuleContainer
        if (container != null) {
            val hyperlinks = dataSet[0]!!.value

            val htmlTitle = dataSet[1]!!.value
            // A valid URL is loaded directly; otherwise the value is treated as a key into
            // htmlWidgetArray.
            if (Methods.isValidUrl(hyperlinks)) {
                dashboardMenuItem.menuUrl = hyperlinks
            }else if (htmlWidgetArray!=null && registerCardData!=null) {


                // For a key such as a-HTML the decoded text is passed to the container when it is
                // non-empty.
                if (hyperlinks.contains("HTML")) {
                    if(!(htmlWidgetArray!![hyperlinks] as String?).isNullOrEmpty()){
                        container.addData("HTML", htmlWidgetArray!![hyperlinks] as String)
                    }
                }
                if (hyperlinks.contains("URL")) {
                    if (htmlWidgetArray!!.containsKey(hyperlinks)) {
                        dashboardMenuItem.menuUrl = hyperlinks
                    }
                }

                // For a PDF key the container gets the createUserTermsAndCondtions bytes wrapped
                // in a TermsAndConditionsResponse and shared under PDF.
                if (hyperlinks.contains("PDF")) {
                    if (htmlWidgetArray!!.containsKey(hyperlinks)) {
                        val termsAndCondtions = TermsAndConditionsResponse()
                        termsAndCondtions.fileBytesDataMbl =
                            registerCardData?.createUserTermsAndCondtions
                        container.addSharedDataObj("PDF", termsAndCondtions)
                        dashboardMenuItem.menuUrl = hyperlinks
                    }
                }
            }
            // Title, web task id and menu item are set in every case before the container is
            // pushed on top.
            container.addData("TITLE", htmlTitle)
            dashboardMenuItem?.webViewTaskId = "m_WebUrl"
            container.dashboardMenuItem = dashboardMenuItem
            addFragmentOnTop(container)
        }
    }

    /**
     * Maps each entry to a pair of id and desc; a null list gives an empty list.
     */
    private fun valuesList(list: List<RegisterCardGenericListData>?): List<KeyValuePair> {
        val keyValuePairs: MutableList<KeyValuePair> = ArrayList<KeyValuePair>()
        if (list != null) {
            for (listData in list) {
                val pair = KeyValuePair()
                pair.key = listData.id
                pair.value = listData.desc
                keyValuePairs.add(pair)
            }
        }
        return keyValuePairs
    }

    override fun onLeftButtonClicked(): Boolean {
        // Returns true in both cases, so the back press is always treated as handled here.
        if (!skipVerificationScreen.isNullOrEmpty() && "N".equals(skipVerificationScreen,true)) {
            removeContentFragment()
        } else {
            moduleContainerCallback?.goPrev()
        }
        return true
    }

    /**
     * Sends the collected values to card registration and shows progress until a reply arrives;
     * the reply decides where the user goes.
     */
    private fun verifyCardService(paramMap: MutableMap<String, String>) {
        var responseCall: Call<ServerResponse<ActivateRegisterUserCreationGenericResponse>>? = null
        responseCall = ServiceLocator.getServiceManager().getService(CardRegistrationApi::class.java)
            .registerCard(paramMap)
        showProgressDialog()
        responseCall.enqueue(object :
            RetrofitCallback<ServerResponse<ActivateRegisterUserCreationGenericResponse>>(activity) {

            override fun onSuccess(objectServerResponse: ServerResponse<ActivateRegisterUserCreationGenericResponse>) {
                hideProgressDialog()

                if (objectServerResponse.responseObject != null) {
                    val response: ActivateRegisterUserCreationGenericResponse = objectServerResponse.responsePayload as ActivateRegisterUserCreationGenericResponse
                    // A blocked user creation (Y) opens the user registration module with the flag
                    // shared as "blocked", but only if that module is a ModuleContainer.
                    if (!response.userCreationBlocked.isNullOrEmpty() && "Y".equals(
                            response.userCreationBlocked,
                            true
                        )
                    ) {
                        val fragment = AppUtils.createFragmentForTask(
                            context,
                            "m_UserRegistration",
                            false
                        )
                        if (fragment is ModuleContainer) {
                            fragment.addSharedDataObj("blocked", response.userCreationBlocked)
                            addFragmentOnTop(fragment)
                        }
                    } else if(!response.action.isNullOrEmpty()){
                            // The card reference number from the current response is copied onto
                            // the reply before a dialog receives it.
                            response.setCardReferenceNo(registerCardData?.cardReferenceNo)
                            // The action picks the task the success dialog is bound to:
                            // UserCreation gives m_UserRegistration, Activation gives
                            // m_ActivateCard and UserRegistration gives m_RegisterCard; any other
                            // non-empty action shows nothing.
                            if ("UserCreation".equals(
                                    response.action,
                                    true
                                )
                            ) { //UI for User Creation
                                val dialog = RegisterCardSuccessDialog(
                                    context!!,
                                    this@RegisterCardPersonalInformation,
                                    "m_UserRegistration",
                                    response,
                                    this@RegisterCardPersonalInformation
                                )
                                showDialogWithBlurredBackground(dialog)

                            } else if ("Activation".equals(response.action, true)) {
                                val dialog = RegisterCardSuccessDialog(
                                    context!!,
                                    this@RegisterCardPersonalInformation,
                                    "m_ActivateCard",
                                    response,
                                    this@RegisterCardPersonalInformation
                                )
                                showDialogWithBlurredBackground(dialog)

                            } else if ("UserRegistration".equals(
                                    response.action,
                                    true
                                )
                            ) {
                                val dialog = RegisterCardSuccessDialog(
                                    context!!,
                                    this@RegisterCardPersonalInformation,
                                    "m_RegisterCard",
                                    response,
                                    this@RegisterCardPersonalInformation
                                )
                                showDialogWithBlurredBackground(dialog)
                            }
                    }else{
                        // With no action, or with no response object at all, the flow jumps to the
                        // RegisterCardSuccess step.
                        moduleContainerCallback.jumpTo("RegisterCardSuccess")
                    }
                } else{
                    moduleContainerCallback.jumpTo("RegisterCardSuccess")
                }
            }


            override fun onError(responseCode: ResponseCodes) {
                // Progress is hidden after the base error handling has run.
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    /**
     * The rebuild runs each time the fragment becomes visible with clear set to Y; the module
     * title call runs on hide as well.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            clearFormData = moduleContainerCallback?.getData("clear").toString()
            // When set, "responseObject" must hold an ActivateRegisterUserCreationGenericResponse,
            // or the cast throws.
            registerCardData = moduleContainerCallback?.getSharedObjData("responseObject") as ActivateRegisterUserCreationGenericResponse?
            skipVerificationScreen = moduleContainerCallback?.getData("isFirst") as String?
            if(clearFormData.equals("Y",true)) {
                if (registerCardData != null) {
                    // Add the card view
                    updateCardView()
                    // updateCardView runs first and needs cardContainer from onActivityCreated.
                    setDataMap()
                }
            }
            if (vc_id.isNullOrEmpty())
                vc_id = "RegisterCardPersonalInformation"

            // Uses the flag from the rebuild just done, or the earlier value when no rebuild
            // happened.
            updateUnSelectedTitleColor(shouldSkipNextScreen)
        }
        moduleContainerCallback?.handleModuleTitle(true)
    }

    /**
     * Redraws the card preview from pre_active_card_view only when both a masked number and a
     * program are known; otherwise the old preview stays.
     */
    private fun updateCardView() {
        setCardData()
        if (maskCardNumber.isNotEmpty() && cardPrg.isNotEmpty()) {
            cardData.clear()
            cardData["card.fullMaskedCardNo"] = maskCardNumber
            cardData["card.cardPrgId"] = cardPrg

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
     * The first non-empty value among maskedCardNo, fullMaskCardNo and maskCardNo is taken.
     */
    private fun setCardData() {
        if (!registerCardData?.maskedCardNo.isNullOrEmpty()) {
            maskCardNumber = registerCardData!!.maskedCardNo
        } else if (!registerCardData?.fullMaskCardNo.isNullOrEmpty()) {
            maskCardNumber = registerCardData!!.fullMaskCardNo
        } else if (!registerCardData?.maskCardNo.isNullOrEmpty()) {
            maskCardNumber = registerCardData!!.maskCardNo
        }

        if (!registerCardData?.cardProgramName.isNullOrEmpty()) {
            cardPrg = registerCardData!!.cardProgramName
        }
    }

    /**
     * Order matters: applyDynamicData updates dynamicData and refreshUI redraws llMain; only then
     * are the buttons and terms widgets looked up, the listeners set and the values prefilled.
     */
    private fun updateFieldsProcOptData(data: Map<String, RegisterCardProcOptFields>) {

        registerCardUtil.applyDynamicData(data, this.dynamicData, visibleComboList)

        refreshUI(R.id.llMain)
        init()
        htmlWidget=null
        var htmlWidgetData: String? = null
        tdToggle = ((dynamicFormLayout.findViewWithTag<View>(termsAndConditionsToggleWidgetId) as? BaseWidgetView?)?.widgetView as? ToggleBtnWgt)

        htmlWidget = ((dynamicFormLayout.findViewWithTag<View>(termsAndConditionsHtmlWidgetId) as? BaseWidgetView?)?.widgetView as? HTMLWidget?)
        // The form can be submitted directly when all proc fields are shown besides the three fixed widgets
        val procOptFieldsList = registerCardData?.procOptFieldsList
        // Example: 5 proc fields and 8 visible children give 8 - 3 = 5, so Next submits directly
        // with label 10523; 9 visible children keep the two-step flow with label 10087.
        if (procOptFieldsList != null && procOptFieldsList.size == getVisibleChildCount() - 3) {
            shouldSkipNextScreen = true
                (btnNext?.widgetView as? ButtonWidget)
                ?.text= RoomDataBaseUtil.getMessageText("10523")

            if (registerCardData?.showTermsOnCardRegistration.equals("Y", true)) {
                    // A null fileExtType becomes an empty string, so htmlWidgetData is never null
                    // here and initData always runs, leaving the map empty for other types.
                    htmlWidgetData =if (registerCardData?.fileExtType == null) {
                        ""
                    } else {
                        registerCardData?.fileExtType
                    }
                    if(htmlWidgetData!=null) {
                        initData(htmlWidgetData)
                    }
                    hideShowTermAndCondition(true)
                    // The HTML widget receives the terms map and this fragment.
                    htmlWidget?.initData(htmlWidgetArray, this)

            } else {
                hideShowTermAndCondition(false)
            }

        }else{
            shouldSkipNextScreen = false
            hideShowTermAndCondition(false)
            (btnNext?.widgetView as ButtonWidget).text = RoomDataBaseUtil.getMessageText("10087")
        }
        // Runs after the buttons and terms widgets are set for the current form.
        initMandatoryWidgets()

        clickListener()

        setData()
    }


    /**
     * When hidde is true, the parent's nav_bar_unselected_color entry is set to fully transparent
     * in place and put in the updated map; otherwise the parent's entry is copied over. In both
     * cases the parent navigation is then refreshed for vc_id.
     */
    private fun updateUnSelectedTitleColor(hidde: Boolean) {
        val propsMap = moduleContainerCallback?.parentVCMap
        val newPropsVCMap = moduleContainerCallback?.getUpdatedVCProps(vc_id)
        if (hidde) {
            val vcProps: ViewControllerDao? = propsMap?.get("nav_bar_unselected_color")
            vcProps?.setPropertyValue("#00000000")
            newPropsVCMap?.put("nav_bar_unselected_color", vcProps)
        } else if (newPropsVCMap != null) {
            newPropsVCMap["nav_bar_unselected_color"] = propsMap?.get("nav_bar_unselected_color")
        }
        moduleContainerCallback?.updateParentNavigation(context, newPropsVCMap, vc_id, false, true)
    }

    /**
     * Opens the module for taskId with the response shared as responseObject; for UserRegistration
     * it also sets isFirst to N. The casts throw if the created fragment is not a ModuleContainer.
     */
    fun moduleCall(taskId: String?, response: ActivateRegisterUserCreationGenericResponse?) {
        val item = DashboardMenuItem()
        item.taskId = taskId
        val fragment = AppUtils.createFragmentForMenu(activity, item)
        if (response != null) {
            if (response.action.equals("UserRegistration", true)) {
                (fragment as ModuleContainer).addData("isFirst", "N")
            }
        }
        (fragment as ModuleContainer).addSharedDataObj("responseObject", response)

        // Leaves this screen before the new module is pushed on top.
        onBackPressed()
        addFragmentOnTop(fragment)
    }
}
