/*
 * A screen in the card enrollment flow that collects the source card for a security deposit when
 * credit or debit cards fund it. Each time it becomes visible, setUI reads the shared
 * "Screen_info" EnrollmentResponse, finds this screen's entry and draws its dynamic fields.
 * Continue gathers the field values, adds the screen's procGroupId and posts them. On success it
 * sets a shared completion flag and jumps to the confirmation screen. Cancel does not open a
 * dialog; it reuses the back navigation, which depends on the response's payment method.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.core.ServiceLocator

/**
 * CardEnrPayFromCredDeb is used to capture source card for security deposit from credit debit type source of funds
 */
class CardEnrPayFromCredDeb : DynamicVerificationFragment() {

    /**
     * Set by setUI; while it is null, back navigation always goes to the deposit source screen.
     */
    private var enrollmentFlowResp: EnrollmentResponse? = null
    /**
     * This screen's entry in the screen list; its procGroupId is sent as the screen id.
     */
    private var enrScreenBean: EnrScreenBean? = null
    /**
     * Starts empty so that setUI draws nothing when no matching screen entry is found.
     */
    private var procGroupFieldsList: List<ProcOptFieldList>? = ArrayList()
    /**
     * Request map key whose value is this screen's procGroupId.
     */
    private val screenIdField = "requestBean.screenId"
    private val screenInfo = "Screen_info"
    /**
     * Shared-data key set to true once the deposit source card is saved; it is public, so other
     * code can use the same key.
     */
    val tagPaymentStepCompleted = "PaymentScreenCompleted"

    override fun getVCID(): String {
        return CardEnrPayFromCredDeb::class.java.simpleName
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view exists because it looks up the buttons in contentView.
        initUI()
    }

    private fun initUI() {
        val btnContinue =
            (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val btnCancel =
            (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnContinue?.setTouchListener {
            val requestMap = getParametersValues()
            // An empty parameter map sends no request.
            if (requestMap.isNotEmpty()) {
                saveCardEnrollDepositSrcCardInfo(requestMap)
            }
        }
        btnCancel?.setTouchListener {
            onLeftButtonClicked()
        }
    }

    /**
     * Adds the screen id to the caller's map, which is then sent; it is null when setUI has not
     * found this screen's entry. A progress dialog shows until either callback runs.
     */
    private fun saveCardEnrollDepositSrcCardInfo(requestMap: MutableMap<String, String?>) {
        requestMap.put(screenIdField, enrScreenBean?.procGroupId)
        val cardEnrSer = ServiceLocator.getServiceManager()
            .getService(CardEnrollmentService::class.java) as CardEnrollmentService
        val call = cardEnrSer.saveDepositSourceCardInfo(requestMap)
        showProgressDialog()
        call.enqueue(object :
            RetrofitCallback<ServerResponse<String>>(
                activity
            ) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                // On error the user stays on this screen with the entered values.
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<String>?) {
                response?.let {
                    if (response != null && it?.responsePayload != null) {
                        // The flag is set before the jump, so it is already in shared data when
                        // the confirmation screen opens.
                        moduleContainerCallback?.addSharedDataObj(tagPaymentStepCompleted, true)
                        moduleContainerCallback?.jumpTo(CardEnrConfirmation::class.java.simpleName)
                    }
                }
                hideProgressDialog()
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the value is already set while the base class's
        // onCreate runs.
        this.vc_id = CardEnrPayFromCredDeb::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView =
            inflater.inflate(R.layout.fragment_enrollment_pay_credit, container, false)
        return contentView
    }

    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    /**
     * When the payment method is C, credit or debit card (case-insensitive), back returns to
     * confirmation.
     * Any other value, including null, goes to the deposit source screen.
     */
    override fun onLeftButtonClicked(): Boolean {
        if (enrollmentFlowResp?.secureCardPaymentMthds.equals(
                CardEnrConfirmation.PaymentMethodType.C.toString(),
                true
            )
        ) {
            moduleContainerCallback?.jumpTo(CardEnrConfirmation::class.java.simpleName)
        } else {
            moduleContainerCallback?.jumpTo(CardEnrSecDepositSrc::class.java.simpleName)
        }
        return true
    }

    private fun setUI() {
        // Called again on every show, so the fields reflect the current shared data.
        val moduleContainerCallback = moduleContainerCallback
        enrollmentFlowResp =
            moduleContainerCallback?.getSharedObjData(screenInfo) as? EnrollmentResponse
        enrollmentFlowResp?.let { enrRespFromServer ->
            enrollmentFlowResp = enrRespFromServer
            enrollmentFlowResp?.screenInfoBeanList?.find {
                // The vcName match ignores case, and the first matching entry is used.
                it?.vcName.equals(CardEnrPayFromCredDeb::class.java.simpleName, true)
            }?.let {
                procGroupFieldsList = it.procOptFieldList
                enrScreenBean = it
            }
            if (procGroupFieldsList?.isEmpty() == false) {
                drawVerificationFields(procGroupFieldsList)
            }
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The screen treats becoming menu-visible as being shown, so navigation, background and
        // field set-up all happen here.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(
                context,
                CardEnrPayFromCredDeb::class.java.simpleName
            )
            moduleContainerCallback?.updateBackGroundImage(true)
            setUI()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
