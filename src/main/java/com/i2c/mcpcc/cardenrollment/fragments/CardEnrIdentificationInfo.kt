/*
 * This fragment is one screen of a card enrollment flow where the user picks an identification
 * type and enters the matching ID details. Each time it becomes visible, it caches the
 * identification types and reads the shared "Screen_info" enrollment response. It then finds its
 * own screen bean, draws that bean's dynamic fields, binds the field widgets by tag and preselects
 * a type. Choosing a type in the selector shows only that type's fields. Continue checks that the
 * confirmation fields match, posts the values to the enrollment service, and on success jumps to
 * the next screen named in the same screen list.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.m1.model.IdentificationType
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import java.util.ArrayList

/**
 * Implements DialogCallback so that presses in the cancel dialog opened by the Cancel button come
 * back to onButtonClick with their tag.
 */
class CardEnrIdentificationInfo : DynamicVerificationFragment(), DialogCallback {

    /**
     * Stays null until setIdentificationTypeSelector finds the widget; while it is null, both
     * validators see no selected type and pass.
     */
    private var identificationTypeSelector: SelectorInputWidget? = null
    private val cardEnrollmentUtil by lazy { CardEnrollmentUtil() }

    /**
     * These field widgets are found by tag in setWidgetsViews and stay null for any tag the drawn
     * layout lacks; they are passed to showHideDynamicWidget even when null.
     */
    private var driverLicense: BaseWidgetView? = null
    private var confirmDriverLicense: BaseWidgetView? = null
    private var dlState: BaseWidgetView? = null
    private var ssn: BaseWidgetView? = null
    private var confirmSsn: BaseWidgetView? = null
    private var fidSelector: BaseWidgetView? = null
    private var fidNumber: BaseWidgetView? = null
    private var fidCountry: BaseWidgetView? = null
    /**
     * Re-read from the shared "Screen_info" object on every setUI call; the next and previous
     * screen names are looked up in its screenInfoBeanList.
     */
    private var enrollmentFlowResp: EnrollmentResponse? = null
    /**
     * Starts true and is set false only when the selector is hidden; saveIdentificationInfo then
     * supplies the type itself.
     */
    private var identificationSelectorDisplayed=true
    private var enrScreenBean: EnrScreenBean? = null
    /**
     * Replaced by the matching screen bean's field list; if no bean matches, the value from an
     * earlier call is kept.
     */
    private var procGroupFieldsList:List<ProcOptFieldList?>? = ArrayList()

    private fun hideAllFields() {
        // Uses the foreign ID type widget as the sign that widgets are bound; if that tag is
        // absent, nothing is hidden even when the other widgets exist.
        fidSelector ?: return
        showHideDynamicWidget(fidSelector, false)
        showHideDynamicWidget(fidNumber, false)
        showHideDynamicWidget(fidCountry, false)
        showHideDynamicWidget(driverLicense, false)
        showHideDynamicWidget(confirmDriverLicense, false)
        showHideDynamicWidget(dlState, false)
        showHideDynamicWidget(ssn, false)
        showHideDynamicWidget(confirmSsn, false)
    }

