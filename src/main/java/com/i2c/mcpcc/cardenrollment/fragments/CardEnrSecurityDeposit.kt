/*
 * Runs the security deposit step of card enrollment. Each time the fragment becomes visible, it
 * reads the shared "Screen_info" enrollment response, finds its own screen bean by class simple
 * name and draws that bean's verification fields. Continue sends the entered values with the
 * screen's proc group id, shares the deposit amount, and moves to the next screen in the flow when
 * a payload comes back. Cancel opens a dialog, and the left button goes back through the flow or
 * to a fallback screen. setUI must have set enrScreenBean before Continue submits, because the
 * submit step dereferences it with !!.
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
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class CardEnrSecurityDeposit : DynamicVerificationFragment(), DialogCallback {
    private var procGroupFieldsList: List<ProcOptFieldList>? = arrayListOf()
    private var enrollmentFlowResp: EnrollmentResponse? = null
    private var enrScreenBean: EnrScreenBean? = null
    private val cardEnrollmentUtil by lazy { CardEnrollmentUtil() }

    /**
     * Dialog button tag checked in onButtonClick; only this tag cancels enrollment.
     */
    private val tagCancelYes = "4"
    /**
     * Key under which the entered deposit amount is stored as shared widget data.
     */
    private val amountSource = "mblDepositAmount"
    /**
     * Request field that carries the proc group id of this screen.
     */
    private val screenIdFiled = "requestBean.screenId"

    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    override fun getVCID(): String {
        return CardEnrSecurityDeposit::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate runs, so the id is already set while the base class is
        // created.
        vc_id = getVCID()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_enr_card_details, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    private fun initUI() {
        val views = contentView
        ((views.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget)
            ?.setTouchListener {

                val requestMap = parametersValues
                // An empty map means no field values were collected, so nothing is submitted.
                if (requestMap.isNotEmpty()) {
                    saveSecurityDepoistInfo(requestMap)
                }
            }

        ((views.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget)
            ?.setTouchListener {
                cardEnrollmentUtil.showCancelDialog(activity, this, this)
            }
    }

    private fun saveSecurityDepoistInfo(requestMap: MutableMap<String, String>) {
        for (key in requestMap.keys) {
            // The key is matched case-insensitively, so "CARDENROLLMENT.MBLDEPOSITAMOUNT" also
            // counts. Only the first match is shared before the loop breaks.
            if ("cardEnrollment.mblDepositAmount".equals(key, ignoreCase = true)) {
                baseModuleCallBack?.addWidgetSharedData(amountSource, requestMap[key])
                break
            }
        }
        // Overwrites any value the fields already put under this key.
        requestMap[screenIdFiled] = enrScreenBean!!.procGroupId
        val service = ServiceLocator.getServiceManager().getService(
            CardEnrollmentService::class.java
        )
        val call = service.submitSecurityDeposit(requestMap)
        // Shown before the call is queued; both onError and onSuccess hide it again.
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<String?>?>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<String?>?) {
                // A null response or payload leaves the user on this screen, but the progress
                // dialog is still hidden.
                if (response != null && response.responsePayload != null) {
                    // The target comes from this VC id's position in the flow's screen list.
                    val nextScreen = Methods.getNextScreenName(
                        enrollmentFlowResp?.screenInfoBeanList,
                        getVCID()
                    )
                    moduleContainerCallback?.jumpTo(nextScreen)
                }
                hideProgressDialog()
            }

        })
    }

    override fun onTextChange(tag: String?) {}
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Becoming visible reloads the screen data and redraws the fields, so this runs again on
        // every show.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, getVCID())
            moduleContainerCallback?.updateBackGroundImage(true)
            setUI()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    private fun setUI() {

        val screenInfo = moduleContainerCallback?.getSharedObjData("Screen_info")
        // Any shared object that is not an EnrollmentResponse gives null, and then no fields are
        // drawn.
        enrollmentFlowResp = if (screenInfo is EnrollmentResponse) {
            screenInfo
        } else {
            null
        }
        val screenBeanList: List<EnrScreenBean?>?
        if (enrollmentFlowResp != null) {
            screenBeanList = enrollmentFlowResp!!.screenInfoBeanList
            if (screenBeanList != null) {
                for (screenBean in screenBeanList) {
                    // Takes the first bean whose vcName matches this class name, ignoring case.
                    // The !! assumes the list holds no null entries.
                    if (screenBean!!.vcName.equals(CardEnrSecurityDeposit::class.java.simpleName, ignoreCase = true)) {
                        procGroupFieldsList = screenBean.procOptFieldList
                        enrScreenBean = screenBean
                        break
                    }
                }
            }
            // If no bean matched, the list keeps its previous value. That value is empty on first
            // show, so nothing is drawn.
            procGroupFieldsList?.let {
                if (it.isNotEmpty()) {
                    drawVerificationFields(it)
                }
            }
        }
    }

    override fun onLeftButtonClicked(): Boolean {
        var lastScreen =
            Methods.previousVcName(enrollmentFlowResp?.screenInfoBeanList, vc_id)
        // No previous screen in the flow: fall back to the enrollment type or package design screen
        if (lastScreen.isNullOrEmpty()) {
            // A non-empty skipCarousel clears the whole back stack instead of jumping to a named
            // screen.
            val backToCardAuth = CardEnrType.skipCarousel
            if (backToCardAuth != null && backToCardAuth.isNotEmpty()) {
                clearBackStackInclusive(null)
                return true
            } else if (CardEnrType.isPackageDesignDisplayed) {
                lastScreen = CardEnrPackageDesign::class.java.simpleName
            } else {
                lastScreen = CardEnrType::class.java.simpleName
            }
        }
        moduleContainerCallback?.jumpTo(lastScreen)
        // Returns true on every path.
        return true
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        // Any other button tag is ignored.
        if (tagCancelYes == tag) {
            cancelCardEnrollment()
        }
    }

}
