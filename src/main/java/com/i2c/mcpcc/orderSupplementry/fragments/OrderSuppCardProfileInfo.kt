/*
 * Drives the profile step of ordering a supplementary card, where the holder's date of birth and
 * gender are shown as fields drawn from server screen config, and decides which later screens the
 * order flow keeps. setUI reads the shared "screenInfoBeanList" response and card link type, draws
 * this screen's fields, limits the date range and fills in saved values, and makes everything
 * read-only for the backup link type. On Continue, saveAdditionalInfo rebuilds the module's screen
 * list, dropping the design and identification screens when config allows. CardSelectCallback then
 * either navigates straight on, or first runs a chain for an auto-chosen single design:
 * fetchServiceFee, then downloadCardDesign, then handleResponse. State passes between steps
 * through moduleContainerCallback shared objects and baseModuleCallBack widget data.
 */
package com.i2c.mcpcc.orderSupplementry.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.m1.helper.OrderSuppCardHelper
import com.i2c.mcpcc.m1.model.SupplementaryCardType
import com.i2c.mcpcc.m1.network.OrderSuppApi
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.orderSupplementry.model.CardLinkType
import com.i2c.mcpcc.orderSupplementry.model.CardProgDesign
import com.i2c.mcpcc.orderSupplementry.model.CardProgram
import com.i2c.mcpcc.orderSupplementry.model.OrderSuppScreenResponse
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.misc.MiscListService
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Collects the profile details (date of birth, gender) of the supplementary card holder.
 */
class OrderSuppCardProfileInfo : DynamicVerificationFragment() {
    /**
     * The helper is built lazily on first use and then reused for field setup, shared-data pushes
     * and navigation.
     */
    private val util: OrderSuppCardHelper by lazy { OrderSuppCardHelper() }
    /**
     * Resolved in initUI by unwrapping the BaseWidgetView; it stays null if the view is missing or
     * its inner widget is not a ButtonWidget.
     */
    private var btnContinue: ButtonWidget? = null

    /**
     * Set only by CardSelectCallback just before fetchServiceFee, which reads its card reference
     * number for the fee and design requests.
     */
    private var selectedCard: CardDao? = null
    /**
     * Assigned in setUI; onLeftButtonClicked asserts it is non-null, so Back throws if setUI has
     * never run.
     */
    private var screenResponse: OrderSuppScreenResponse? = null
    private lateinit var llMainEditInfo: LinearLayout
    /**
     * Holds the field list of the first screen entry whose vcName matches this screen; if none
     * matches it keeps its initial empty list and no fields are drawn.
     */
    private var procGroupFieldsList: List<ProcOptFieldList>? = ArrayList()
    private var genderSelector: BaseWidgetView? = null
    private var dobSelectorBase: BaseWidgetView? = null
    /**
     * Second component of the shared CardLinkType, compared case-insensitively with the backup
     * code to lock the fields.
     */
    private var cardLinkType: String? = null

    /**
     * Raw min and max values of the date-of-birth field, turned into the selectable date range in
     * manageSelectedDOB.
     */
    private var minAge: String? = null
    private var maxAge: String? = null

