/*
 * Runs the phone-number step of card enrollment. Each time the fragment becomes visible, it reads
 * the shared EnrollmentResponse, picks the screen bean whose vcName matches this class, draws that
 * bean's fields and looks up the two phone inputs by tag. Continue posts the entered parameters,
 * plus the bean's procGroupId, through CardEnrollmentService, then jumps to the next screen in the
 * flow. Back walks the flow in reverse or falls back to the card selection screens, and Cancel
 * opens a dialog whose "yes" tag cancels enrollment. setUI must have found a bean before a save,
 * since savePhoneInfo dereferences enrScreenBean with !!.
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
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget

class CardEnrPhoneInfo : DynamicVerificationFragment(), DialogCallback {

    /**
     * Filled by setUI from the container's shared data and used for both next-screen and
     * previous-screen lookups.
     */
    private var enrollmentFlowResp: EnrollmentResponse? = null
    private val cardEnrollmentUtil by lazy { CardEnrollmentUtil() }

    /**
     * Compared with the tag passed to onButtonClick; only this tag leads to cancelCardEnrollment.
     */
    private val tagCancelYes: String = "4"

    /**
     * Set in setUI and left null when no widget carries the tag; with either input null,
     * validateFields lets the save proceed.
     */
    private var mobileNo: DefaultInputWidget? = null
    private var confirmMobileNo: DefaultInputWidget? = null
    private var enrScreenBean: EnrScreenBean? = null
    /**
     * Request key under which savePhoneInfo stores the matched bean's procGroupId.
     */
    private val screenIdFiled = "requestBean.screenId"
    private var procGroupFieldsList: List<ProcOptFieldList>? = mutableListOf()

    /**
     * Key for reading the EnrollmentResponse from the container's shared objects.
     */
    private val screenInfo: String = "Screen_info"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    private fun initUI() {
        val btnSave =
            (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val btnCancel =
                (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnSave?.setTouchListener {
            val requestMap = parametersValues
            // With an empty parameter map, nothing is validated and no request is sent.
            if (requestMap.isNotEmpty()) {
                if (validateFields()) {
                    savePhoneInfo(requestMap)
                }
            }
        }
        btnCancel?.setTouchListener {
            val activity = activity
            cardEnrollmentUtil.showCancelDialog(activity, this, this)
        }

    }

    private fun savePhoneInfo(requestMap: MutableMap<String, String>) {
        // Throws if setUI has not found a bean whose vcName matches this screen.
        requestMap[screenIdFiled] = enrScreenBean!!.procGroupId

        val managerService = ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
        val verifyCall =
            managerService.saveEnrollmentInfo(requestMap)
        showProgressDialog()
        verifyCall.enqueue(object : RetrofitCallback<ServerResponse<String?>?>(activity) {
            override fun onSuccess(response: ServerResponse<String?>?) {
                // The container navigates only when a payload is present, while the progress
                // dialog is hidden on success and on error alike.
                if(response != null && response.responsePayload != null) {
                    // The next screen is found from this screen's VCID within the flow's
                    // screenInfoBeanList.
                    val nextVcName = Methods.getNextScreenName(enrollmentFlowResp?.screenInfoBeanList, getVCID())
                    moduleContainerCallback?.jumpTo(nextVcName)
                }
                hideProgressDialog()
            }
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    private fun setUI() {
        val cardEnrollmentResp = moduleContainerCallback?.getSharedObjData(screenInfo)
        enrollmentFlowResp = cardEnrollmentResp as? EnrollmentResponse

        if(enrollmentFlowResp != null ) {
            enrollmentFlowResp?.screenInfoBeanList?.let {
                for (bean in it) {
                    // The match ignores case, and break keeps the first matching bean.
                    if(bean?.vcName?.equals(CardEnrPhoneInfo::class.java.simpleName,true) == true) {
                        procGroupFieldsList = bean.procOptFieldList
                        enrScreenBean = bean
                        break
                    }
                }
            }
            if (!procGroupFieldsList.isNullOrEmpty()) {
                drawVerificationFields(procGroupFieldsList)
            }
            mobileNo = (contentView.findViewWithTag<View>("cellPhoneNumber") as? BaseWidgetView)?.widgetView as? DefaultInputWidget
            confirmMobileNo = (contentView.findViewWithTag<View>("mblConfirmMobilePhone") as? BaseWidgetView)?.widgetView as? DefaultInputWidget
        }
    }

    /**
     * Returns false without a mismatch message when either input fails its own validation. For
     * example, valid inputs "5551234" and "5551235" show message 13046 on the confirm field and
     * return false. The text comparison ignores case.
     */
    private fun validateFields() :Boolean {
        if(mobileNo == null || confirmMobileNo == null) {
            return true
        }
        if (mobileNo?.validate() == true && confirmMobileNo?.validate() == true) {
            if (mobileNo?.text.equals(confirmMobileNo?.text,true)) {
                return true
            }
            // Both numbers are valid but do not match
            confirmMobileNo?.showError(RoomDataBaseUtil.getMessageText("13046"))
        }
        return false

    }

    override fun getVCID(): String {
        return CardEnrPhoneInfo::class.java.simpleName
    }


    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if (tagCancelYes == tag) {
            cancelCardEnrollment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Uses the same simple class name that getVCID returns, which onLeftButtonClicked passes
        // to previousVcName.
        vc_id = CardEnrPhoneInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_enrollment_phone_info, container, false)
        return contentView
    }

    override fun onLeftButtonClicked() : Boolean {
        // When the flow has no earlier screen, a non-empty skipCarousel clears the back stack.
        // Otherwise the fragment returns to the package design screen if it was shown, or else to
        // the card type screen.
        val screenName = Methods.previousVcName(enrollmentFlowResp?.screenInfoBeanList,vc_id)
        if (!screenName.isNullOrEmpty()) {
            moduleContainerCallback?.jumpTo(screenName)
        }else {
            val listSeq = CardEnrType.skipCarousel
            if(!listSeq.isNullOrEmpty()) {
                clearBackStackInclusive(null)
            } else {
                // No previous screen in the flow: fall back to the card selection screens
                moduleContainerCallback?.jumpTo(if (CardEnrType.isPackageDesignDisplayed) CardEnrPackageDesign::class.java.simpleName else CardEnrType::class.java.simpleName)
            }
        }
        // Returns true on every path.
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(
                context,
                CardEnrPhoneInfo::class.java.simpleName
            )
            moduleContainerCallback?.updateBackGroundImage(true)
            // Runs each time the fragment becomes visible, so the response, bean and widget
            // references are re-read each time.
            setUI()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }

    }

    override fun getViewResId(): Int = R.id.llMainEditInfo

    override fun onTextChange(tag: String?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