    /**
     * Called from onActivityCreated, after onCreateView has set contentView, so both button
     * lookups can find their views.
     */
    private fun initUI() {

        ((contentView.findViewById<View?>(R.id.btnContinue) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget)?.setTouchListener {
            clearSavedVCWidgetSourcesMap()
            val requestMap = getParametersValues()
            // Saves only when some parameters were collected and both confirmation checks pass;
            // only the check for the selected type can fail, so at most one error shows.
            if (!requestMap.isEmpty() && validateSSNFields() && validateDriverLicenseFields()) {
                saveIdentificationInfo(requestMap)
            }
        }
        ((contentView.findViewById<View?>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget)?.setTouchListener {
            // A "Yes" press in this dialog returns tag "4" to onButtonClick, which cancels the
            // enrollment.
            cardEnrollmentUtil.showCancelDialog(activity, this, this)
        }
    }

    private fun saveIdentificationInfo(requestMap: MutableMap<String, String?>) {
        // The screen id sent is this screen bean's procGroupId, which is null if setUI found no
        // bean for this screen.
        requestMap.put(screeIdFiled, enrScreenBean?.procGroupId)
        // A hidden selector contributes no value, so the first cached type key is sent instead,
        // with a null key sent as an empty string.
        if(!identificationSelectorDisplayed){
            // Selector is hidden, so the only available identification type is sent
            if((AppManager.getCacheManager()?.getSelectorDataSet(identificationSelectorTag)!=null) && AppManager.getCacheManager().getSelectorDataSet(identificationSelectorTag).isNotEmpty()){
                 val identificationKeyValue = (AppManager.getCacheManager().getSelectorDataSet(identificationSelectorTag)[0]) as KeyValuePair
                val identification = identificationKeyValue.key
                requestMap.put("cardEnrollment.mblIdentificationType", identification?:"")
            }

        }

        ServiceLocator.getServiceManager()
                .getService(CardEnrollmentService::class.java).saveIdentificationInfo(requestMap)
                .apply {
                    // The progress dialog opens before the call is queued, and each callback path
                    // below closes it.
                    showProgressDialog()
                    enqueue(object : RetrofitCallback<ServerResponse<String>>(activity) {
                        override fun onError(responseCode: ResponseCodes) {
                            super.onError(responseCode)
                            hideProgressDialog()
                        }

                        override fun onSuccess(response: ServerResponse<String>?) {
                            if (response != null && response.responsePayload != null) {
                                // Navigation happens only when the response and its payload are
                                // non-null; otherwise the user stays here with the dialog closed.
                                val nextScreenName = Methods.getNextScreenName(enrollmentFlowResp?.screenInfoBeanList, vcid)
                                moduleContainerCallback?.jumpTo(nextScreenName)
                            }
                            hideProgressDialog()
                        }
                    })
                }


    }

    /**
     * When nothing is selected yet, the selector gets the first cached type. This runs after the
     * hidden check, so a hidden selector still carries its single type.
     */
    private fun setIdentificationSelectorTagSelectedData()
    {
        if(identificationTypeSelector?.selectedKeyValue==null && AppManager.getCacheManager().getSelectorDataSet(identificationSelectorTag) != null && AppManager.getCacheManager().getSelectorDataSet(identificationSelectorTag).isNotEmpty()){
            identificationTypeSelector?.initSelector(AppManager.getCacheManager().getSelectorDataSet(identificationSelectorTag)[0] as KeyValuePair)
            identificationTypeSelector?.setCustomDataSelected((AppManager.getCacheManager().getSelectorDataSet(identificationSelectorTag)[0] as KeyValuePair).value)
        }
    }

    /**
     * Example: one type with chShwIdnTypeSel "N" hides the selector. With "Y", "y", null or empty,
     * or with two or more types, it stays visible.
     */
    private fun setIdentificationTypeSelector(identificationTypesList: List<KeyValuePair?>?){
        identificationTypeSelector = (contentView.findViewWithTag<View>(identificationSelectorTag) as? BaseWidgetView)?.getWidgetView() as? SelectorInputWidget
        if(identificationTypesList!=null && identificationTypesList.size==1)
        {
            if(enrollmentFlowResp?.chShwIdnTypeSel!=null && enrollmentFlowResp?.chShwIdnTypeSel?.isNotEmpty() == true
                    && !"Y".equals(enrollmentFlowResp?.chShwIdnTypeSel,ignoreCase = true))
            {
                identificationSelectorDisplayed = false
                identificationTypeSelector?.visibility = View.GONE
            }
        }
    }

    private fun setUI(identificationTypesList: List<KeyValuePair?>?) {
        // Caches the list under the selector tag first, because preselection and
        // saveIdentificationInfo both read it back from the cache manager.
        AppManager.getCacheManager().addSelectorDataSets(identificationSelectorTag, identificationTypesList)
        enrollmentFlowResp = moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse

        val screenInfoBeanList = enrollmentFlowResp?.screenInfoBeanList
        if (screenInfoBeanList != null) {
            for (it in screenInfoBeanList) {
                // The first bean whose vcName equals this class's simple name, ignoring case,
                // supplies the fields and the procGroupId.
                if (it?.vcName.equals(CardEnrIdentificationInfo::class.java.simpleName, ignoreCase = true)) {

                    procGroupFieldsList  = it?.procOptFieldList
                    enrScreenBean = it
                    break
                }
            }
            if(procGroupFieldsList !=null && procGroupFieldsList!!.isNotEmpty())
            {
                // Fields are drawn only for a non-empty list; the tag lookups in the next calls
                // run after this.
                drawVerificationFields(procGroupFieldsList)
            }
        }
        setIdentificationTypeSelector(identificationTypesList)
        setWidgetsViews()
        setIdentificationSelectorTagSelectedData()
        // Loads the states for the card program's country under the driver's license state
        // detector tag.
        cardEnrollmentUtil.loadStatesForCountry(enrollmentFlowResp?.cardPrgCountryCode, moduleContainerCallback, tagDetectorDlState)
    }

    private fun setWidgetsViews() {
        fidSelector = contentView.findViewWithTag<BaseWidgetView>(foreignIdType)
        fidNumber = contentView.findViewWithTag<BaseWidgetView>(foreignId)
        fidCountry = contentView.findViewWithTag<BaseWidgetView>(foreignIdCountry)
        driverLicense = contentView.findViewWithTag<BaseWidgetView>(driversLicense)
        confirmDriverLicense = contentView.findViewWithTag<BaseWidgetView>(mblConfirmDriversLicense)
        dlState = contentView.findViewWithTag<BaseWidgetView>(driversLicenseState)
        ssn = contentView.findViewWithTag<BaseWidgetView>(ssnTag)
        confirmSsn = contentView.findViewWithTag<BaseWidgetView>(confirmSsnTag)
    }

    /**
     * Applies only when the selected key is "DL", ignoring case, and both widgets exist. Texts are
     * compared ignoring case, so "ab12" confirms "AB12"; a mismatch puts message 11464 on the
     * confirmation field.
     */
    private fun validateDriverLicenseFields(): Boolean {

        if(identificationTypeSelector?.getSelectedKeyValue()!=null && dlKeyTag.equals(identificationTypeSelector?.getSelectedKeyValue()?.key, ignoreCase = true) && (driverLicense != null && confirmDriverLicense != null) &&
                !((driverLicense?.getWidgetView() as? DefaultInputWidget)?.getText().equals((confirmDriverLicense?.getWidgetView() as? DefaultInputWidget)?.getText(), ignoreCase = true))) {
            (confirmDriverLicense?.getWidgetView() as? DefaultInputWidget)?.showError(RoomDataBaseUtil.getMessageText("11464"))
            return false
        }
        return true
    }
    /**
     * Same rule for key "SSN" and the SSN pair, but the error is message 10719 from
     * AppUtils.getMessage.
     */
    private fun validateSSNFields(): Boolean {
        if(identificationTypeSelector?.getSelectedKeyValue()!=null && ssnKeyTag.equals(identificationTypeSelector?.getSelectedKeyValue()?.key, ignoreCase = true) && (ssn != null && confirmSsn != null) &&
                !((ssn?.getWidgetView() as? DefaultInputWidget)?.getText().equals((confirmSsn?.getWidgetView() as? DefaultInputWidget)?.getText(), ignoreCase = true))) {
            (confirmSsn!!.getWidgetView() as DefaultInputWidget).showError(AppUtils.getMessage(getActivity(), "10719"))
            return false
        }
        return true
    }

    override fun getVCID(): String {
        // The same simple name is assigned to vc_id in onCreate and matched against screen bean
        // names in setUI.
        return CardEnrIdentificationInfo::class.java.simpleName
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }
    override fun onTextChange(tag: String?) {

    }

    /**
     * Only the cancel dialog's "Yes" tag acts; null and other tags are ignored.
     */
    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        tag ?: return
        when(tag){
            tagCancelYes-> {
                cancelCardEnrollment()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the id is already set while the base class's onCreate
        // runs.
        vc_id = CardEnrIdentificationInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every findViewById and findViewWithTag call in this class searches the view stored here.
        contentView = inflater.inflate(R.layout.fragment_enrollment_identification_info, container, false)
        return contentView
    }


    override fun onDataSelectorSelected(newSelectedValue: KeyValuePair?, selectorWidgetIdentifier: SelectorInputWidget?) {

        // A null selection returns without calling super.
        newSelectedValue ?: return
        super.onDataSelectorSelected(newSelectedValue, selectorWidgetIdentifier)
        when {
            "2".equals(selectorWidgetIdentifier?.getWidgetId(), ignoreCase = true) -> {
                hideAllFields()
                val type = newSelectedValue.key
                when (type) {
                    IdentificationType.FOREIGN_ID.code -> {
                        showHideDynamicWidget(fidSelector, true)
                        showHideDynamicWidget(fidNumber, true)
                        showHideDynamicWidget(fidCountry, true)
                    }
                    IdentificationType.DRIVER_LICENSE.code -> {
                        showHideDynamicWidget(driverLicense, true)
                        showHideDynamicWidget(confirmDriverLicense, true)
                        showHideDynamicWidget(dlState, true)
                    }
                    IdentificationType.SOCIAL_SECURITY_NUMBER.code -> {
                        showHideDynamicWidget(ssn, true)
                        showHideDynamicWidget(confirmSsn, true)
                    }
                }
            }
        }
    }

    override fun onLeftButtonClicked(): Boolean {
        // With no previous screen in the list and an empty skipCarousel, back goes to the package
        // design screen if it was shown, else to the type screen. A non-empty skipCarousel clears
        // the back stack instead of jumping.
        var previousVC = Methods.previousVcName(enrollmentFlowResp?.screenInfoBeanList, vc_id)
        if(previousVC == null || previousVC.isEmpty()){
            if(CardEnrType.skipCarousel.isNullOrEmpty()){
                previousVC = if(CardEnrType.isPackageDesignDisplayed){
                    CardEnrPackageDesign::class.java.simpleName
                }else
                    CardEnrType::class.java.simpleName
            }
            else{
                clearBackStackInclusive(null)
                return true
            }
        }
        moduleContainerCallback?.jumpTo(previousVC)
        return true
    }


    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Visibility is the trigger for building the screen, so setUI runs again on every show:
        // types are rebuilt, fields redrawn and widgets rebound.
        if(menuVisible){
            moduleContainerCallback?.updateParentNavigation(context, CardEnrIdentificationInfo::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            setUI(cardEnrollmentUtil.buildIdentificationTypes(moduleContainerCallback))
        }else
            moduleContainerCallback?.updateBackGroundImage(false)
    }

    override fun getViewResId(): Int {
        // The id of the container that holds this screen's form.
        return R.id.llMainEditInfo
    }

    companion object {
        /**
         * The field tags must equal the tags on the drawn widgets. The "DL" and "SSN" keys are
         * compared with the selected type's key.
         */
        const val identificationSelectorTag = "mblIdentificationType"
        const val foreignIdType = "mblForeignIdType"
        const val foreignId = "foreignId"
        const val foreignIdCountry = "mblForeignIdCountry"
        const val driversLicense = "driversLicense"
        const val driversLicenseState = "driversLicenseState"
        const val ssnTag = "ssn"
        const val fiKeyTag = "FI"
        const val dlKeyTag = "DL"
        const val ssnKeyTag = "SSN"
        const val confirmSsnTag = "mblConfirmSocialSecurityNo"
        const val mblConfirmDriversLicense = "mblConfirmDriversLicense"
        const val tagCancelYes = "4"
        const val tagDetectorDlState = "DriversLicenseState"

        /**
         * The request parameter name under which saveIdentificationInfo sends the screen bean's
         * procGroupId.
         */
        const val screeIdFiled = "requestBean.screenId"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    val statesMap = "StatesMap"
}
