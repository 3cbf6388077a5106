/*
 * Drives the prior-address step of card enrollment, whose input fields are drawn at run time from
 * shared screen data. Each time the fragment becomes visible, setUI reads the shared "Screen_info"
 * response and finds this screen's bean by class name. It then draws that bean's fields, loads
 * states for the card program country and preselects the country. Continue collects the field
 * values, adds the screen id and posts them with savePriorAddress; a response with a payload moves
 * to the next screen in the flow. Choosing a country refills the state selector from the shared
 * "StatesMap", and the back button walks to the previous flow screen or to a fallback.
 */
package com.i2c.mcpcc.cardenrollment.fragments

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
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.core.ServiceLocator
import retrofit2.Call
import java.util.ArrayList

class CardEnrPriorAddress: DynamicVerificationFragment(), DialogCallback {

    /**
     * Selector identifier checked in onDataSelectorSelected; only a selection reported under this
     * identifier refills the states.
     */
    private val widgetId14 = "14"

    private var enrScreenBean: EnrScreenBean? = null
    private var enrollmentFlowResp: EnrollmentResponse? = null

    /**
     * Starts empty, so nothing is drawn until setUI finds this screen's bean; it becomes null if
     * that bean has no field list.
     */
    private var procGroupFieldsList: List<ProcOptFieldList>? = ArrayList()
    private var stateSelector: SelectorInputWidget? = null

    /**
     * Request key for the screen's procGroupId, added to the map just before each save request.
     */
    private val screenIdFiled = "requestBean.screenId"

