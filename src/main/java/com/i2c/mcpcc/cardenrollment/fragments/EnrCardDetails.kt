/*
 * Shows the card-details step of card enrollment as dynamically drawn verification fields and
 * submits what the user enters. Each time the page becomes visible, setMenuVisibility calls setUI,
 * which reads the shared "Screen_info" EnrollmentResponse, picks the screen entry whose vcName
 * matches this class and draws its field list. Continue collects the field values, adds the
 * entry's procGroupId and posts them through CardEnrollmentService; a response with a payload
 * moves to the next screen in the flow. Back navigation walks to the previous flow screen, or to
 * type or design selection, and the cancel dialog's matching tag cancels enrollment.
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
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.core.ServiceLocator

class EnrCardDetails : DynamicVerificationFragment(), DialogCallback {

    /**
     * Field definitions of the matching screen entry; starts empty and is replaced only when setUI
     * finds a matching entry.
     */
    private var procGroupFieldsList: List<ProcOptFieldList>? = ArrayList()
    /**
     * Matching screen entry whose procGroupId is sent as the screen id; still null if setUI found
     * no match, so the id is then sent as null.
     */
    private var enrScreenBean: EnrScreenBean? = null
    /**
     * Flow response read in setUI and used to find the next and previous screens; it stays null
     * until the page has first become visible.
     */
    private var enrollmentFlowResp: EnrollmentResponse? = null
    /**
     * Dialog button tag that onButtonClick treats as confirming cancellation.
     */
    private val tagCancelYes = "4"
    companion object {
        /**
         * Request key under which savePhoneInfo stores the screen's procGroupId.
         */
        const val SCREEN_ID_FILED = "requestBean.screenId"
    }

    private val cardEnrollmentUtil: CardEnrollmentUtil by lazy {
        CardEnrollmentUtil()
    }

    private fun initUI() {
        // Each button is unwrapped from its BaseWidgetView; if the view is missing or wraps
        // another widget type, the cast yields null and no listener is attached.
        val nextBtn = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val cancelBtn = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        nextBtn?.setTouchListener {
            val requestMap = getParametersValues()
            // An empty map sends no request.
            if (requestMap.isNotEmpty()) {
                savePhoneInfo(requestMap)
            }
        }
        cancelBtn?.setTouchListener {
            cardEnrollmentUtil.showCancelDialog(activity, this, this)
        }
    }

    private fun savePhoneInfo(requestMap: MutableMap<String, String?>) {
        // Adds the screen id directly into the caller's map before it is sent.
        requestMap[SCREEN_ID_FILED] = enrScreenBean?.procGroupId
        val call = ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
            .saveCardDetails(requestMap)
        // The progress dialog is shown before the call is queued and hidden in both onError and
        // onSuccess.
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<String>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<String>?) {
                // A null response or null payload leaves the user on this screen; only the
                // progress dialog is hidden.
                if (response != null && response.responsePayload != null) {
                    val nextVcName =
                        Methods.getNextScreenName(enrollmentFlowResp?.screenInfoBeanList, getVCID())
                    moduleContainerCallback?.jumpTo(nextVcName)
                }
                hideProgressDialog()
            }
        })
    }

    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    /**
     * Returns the same simple class name that onCreate stores in vc_id, so next-screen and
     * previous-screen lookups use the same key.
     */
    override fun getVCID(): String {
        return this.javaClass.simpleName
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if (tagCancelYes == tag) {
            cancelCardEnrollment()
        }
    }

    override fun onTextChange(tag: String?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate runs.
        vc_id = EnrCardDetails::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_enr_card_details, container, false)
        return contentView
    }

    /**
     * Always consumes the back press by returning true.
     */
    override fun onLeftButtonClicked(): Boolean {
        var nextVc = Methods.previousVcName(enrollmentFlowResp?.screenInfoBeanList, vc_id)
        // No previous screen in the flow: leave the module or go back to the type/design selection
        if (nextVc.isNullOrEmpty()) {
            // When CardEnrType.skipCarousel is non-null and non-empty, the back stack is cleared
            // instead of jumping to a selection screen.
            val enrObj = CardEnrType.skipCarousel
            if (enrObj != null && enrObj.isNotEmpty()) {
                clearBackStackInclusive(null)
                return true
            } else {
                // Returns to the package-design page if CardEnrType reports it was shown,
                // otherwise to the card-type page.
                nextVc = if (CardEnrType.isPackageDesignDisplayed) {
                    CardEnrPackageDesign::class.java.simpleName
                } else {
                    CardEnrType::class.java.simpleName
                }
            }
        }
        moduleContainerCallback?.jumpTo(nextVc)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // On becoming visible, the parent navigation and background are updated and the fields are
        // drawn again from the shared flow data.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context,getVCID())
            moduleContainerCallback?.updateBackGroundImage(true)
            setUI()

        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    private fun setUI() {
        enrollmentFlowResp =
            moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
        enrollmentFlowResp?.screenInfoBeanList?.find {
            // Matching on vcName ignores case.
            it?.vcName.equals(
                EnrCardDetails::class.java.simpleName,
                true)
        }?.let {
            procGroupFieldsList = it.procOptFieldList
            enrScreenBean = it
        }
        procGroupFieldsList?.let {
            // An empty field list draws nothing.
            if (it.isNotEmpty()) {
                drawVerificationFields(it)
            }
        }
    }
}
