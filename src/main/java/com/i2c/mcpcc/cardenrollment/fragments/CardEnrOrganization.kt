/*
 * A screen in the card enrollment flow that collects an organization choice and saves it to the
 * server. Each time it becomes visible, setUI reads the shared "Screen_info" EnrollmentResponse,
 * picks out this screen's entry, draws its dynamic fields and finds the organization selector
 * widget among them. Tapping that selector opens a bottom dialog listing the response's
 * organizations, and the choice is written back into the widget. Continue stores the chosen value
 * as shared widget data and posts it with the screen's procGroupId; on success the flow jumps to
 * the next screen in the list. Continue does nothing until setUI has found the selector and it
 * holds a value.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cardenrollment.dialogs.OrganizationSelector
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.core.ServiceLocator

/**
 * CardEnrOrganization is used to capture organization for card enrollment
 */
class CardEnrOrganization : DynamicVerificationFragment(), DialogCallback {

    /**
     * Created lazily, on the first Cancel tap.
     */
    private val cardEnrollmentUtil by lazy {
        CardEnrollmentUtil()
    }
    /**
     * Set by setUI from the shared data; while null, the organization dialog gets a null list and
     * next/previous screen lookups get a null screen list.
     */
    private var enrollmentFlowResp: EnrollmentResponse? = null
    /**
     * This screen's entry in the screen list; its procGroupId is sent with the save request.
     */
    private var enrScreenBean: EnrScreenBean? = null
    /**
     * Starts empty so that setUI draws nothing when no matching screen entry is found.
     */
    private var procGroupFieldsList: List<ProcOptFieldList>? = ArrayList()
    /**
     * Resolved in setUI after the fields are drawn; it stays null when no fields are drawn, and
     * Continue then does nothing.
     */
    private var organizationSelector: SelectorInputWidget? = null
    /**
     * onButtonClick compares the dialog button tag against this value to decide whether to cancel
     * enrollment.
     */
    private val tagCancelYes = "4"
    /**
     * Serves both as the view tag used to find the selector and as the key for the shared widget
     * data.
     */
    private val selectorOrganization = "mblOrganization"

    /**
     * Only widget id "5" opens the dialog; the lambda forwards the selection to the selector held
     * in the field, not to the local dialog variable.
     */
    override fun setSelectorWidgetListener(selector: SelectorInputWidget, widgetId: String) {
        super.setSelectorWidgetListener(widgetId)
        if ("5".equals(widgetId, true)) {
            var organizationSelector = OrganizationSelector(
                this,
                { selectedOrg: KeyValuePair? ->
                    this.organizationSelector?.onDataSelected(selectedOrg)
                },
                enrollmentFlowResp?.organizationList
            )
            showBottomDialogWithBlurredBackground(childFragmentManager, organizationSelector)
        }
    }

    /**
     * The class simple name is also the key used to find this screen's entry and its neighbours in
     * the screen list.
     */
    override fun getVCID(): String {
        return CardEnrOrganization::class.java.simpleName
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
            organizationSelector?.apply {
                if (!selectedValue.isNullOrEmpty()) {
                    // Stored before the request is sent, so the shared value is set even if the
                    // save fails.
                    baseModuleCallBack?.addWidgetSharedData(selectorOrganization, selectedValue)
                    saveOrgInfo(this.selectedValue)
                }
            }

        }
        btnCancel?.setTouchListener {
            // This fragment is passed as the dialog callback, so the user's answer comes back
            // through onButtonClick.
            cardEnrollmentUtil.showCancelDialog(activity, this, this)
        }
    }

    /**
     * Shows a progress dialog until either callback runs; on error only the dialog is hidden and
     * the user stays on this screen.
     */
    private fun saveOrgInfo(selectedValue: String) {
        val cardEnrSer = ServiceLocator.getServiceManager()
            .getService(CardEnrollmentService::class.java) as CardEnrollmentService
        val call = cardEnrSer.saveOrganizationInfo(enrScreenBean?.procGroupId, selectedValue)
        showProgressDialog()
        call.enqueue(object :
            RetrofitCallback<ServerResponse<String>>(
                activity
            ) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<String>?) {
                response?.let {
                    if (response != null && it?.responsePayload != null) {
                        // The next screen is found from this screen's position in the
                        // server-supplied screen list.
                        val nextVc = Methods.getNextScreenName(
                            enrollmentFlowResp?.screenInfoBeanList,
                            getVCID()
                        )
                        // A response with a null payload leaves the user on this screen, but the
                        // progress dialog is still hidden below.
                        moduleContainerCallback?.jumpTo(nextVc)
                    }
                }
                hideProgressDialog()
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the value is already set while the base class's
        // onCreate runs.
        this.vc_id = CardEnrOrganization::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView =
            inflater.inflate(R.layout.fragment_enrollment_organization_info, container, false)
        return contentView
    }

    override fun getViewResId(): Int {
        return R.id.llMainOrgInfo
    }

    override fun onTextChange(fieldId: String?) {

    }

    override fun onLeftButtonClicked(): Boolean {
        // With no previous screen in the list, a non-empty skipCarousel clears the whole back
        // stack. Otherwise the package design screen is opened when it was displayed, and the type
        // screen when it was not.
        val vcName = Methods.previousVcName(
            enrollmentFlowResp?.screenInfoBeanList,
            vc_id
        )
        if (vcName.isNullOrEmpty()) {
            val payLaterScreenList = CardEnrType.skipCarousel
            if (!payLaterScreenList.isNullOrEmpty()) {
                clearBackStackInclusive(null)
                return true
            }
            val fragmentName: String = if (CardEnrType.isPackageDesignDisplayed) {
                CardEnrPackageDesign::class.java.simpleName
            } else {
                CardEnrType::class.java.simpleName
            }
            moduleContainerCallback?.jumpTo(fragmentName)
        } else {
            moduleContainerCallback?.jumpTo(vcName)
        }
        return true
    }

    private fun setUI() {
        // Called again on every show, so the fields reflect the current shared data.
        val moduleContainerCallback = moduleContainerCallback
        enrollmentFlowResp =
            moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
        enrollmentFlowResp?.let { enrRespFromServer ->
            enrollmentFlowResp = enrRespFromServer
            // The vcName match ignores case, and the first matching entry is used.
            enrollmentFlowResp?.screenInfoBeanList?.find {
                it?.vcName.equals(CardEnrOrganization::class.java.simpleName, true)
            }?.let {
                procGroupFieldsList = it.procOptFieldList
                enrScreenBean = it
            }
            // The selector can only be found after drawVerificationFields has created the views.
            if (procGroupFieldsList?.isEmpty() == false) {
                drawVerificationFields(procGroupFieldsList)
                organizationSelector = (contentView.findViewWithTag<View>(
                    selectorOrganization
                ) as? BaseWidgetView)?.widgetView as? SelectorInputWidget
                organizationSelector?.setViewControllerListener(true)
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
                CardEnrOrganization::class.java.simpleName
            )
            moduleContainerCallback?.updateBackGroundImage(true)
            setUI()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    override fun onButtonClick(tag: String?, vcId: String?) {
        // Any other button tag is ignored.
        if (tagCancelYes == tag) {
            cancelCardEnrollment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