    override fun getVCID(): String = CardEnrPriorAddress::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the value is already set while the parent's creation
        // step runs.
        vc_id = CardEnrPriorAddress::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initUI looks up buttons in contentView, which onCreateView has already inflated by this
        // point.
        initUI()
    }

    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    override fun onTextChange(tag: String?) {

    }

    override fun onDataSelectorSelected(selectorWidgetIdentifier: String) {
        super.onDataSelectorSelected(selectorWidgetIdentifier)
        if(widgetId14.equals(selectorWidgetIdentifier)) {
            onCountrySelected()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        contentView = inflater.inflate(R.layout.fragment_enrollment_prior_address, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onLeftButtonClicked(): Boolean {
        // When no previous screen is found, skipCarousel decides the result: if set, the back
        // stack is cleared and no jump is made; otherwise the fallback is the package design
        // screen or the type screen.
        var vcName = Methods.previousVcName(enrollmentFlowResp?.screenInfoBeanList, vc_id)

        if(vcName.isNullOrEmpty()) {
            if(!CardEnrType.skipCarousel.isNullOrEmpty()) {
                clearBackStackInclusive(null)
                return true
            }
            else
                vcName =
                    if (CardEnrType.isPackageDesignDisplayed) {
                        CardEnrPackageDesign::class.java.simpleName
                    } else
                        CardEnrType::class.java.simpleName
        }
        moduleContainerCallback?.jumpTo(vcName)

        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // setUI runs on every visible switch, so the fields are redrawn from the shared data as it
        // is then, not just once at creation.
        if(menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context,
                CardEnrPriorAddress::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            setUI()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }


    private fun initUI() {
        val btnContinue = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        val btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget

        btnContinue?.setTouchListener  {
            view ->
                val requestMap: MutableMap<String, String?> = getParametersValues()

            // An empty map from getParametersValues sends no request.
            if(!requestMap.isEmpty())
                savePriorAddressInfo(requestMap)
        }


        btnCancel?.setTouchListener  {
            view ->
            cardEnrollmentUtil.showCancelDialog(activity,this, this)
        }
    }

    private fun onCountrySelected() {
        // Both tagged views must exist, or a country selection changes nothing.
        if (contentView.findViewWithTag<View>("mblCountry") != null && contentView.findViewWithTag<View>("mblState") != null) {
            val countrySelector = (contentView.findViewWithTag<View>("mblCountry") as? BaseWidgetView)
                ?.getWidgetView() as? SelectorInputWidget
            stateSelector = (contentView
                .findViewWithTag<View>("mblState") as? BaseWidgetView)?.getWidgetView() as? SelectorInputWidget
            var stateList: List<*>? = null

            // States are grouped by the key of the selected country
            val statesMap: MutableMap<Any?, Any?>? = moduleContainerCallback?.getSharedObjData("StatesMap") as MutableMap<Any?, Any?>?

            if (statesMap != null && !statesMap.isEmpty()
                && statesMap[countrySelector?.getSelectedKey()] != null
            ) {
                stateList = statesMap[countrySelector?.getSelectedKey()] as List<*>?
            }

            cardEnrollmentUtil.setStateSelector(stateList,false,moduleContainerCallback, stateSelector, "mblPriorState")

        }

    }

    private fun savePriorAddressInfo(requestMap: MutableMap<String, String?>) {
        // Overwrites any value already stored under this key, and stores null if setUI has not yet
        // found the screen bean.
        requestMap[screenIdFiled] = enrScreenBean?.procGroupId

        val call : Call<ServerResponse<String>> = ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java).savePriorAddress(requestMap)
        // The progress dialog is hidden in both onSuccess and onError.
        showProgressDialog()

        call.enqueue(object : RetrofitCallback<ServerResponse<String>>(activity) {
            override fun onSuccess(response: ServerResponse<String>?) {
                // Only a non-null payload advances to the next screen; otherwise the user stays
                // here, with the dialog hidden.
                if(response?.responsePayload!= null) {
                    val vcId = Methods.getNextScreenName(enrollmentFlowResp?.screenInfoBeanList, vcid)
                    moduleContainerCallback?.jumpTo(vcId)
                }
                hideProgressDialog()
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
        })

    }

    /**
     * Created on first use, by the cancel handler or by setUI.
     */
    private val cardEnrollmentUtil: CardEnrollmentUtil by lazy {
        CardEnrollmentUtil()
    }

    private fun setUI() {
        enrollmentFlowResp = moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
        if (enrollmentFlowResp != null) {
            enrollmentFlowResp?.screenInfoBeanList?.let { screenInfoBeanList ->
                run screenloop@{
                    screenInfoBeanList.forEach{
                        if (it?.vcName.equals(
                                CardEnrPriorAddress::class.java.simpleName,
                                ignoreCase = true
                            )
                        ) {
                            enrScreenBean = it
                            procGroupFieldsList = it!!.procOptFieldList
                            return@screenloop
                        }
                    }
                }
            }

            procGroupFieldsList?.let {
                if(!it.isEmpty())
                    drawVerificationFields(it)
            }
            // The state selector is looked up after the fields are drawn, then filled with states
            // for the card program country.
            if (contentView.findViewWithTag<View?>("mblState") != null) {
                val stateView =
                    contentView.findViewWithTag<View?>("mblState") as? BaseWidgetView
                stateSelector = stateView?.getWidgetView() as? SelectorInputWidget
            }
            cardEnrollmentUtil.loadStatesIntoSelector(enrollmentFlowResp?.cardPrgCountryCode,moduleContainerCallback,stateSelector,"mblPriorState" )


        }

        // Runs even when no "Screen_info" data exists; the country code passed is then null.
        val countrySelector = (contentView.findViewWithTag<View>("mblCountry") as? BaseWidgetView)
            ?.getWidgetView() as? SelectorInputWidget
        cardEnrollmentUtil.preselectCountry(countrySelector,enrollmentFlowResp?.cardPrgCountryCode)
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        when (tag) {
            // Only the button tagged tagCancelYes cancels enrollment; any other tag is ignored.
            tagCancelYes -> cancelCardEnrollment()
        }
    }

    /**
     * Compared with the tag of the cancel dialog's button shown from initUI.
     */
    private val tagCancelYes = "4"
}