    private var selectedCardProgram: CardProgram? = null
    /**
     * Set only by skipCardDesignScreen when the program has exactly one design; it picks the fee
     * service id and gates the design image download.
     */
    private var selectedCardDesign: CardProgDesign? = null
    private var infoWidgetForProfile: BaseWidgetView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The id is assigned before super.onCreate so it is already in place while the base
        // class's onCreate runs.
        vc_id = OrderSuppCardProfileInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initUI must come first because setUI uses llMainEditInfo and the info widget found
        // there.
        initUI()
        // When the page is not visible yet, setUI is deferred to setMenuVisibility(true).
        if (isMenuVisible) {
            setUI()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_supp_card_profile_info, container, false)
        contentView = v
        return contentView
    }

    /**
     * initUI is responsible to initialize all UI components.
     */
    private fun initUI() {
         btnContinue = (contentView.findViewById(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        llMainEditInfo = contentView.findViewById(R.id.llMainEditInfo)
        // Hidden once fields are drawn and shown again only for the backup link type.
        infoWidgetForProfile = contentView.findViewById(R.id.infoWidgetForProfile) as BaseWidgetView?

        // Set the button click events.
        btnContinue?.setTouchListener {
            saveAdditionalInfo()
        }
        btnCancel?.setTouchListener {
            onLeftButtonClicked()
        }
    }

    //called when the continue button is clicked
    private fun saveAdditionalInfo() {
        // Reads the program again on each Continue, so it reflects the latest choice made on an
        // earlier screen.
        selectedCardProgram = moduleContainerCallback.getSharedObjData("orderSuppCardInfo.mblCardProgram") as? CardProgram
        // Short-circuits: when the program hides the identification step,
        // skipCardIdentificationScreen is not called and its selector data sets are not cached.
        val skipCardIdenScreen = selectedCardProgram?.showIdentificationStep == false || skipCardIdentificationScreen()
        // skipCardDesignScreen also sets selectedCardDesign as a side effect, which the later fee
        // request depends on.
        val showCardDesignScreen = !skipCardDesignScreen()

        // Ordered screen list for the module: link type first, then optional shipping, then the
        // configured screens, then review and success last.
        val vcToEdit: MutableList<String?> = mutableListOf()
        val screenInfoBeanList = screenResponse?.screenInfoBeanList

        vcToEdit.add(OrderSuppCardLinkType::class.java.simpleName)
        // Add shipping method screen name in the set of dynamic screen only when it is enabled
        if ("Y".equals(screenResponse?.selectShippingMethod, ignoreCase = true)) {
            vcToEdit.add(SuppCrdShippingMethodSelectr::class.java.simpleName)
        }

        // Each configured screen is appended and, when it is a skipped design or identification
        // screen, removed again right away and its bean flagged skipScreen.
        if (!screenInfoBeanList.isNullOrEmpty()) {
            for (i in 0 until screenInfoBeanList.size){
                vcToEdit.add(screenInfoBeanList[i].vcName)
                if (!showCardDesignScreen){
                    if (OrderSuppCardDesignInfo::class.java.simpleName.equals(screenInfoBeanList[i].vcName, true)){
                        screenInfoBeanList[i].skipScreen = true
                        vcToEdit.remove(OrderSuppCardDesignInfo::class.java.simpleName)
                    }
                }
                if (skipCardIdenScreen){
                    if (OrderSuppCardIdentificationInfo::class.java.simpleName.equals(screenInfoBeanList[i].vcName, true)){
                        screenInfoBeanList[i].skipScreen = true
                        vcToEdit.remove(OrderSuppCardIdentificationInfo::class.java.simpleName)
                    }
                }

            }
        }

        vcToEdit.add(OrderSuppCardReviewDetail::class.java.simpleName)
        vcToEdit.add(OrderSuppCardSuccess::class.java.simpleName)

        // The callback is told whether the design screen was skipped; its onSuccess chooses
        // between the fee and design chain and direct navigation.
        moduleContainerCallback.editVCListForModule(vcToEdit, CardSelectCallback(!showCardDesignScreen,this))
    }

    /**
     * getVCID returns the VC ID of current view controller.
     *
     * @return VC ID to be returned.
     */
    override fun getVCID(): String {
        return OrderSuppCardProfileInfo::class.java.simpleName
    }

    private fun setUI(){
        // Uses hard casts, so a missing or differently typed shared object throws here.
        screenResponse = moduleContainerCallback.getSharedObjData("screenInfoBeanList") as OrderSuppScreenResponse
        cardLinkType = (moduleContainerCallback.getSharedObjData("orderSuppCardInfo.cardLinkType") as CardLinkType).component2()

        if (!screenResponse?.screenInfoBeanList.isNullOrEmpty()){
            screenResponse!!.screenInfoBeanList!!.let {
                for (list in it) {
                    if (list.vcName.equals("OrderSuppCardProfileInfo", true)) {
                        procGroupFieldsList = list.procOptFieldList
                        break
                    }
                }
                // With no configured fields, nothing is drawn or initialised and the info widget
                // keeps its layout visibility.
                if (!procGroupFieldsList.isNullOrEmpty()){

                    procGroupFieldsList?.let { drawVerificationFields(it) }
                    // Drawn widgets are found by tags equal to the companion constants, so each
                    // stays null when config lacks that field.
                    dobSelectorBase = llMainEditInfo.findViewWithTag(DOB_SELECTOR_WIDGET_TYPE_ID)
                    genderSelector = llMainEditInfo.findViewWithTag(TAG_GENDER_KEY)

                    infoWidgetForProfile?.visibility = View.GONE

                    // For the backup link type the fields are locked and the info widget is shown
                    // in place of editing.
                    if (SupplementaryCardType.BACK_UP.code.equals(cardLinkType, true)){
                        nonEditableFieldsForBackupOnly(llMainEditInfo as? ViewGroup)
                        infoWidgetForProfile?.visibility = View.VISIBLE
                    }

                    // Runs after the widget lookups above, because it fills those widgets in.
                    initializeDynamicContent()

                }
            }
        }

    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible){
            // Skipped before initUI has run; removing the old children first keeps fields from
            // being drawn twice when the page becomes visible again.
            if (contentView != null && this::llMainEditInfo.isInitialized) {
                if (llMainEditInfo.childCount > 0){
                    llMainEditInfo.removeAllViews()
                }
                setUI()
            }
        }
    }

    /**
     * A customized design selects "SPM_CARD_PO_CUSTDSGN", while any other design, or none, selects
     * "SPLMT_CARD_PO"; null program or card ids are left out of the request.
     */
    internal fun fetchServiceFee(){
        val requestParams: MutableMap<String, String?> = HashMap()
        if (selectedCardDesign?.customized == true)
            requestParams["serviceId"] = "SPM_CARD_PO_CUSTDSGN"
        else
            requestParams["serviceId"] = "SPLMT_CARD_PO"

        if (selectedCardProgram?.cardProgId != null)
            requestParams["cardProgramId"] = selectedCardProgram?.cardProgId
        if (selectedCard?.cardReferenceNo != null)
            requestParams["cardReferenceNo"] = selectedCard?.cardReferenceNo

        ServiceLocator.getServiceManager().getService(MiscListService::class.java)
            .getServiceFee(requestParams)
            .enqueue(
                object : RetrofitCallback<ServerResponse<String?>?>(activity) {
                    // On error only the progress dialog is dismissed, so the flow stops on this
                    // screen.
                    override fun onError(responseCode: ResponseCodes) {
                        super.onError(responseCode)
                        hideProgressDialog()
                    }

                    override fun onSuccess(response: ServerResponse<String?>?) {
                        val successResponse: String? = response?.responsePayload
                        // ConcurrentHashMap rejects null values, so entries are added only after
                        // non-empty checks here and in handleResponse.
                        val reqMap: MutableMap<String, String?> = ConcurrentHashMap()
                        if (!successResponse.isNullOrEmpty()) {
                            reqMap[WidgetSource.CARD_DESIGN_FEE.value] = successResponse
                        }
                        downloadCardDesign(reqMap)
                    }
                }
            )
    }

    private fun downloadCardDesign(reqMap: MutableMap<String, String?>) {
        // The image is requested only when design id, card reference and link type are all
        // non-empty; otherwise it goes straight to handleResponse with the fee map.
        if (!selectedCardDesign?.cardDesignId.isNullOrEmpty() && !selectedCard?.cardReferenceNo.isNullOrEmpty() && !cardLinkType.isNullOrEmpty()) {
            val param: MutableMap<String, String?> = HashMap()
            param["orderSuppCardInfo.cardReferenceNo"] = selectedCard?.cardReferenceNo
            param["orderSuppCardInfo.cardPrgId"] = selectedCardProgram?.cardProgId
            param["orderSuppCardInfo.cardDesignId"] = selectedCardDesign?.cardDesignId
            param["orderSuppCardInfo.cardLinkType"] = cardLinkType

            ServiceLocator.getServiceManager().getService(OrderSuppApi::class.java)
                .fetchCardDesignDetail(param)
                .enqueue(object : Callback<ResponseBody> {
                    // A transport failure only dismisses progress; handleResponse and navigation
                    // do not run.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        hideProgressDialog()
                    }

                    override fun onResponse(
                        call: Call<ResponseBody>?,
                        response: Response<ResponseBody>?
                    ) {
                        hideProgressDialog()
                        if (response?.body() != null) {
                            // If reading the stream throws IOException, the empty array is what
                            // gets stored under "cardDesignImage".
                            var bytes = ByteArray(0)
                            try {
                                bytes = util.readAllBytes(response?.body()?.byteStream())
                            } catch (e: IOException) {
                                e.toString()
                            }

                            moduleContainerCallback.addSharedDataObj("cardDesignImage", bytes)
                        }
                        // Called whether or not a body arrived, so navigation continues without an
                        // image.
                        handleResponse(reqMap)
                    }
                })
        } else {
            hideProgressDialog()
            handleResponse(reqMap)
        }
    }

    override fun onLeftButtonClicked(): Boolean {
        val screenResponse = screenResponse!!
        // Back goes to OrderSuppCardAddInfo when the screen list contains it, else to the link
        // type screen.
        var vcAdd = OrderSuppCardLinkType::class.java.simpleName
        for (list in screenResponse.screenInfoBeanList!!) {
            if (list.vcName.equals(OrderSuppCardAddInfo::class.java.simpleName, true)) {
                vcAdd = OrderSuppCardAddInfo::class.java.simpleName
            }
        }
        moduleContainerCallback.jumpTo(vcAdd)
        return true
    }

    /**
     * Adds the chosen design's name and id to the fee map, pushes the map as widget data, then
     * navigates onward whether or not a design is set.
     */
    private fun handleResponse(reqMap: MutableMap<String, String?>?) {
        if (selectedCardDesign != null) {
            if (!selectedCardDesign?.cardDesignName.isNullOrEmpty() && reqMap != null) {
                reqMap[WidgetSource.CARD_DESIGN.value] = selectedCardDesign?.cardDesignName
            }
            if (!selectedCardDesign?.cardDesignId.isNullOrEmpty() && reqMap != null) {
                reqMap["orderSuppCardInfo.cardDesignId"] = selectedCardDesign?.cardDesignId
            }
            util.pushWidgetSharedData(reqMap, baseModuleCallBack)
        }
        moveToUnSkippFragment()

    }

    /**
     * Holds a direct reference to the fragment and changes its selectedCard; onFailure does
     * nothing, so a failed list edit leaves the user on this screen.
     */
    class CardSelectCallback(private val skipCardDesignScreen: Boolean,private val info: OrderSuppCardProfileInfo) : BaseFragment.FragmentCallback {

        override fun onSuccess(vararg data: Any?) {
            if (skipCardDesignScreen) {
                // The dialog shown here is dismissed by the fee or design callbacks or by
                // downloadCardDesign's else branch.
                info.showProgressDialog()
                info.selectedCard = info.moduleContainerCallback.getSharedObjData("CardDao") as? CardDao
                info.fetchServiceFee()
            } else {
                info.moveToUnSkippFragment()
            }
        }

        override fun onFailure() {
        }

    }

    /**
     * True only when the program has exactly one design and alwSuplCrdDesignOptn is "N"; for
     * example, two designs give false and selectedCardDesign keeps any earlier value.
     */
    private fun skipCardDesignScreen(): Boolean {
        selectedCardProgram?.let {
            if (it.cardProgDesigns != null && it.cardProgDesigns?.size == 1 && "N".equals(screenResponse?.alwSuplCrdDesignOptn, true)) {
                selectedCardDesign = it.cardProgDesigns!![0]
                return true
            }
        }
        return false
    }

    /**
     * Builds the identification types the program requires and caches them, along with countries,
     * for the identification screen; returns true when there is no program or no type applies.
     */
    private fun skipCardIdentificationScreen(): Boolean {
        val countries =
            moduleContainerCallback.getSharedObjData("CountryStateList") as? List<*>
        var kvp: ArrayList<KeyValuePair>? = null
        selectedCardProgram?.let {
            kvp = ArrayList()
            // FID counts when applyFID is "1" or "Y", while DL and SSN count only for "1"; for
            // example FID "Y", DL "0" and SSN "1" give two entries and a false result.
            if ("1".equals(selectedCardProgram?.applyFID,true) || "Y".equals(selectedCardProgram?.applyFID,true)) {
                kvp!!.add(
                    KeyValuePair(
                        util.fidTypeKey(),
                        RoomDataBaseUtil.getMessageText("10930")
                    )
                )
            }
            if ("1".equals(selectedCardProgram?.applyDL,true)) {
                kvp!!.add(
                    KeyValuePair(
                        util.drivingLicenseTypeKey(),
                        RoomDataBaseUtil.getMessageText("11072")
                    )
                )
            }
            if ("1".equals(selectedCardProgram?.applySSN,true)) {
                kvp!!.add(
                    KeyValuePair(
                        util.ssnTypeKey(),
                        RoomDataBaseUtil.getMessageText("10435")
                    )
                )
            }
            // The list is cached even when empty, replacing any types left from an earlier
            // program.
            AppManager.getCacheManager().addSelectorDataSets(util.identificationTypesDataSetKey(), kvp)

            // The country data set is cached only when the helper returns a non-null list.
            val countryList = util.getCountryList(countries, selectedCardProgram?.cardProgCountryCode)
            if (countryList != null) {
                AppManager.getCacheManager().addSelectorDataSets(
                    util.countriesDataSetKey(),
                    countryList
                )
            }
        }

        // A null list means no program was selected, which also counts as nothing to identify.
        return kvp == null || kvp!!.isEmpty()
    }

    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    private fun initializeDynamicContent() {
        // Date of birth is set up before gender; each helper returns early if its widget was not
        // drawn.
        manageSelectedDOB(dobSelectorBase)
        util.initSelectorWidget(
            genderSelector,
            TAG_GENDER_KEY,
            TAG_GENDER_KEY,
            procGroupFieldsList
        )
    }

    /**
     * Limits the date-of-birth picker by the field's age bounds, then loads an initial value and
     * converts it to the request format.
     */
    private fun manageSelectedDOB(baseWidgetView: BaseWidgetView?) {
        baseWidgetView ?: return
        val selectorInputWidget = baseWidgetView.widgetView as? SelectorInputWidget

        // DATE OF BIRTH and AGE widget
        if (!procGroupFieldsList.isNullOrEmpty()) {
            for (i in 0 until procGroupFieldsList!!.size) {
                val fieldName = procGroupFieldsList?.get(i)?.procFieldId
                if (DOB_SELECTOR_WIDGET_TYPE_ID.equals(fieldName, ignoreCase = true)) {
                    minAge = procGroupFieldsList!![i].fieldMinValue
                    maxAge = procGroupFieldsList!![i].fieldMaxValue
                    val list = ArrayList<KeyValuePair>()
                    // minAge sets END_DATE to the date MCPMethods.formatYearsAgo gives for that
                    // age; a non-numeric minAge falls back to 18.
                    if (!minAge.isNullOrEmpty()) {
                        val age = if (Methods.isNumeric(minAge)) minAge!! else "18"
                        val date = MCPMethods.formatYearsAgo(age.toInt())
                        list.add(
                            KeyValuePair(
                                PropertyId.END_DATE.propertyId,
                                Methods.convertMonthDayYearToSlash(date)
                            )
                        )
                        selectorInputWidget?.updateSelectorWidgetProperties(list)
                    }
                    // maxAge sets START_DATE the same way, falling back to 100; the shared list
                    // means this second update resends END_DATE along with it.
                    if (!maxAge.isNullOrEmpty()) {
                        val age = if (Methods.isNumeric(maxAge)) maxAge!! else "100"
                        val date = MCPMethods.formatYearsAgo(age.toInt())
                        list.add(
                            KeyValuePair(
                                PropertyId.START_DATE.propertyId,
                                Methods.convertMonthDayYearToSlash(date)
                            )
                        )
                        selectorInputWidget?.updateSelectorWidgetProperties(list)
                    }
                }
            }
        }
        val requestPattern: String
        // Either pattern stays empty when the widget lacks that property, and reformatDate then
        // receives an empty pattern.
        requestPattern = if (selectorInputWidget != null && selectorInputWidget.isPropertyConfigured(PropertyId.REQUEST_DATE_FORMAT.propertyId))
            selectorInputWidget.getPropertyValue(PropertyId.REQUEST_DATE_FORMAT.propertyId)
        else ""
        val responsePattern: String = if (selectorInputWidget != null && selectorInputWidget.isPropertyConfigured(PropertyId.DATE_FORMAT.propertyId))
            selectorInputWidget.getPropertyValue(PropertyId.DATE_FORMAT.propertyId)
        else ""
        //init profile info
        var info : KeyValuePair? = KeyValuePair()

        // A value already in widget shared data, such as one saved earlier in the flow, wins over
        // the default from the field config.
        if (!baseModuleCallBack.getWidgetSharedData(DOB_SELECTOR_WIDGET_TYPE_ID).isNullOrEmpty()) {
            info?.value = baseModuleCallBack.getWidgetSharedData(DOB_SELECTOR_WIDGET_TYPE_ID)
        } else {
            info = util.resolveKeyValue(
                "",
                DOB_SELECTOR_WIDGET_TYPE_ID,
                procGroupFieldsList
            )
        }
        if (!info?.value.isNullOrEmpty()) {
            if (info != null) {
                // The key holds the value converted from the display pattern to the request
                // pattern, while customDataSelected keeps the original value.
                info?.key = MCPMethods.reformatDate(info?.value, responsePattern, requestPattern)
            }
            selectorInputWidget?.initSelector(info)
            selectorInputWidget?.customDataSelected = info?.value
        }
    }

    /**
     * Hides the edit toggles, makes every field in the container non-editable, and keeps Continue
     * enabled so a backup card can proceed without input.
     */
    private fun nonEditableFieldsForBackupOnly(base: ViewGroup?) {
        dobSelectorBase?.updateWidgetProperties(
            PropertyId.SHOW_TOGGLE.propertyId, "0")
        genderSelector?.updateWidgetProperties(
            PropertyId.SHOW_TOGGLE.propertyId, "0")

        makeFieldsNonEditable(base)
        btnContinue?.setEnable(true)
    }

    /**
     * Navigates only when the base class's parametersValues is non-empty; an empty map leaves the
     * user on this screen without feedback.
     */
    fun moveToUnSkippFragment() {
        val reqMap = parametersValues
        if (reqMap.isNotEmpty()) {
            if (genderSelector != null) {
                // The gender widget's value is written into the map before it is pushed as shared
                // widget data.
                util.applyGenderWidgetValue(reqMap, genderSelector!!)
            }
            util.pushWidgetSharedData(reqMap, baseModuleCallBack)

            // Navigation starts from this screen's vc_id over the bean list, whose skipScreen
            // flags may have been set in saveAdditionalInfo.
            util.navigateToScreen(vc_id, screenResponse?.screenInfoBeanList, moduleContainerCallback)
        }
    }

    companion object {
        /**
         * Serves as the view tag, the procFieldId matched in manageSelectedDOB and the widget
         * shared-data key for date of birth.
         */
        const val DOB_SELECTOR_WIDGET_TYPE_ID = "mblDateOfBirth"
        const val TAG_GENDER_KEY = "mblGender"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
