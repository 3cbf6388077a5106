/*
 * The code is the confirmation step of a card enrollment flow. It reads the enrollment response
 * from shared module data, builds confirmation sections into a RecyclerView, and submits the final
 * enrollment request. When the fragment becomes visible, setMenuVisibility fetches confirmation
 * addresses; that response triggers setUI, which builds the beans and the adapter. Submission
 * either jumps to a payment screen for secure card programs or calls submitCardEnrollRequest,
 * whose callback routes to re-authentication, manual review, a load-funds dialog or the success
 * screen. A verification-required callback swaps the list for an OTP container and sets
 * otpViewEnabled, which changes getVCID and stops setMenuVisibility from reloading.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cardenrollment.adapters.EnrConfirmationAdapter
import com.i2c.mcpcc.cardenrollment.dialogs.CardEnrLoadFundsDialog
import com.i2c.mcpcc.cardenrollment.model.CardEnrSuccessResp
import com.i2c.mcpcc.cardenrollment.model.ConfirmCardEnrBean
import com.i2c.mcpcc.cardenrollment.model.ESignTermAndConditionDao
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean
import com.i2c.mcpcc.cardenrollment.model.EnrollmentPackage
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.loadfunds.model.LoadFundsResult
import com.i2c.mcpcc.loadfundsinglecurrency.fragments.LoadFndsCCardSuccess
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.otp.config.FragmentConfiguration
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.cookie.NetworkCookieHandler
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.CipherUtil
import com.i2c.mobile.base.widget.AbstractWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.orbis.biokyc.Results.BiometricResult
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Acts as DialogCallback for the cancel and failure dialogs, whose answers arrive in
 * onButtonClick, and as LoadFundsCallback for the load-funds dialog opened after a successful
 * submit.
 */
class CardEnrConfirmation : DynamicVerificationFragment(), DialogCallback,
    CardEnrLoadFundsDialog.LoadFundsCallback {

    /**
     * Created once by setEnrConfirmationAdapter; later calls reuse it and only pass new beans.
     */
    private var adapter: EnrConfirmationAdapter? = null
    /**
     * Assigned in onActivityCreated, so setUI, setOtpVisibility and
     * handleViewControllerOnVerificationRequired must not run before that point.
     */
    private lateinit var rvEnrConfirmation: RecyclerView
    /**
     * Loaded from the shared "Screen_info" object in setUI and null until then. The submit paths
     * read its flags, so they see null fields if setUI has not run.
     */
    private var enrollmentFlowResp: EnrollmentResponse? = null
    /**
     * Keys looked up in the map payload returned by getConfirmationAddresses.
     */
    private val addressTag = "completeAddress"
    private val shippingAddressTag = "completeShippingAddress"
    private val billingAddressTag = "completeBillingAddress"
    private val priorAddressTag = "completePriorShipAddress"
    private val actionUrl = "submitCardEnrollRequest.action"
    /**
     * Request parameter keys that are filled only when docValidationMethod is ORBIS.
     */
    private val crdEnrollScore = "cardEnrollment.eKYCScore"
    private val tagComAcceptance = "cardEnrollment.eCommAccepted"
    /**
     * Shared data key. "Y" makes setMenuVisibility call submitEnrollmentRequest, and "N" makes it
     * return early; the KYC dialog writes "N" before jumping to KYC verification.
     */
    private val kyc = "KYC"
    private var tvOTPText: LabelWidget? = null
    private var llParentOTPView: ContainerWidget? = null
    /**
     * True while the OTP container replaces the list. It switches the id returned by getVCID and
     * keeps setMenuVisibility and onRefreshUI from restoring navigation.
     */
    private var otpViewEnabled: Boolean = false

    /**
     * Shared-object key under which the successful enrollment response is stored for later
     * screens.
     */
    val enrSuccessResp: String = "EnrSuccessResp"
    private val tagPaymentStepCompleted = "PaymentScreenCompleted"
    /**
     * Sent unchanged as cardEnrollment.receiveMoneyOption on every submit.
     */
    private val receiveMoneyOpt = "H"
    private val devicePlatform = "devicePlatform"
    val deviceName = "deviceName"

    private val cardEnrollmentUtil by lazy { CardEnrollmentUtil() }

    /**
     * Button tags compared in onButtonClick: tagRestart on the failure dialog and tagCancelYes on
     * the cancel dialog both lead to cancelCardEnrollment.
     */
    val tagRestart: String = "9"
    val tagOk: String = "10"
    private val tagCancelYes = "4"

    /**
     * While the OTP view is shown, returns "ProcFieldsView" so that view controller's properties
     * apply; otherwise returns this class's simple name.
     */
    override fun getVCID(): String? {
        return if (otpViewEnabled) {
            "ProcFieldsView"
        } else {
            CardEnrConfirmation::class.java.simpleName
        }
    }

    /**
     * Gives the base class the llOTPVerification view id as this fragment's view resource.
     */
    override fun getViewResId(): Int {
        return R.id.llOTPVerification
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate runs, so anything the base class reads in onCreate
        // sees this id.
        vc_id = CardEnrConfirmation::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView =
            inflater.inflate(R.layout.fragment_confirmation_enrollment, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The OTP container and label are wrapped in BaseWidgetView. The as? casts leave the
        // fields null when a view is missing or of another type, and the later ?. calls accept
        // that.
        rvEnrConfirmation = contentView.findViewById<View>(R.id.rvEnrConfirmation) as RecyclerView
        val containerView: AbstractWidget? =
            (contentView.findViewById<View?>(R.id.llParentOTPView) as? BaseWidgetView)?.widgetView
        llParentOTPView = containerView as? ContainerWidget
        val textView: AbstractWidget? =
            (contentView.findViewById<View?>(R.id.tvOTPText) as? BaseWidgetView)?.widgetView
        tvOTPText = textView as? LabelWidget
    }

    /**
     * Publishes the name on card as "first last". Under ORBIS document validation this is
     * overwritten with the first name alone: "Ann" and "Lee" give "Ann Lee", then "Ann". The
     * utility then adds the remaining success data.
     */
    private fun addWidgetSourceDataToCallBack(enrSuccessResp: CardEnrSuccessResp?) {
        if (!enrSuccessResp?.firstName.isNullOrEmpty() && !enrSuccessResp?.lastName.isNullOrEmpty()) {
            baseModuleCallBack?.addWidgetSharedData(
                WidgetSource.NAME_ON_CARD.value,
                enrSuccessResp?.firstName.toString() + ' ' + enrSuccessResp?.lastName
            )
        }
        if (enrollmentFlowResp?.docValidationMethod != null) {
            if ("ORBIS".equals(enrollmentFlowResp?.docValidationMethod, ignoreCase = true)) {
                if (!enrSuccessResp?.firstName.isNullOrEmpty()) {
                    baseModuleCallBack?.addWidgetSharedData(
                        WidgetSource.NAME_ON_CARD.value,
                        enrSuccessResp?.firstName
                    )
                }
            }
        }
        cardEnrollmentUtil.addSuccessWidgetData(enrSuccessResp, baseModuleCallBack)
    }

    /**
     * Looks up the message text for the id in the local Room store and sets it as the current view
     * controller's title; a null or empty id changes nothing.
     */
    private fun changeModuleTitle(messageId: String?) {
        if (!messageId.isNullOrEmpty()) {
            val messageText = RoomDataBaseUtil.getMessageText(messageId)
            moduleContainerCallback?.updateCurrentVCTitle(messageText)
        }
    }

    /**
     * Fetches the address summaries and hands the four address strings to the utility as widget
     * data. setUI runs only on success, so a failed call leaves the list as it was.
     */
    private fun confirmCardEnrollRequest() {
        val serviceApiCall =
            ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
                .getConfirmationAddresses()
        showProgressDialog()
        serviceApiCall.enqueue(object :
            RetrofitCallback<ServerResponse<Map<String?, String?>?>>(activity) {
            override fun onError(responseCode: ResponseCodes?) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<Map<String?, String?>?>?) {
                hideProgressDialog()
                // A null or empty payload skips the address data but still builds the UI.
                if ((response?.responsePayload?.size ?: 0) > 0) {
                    val completeAddress = response?.responsePayload?.get(addressTag)
                    val completeShippingAddress =
                        response?.responsePayload?.get(shippingAddressTag)
                    val completeBillingAddress = response?.responsePayload?.get(billingAddressTag)
                    val completePriorShipAddress = response?.responsePayload?.get(priorAddressTag)
                    cardEnrollmentUtil.addAddressWidgetData(
                        completeAddress, completeShippingAddress,
                        completeBillingAddress, completePriorShipAddress,
                        baseModuleCallBack
                    )
                }
                setUI()
            }
        })
    }

    /**
     * Returns a payment screen id only when the payment step is not marked completed and the
     * selected package is a secure card program ("Y", case-insensitive); otherwise returns null,
     * meaning submit directly. In that first case the shared "selected_package" must be an
     * EnrollmentPackage for the cast to succeed. For example, an incomplete payment step with
     * isSecureCardProgram "y" and payment method "C" gives CardEnrPayFromCredDeb.
     */
    private fun getEnabledPaymentScreen(): String? {
        var nextEnabledStep: String? = null
        if (moduleContainerCallback?.getSharedObjData(tagPaymentStepCompleted) == null || moduleContainerCallback?.getSharedObjData(
                tagPaymentStepCompleted
            ) as? Boolean != true
        ) {
            val selectedPackage =
                moduleContainerCallback?.getSharedObjData("selected_package") as EnrollmentPackage
            if (!selectedPackage.isSecureCardProgram.isNullOrEmpty()
                && "Y".equals(selectedPackage.isSecureCardProgram, ignoreCase = true)
            ) {
                nextEnabledStep = setPaymentMethodType(null)
            }
        }
        return nextEnabledStep
    }

    /**
     * Flags from enrollmentFlowResp reach the adapter only when it is created. Later calls only
     * replace the beans, so changed flags are not picked up.
     */
    private fun setEnrConfirmationAdapter(confirmBeans: List<ConfirmCardEnrBean?>) {
        if (adapter == null) {
            adapter = EnrConfirmationAdapter(
                activity,
                confirmBeans,
                appWidgetsProperties,
                this,
                "true".equals(
                    enrollmentFlowResp?.termsAvailable,
                    ignoreCase = true
                ),
                enrollmentFlowResp?.showESign,
                enrollmentFlowResp?.esignLocId,
                enrollmentFlowResp?.shwCaptchaOnCrdEnrol,
                enrollmentFlowResp?.showECommToggle
            )
            rvEnrConfirmation.adapter = adapter
        } else {
            adapter!!.updateRecyclerView(confirmBeans)
        }
    }

    /**
     * Acts only when the OTP container is visible. otpViewEnabled is cleared before
     * redrawVCPropsForProcOpt so the redraw uses this class's id rather than "ProcFieldsView", and
     * then the list is shown again.
     */
    private fun setOtpVisibility() {
        if (llParentOTPView != null && llParentOTPView!!.visibility == View.VISIBLE) {
            otpViewEnabled = false
            redrawVCPropsForProcOpt()
            llParentOTPView?.visibility = View.GONE
            rvEnrConfirmation.visibility = View.VISIBLE
        }
    }

    /**
     * Compares the server's method code case-insensitively with A, B and C. N is never checked, so
     * "N" or an unknown code returns the input unchanged, which is null when called from
     * getEnabledPaymentScreen. For example, "b" gives CardEnrSecDepositSrc.
     */
    private fun setPaymentMethodType(vcIdToJump: String?): String? {
        var jumpTarget = vcIdToJump
        // the payment method codes sent by the server match the constant names
        if (enrollmentFlowResp?.secureCardPaymentMthds.equals(PaymentMethodType.A.toString(), ignoreCase = true)) {
            jumpTarget = PaymentMethodType.A.getJumpTarget()
        } else if (enrollmentFlowResp?.secureCardPaymentMthds.equals(PaymentMethodType.B.toString(), ignoreCase = true)) {
            jumpTarget = PaymentMethodType.B.getJumpTarget()
        } else if (enrollmentFlowResp?.secureCardPaymentMthds.equals(PaymentMethodType.C.toString(), ignoreCase = true)) {
            jumpTarget = PaymentMethodType.C.getJumpTarget()
        }
        return jumpTarget
    }

    /**
     * Leaves the OTP view first, then reloads the flow response. It returns without touching the
     * list when "Screen_info" is missing or not an EnrollmentResponse.
     */
    private fun setUI() {
        setOtpVisibility()
        enrollmentFlowResp =
            moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
        if (enrollmentFlowResp == null) return
        //build confirmationBeans for adapter
        val confirmBeans = cardEnrollmentUtil.buildConfirmationScreens(
            enrollmentFlowResp?.screenInfoBeanList!!,
            moduleContainerCallback,
            activity
        )
        // The last built bean is flagged as the footer, so buildConfirmationScreens must return at
        // least one bean; it must also be mutable, since add is called on it below.
        val footerBean = confirmBeans[confirmBeans.size - 1]
        footerBean?.lastCell = true
        //add empty cell at the bottom of the RecyclerView
        val emptyCell = ConfirmCardEnrBean()
        emptyCell.expandedViewVCId = vc_id
        confirmBeans.add(emptyCell)
        // With one built bean the list holds 2 entries after the empty cell is added, so that
        // first bean is expanded; the check only skips the case where nothing but the empty cell
        // exists.
        if (confirmBeans.size > 1) confirmBeans[0]?.expanded = true
        // A fresh layout manager is set on every rebuild.
        rvEnrConfirmation.layoutManager = LinearLayoutManager(this.activity)
        setEnrConfirmationAdapter(confirmBeans)
    }

    /**
     * Any button dismisses the dialog. Only tag "5" marks KYC as "N" and jumps to KYC
     * verification, and that "N" later makes setMenuVisibility return early.
     */
    private fun showKycConfirmationDialog() {
        moduleContainerCallback?.showDialogVC(
            "KycConfirmationDialog",
            object : DialogCallback {
                override fun onButtonClick(tag: String?, dialogVCId: String?) {
                    if ("5" == tag) {
                        moduleContainerCallback?.addData(kyc, "N")
                        moduleContainerCallback?.jumpTo(CardEnrKYCVerification::class.java.simpleName)
                    }
                    dismissDialog()
                }

                override fun onTextChange(tag: String?) {
                    // do nothing here
                }
            })
    }

    private fun submitCardEnrollRequest() {
        // ConcurrentHashMap throws on null keys or values, which is why the optional values below
        // are added only after null or empty checks.
        val params: MutableMap<Any?, Any?> = ConcurrentHashMap()
        params["cardEnrollment.receiveMoneyOption"] = receiveMoneyOpt
        params[devicePlatform] = "android"
        params[deviceName] = Build.MODEL
        cardEnrollmentUtil.addCaptchaParams(
            params,
            enrollmentFlowResp?.shwCaptchaOnCrdEnrol,
            baseModuleCallBack
        )
        //To enable ESign
        if ("Y".equals(enrollmentFlowResp?.showESign, true)) {
            params["eSignRequired"] = "Y"
        }
        if (!activity.packageName.isNullOrEmpty()) {
            params["packageName"] = activity.packageName
        }
        if (!enrollmentFlowResp?.docValidationMethod.isNullOrEmpty()) {
            if ("ORBIS".equals(enrollmentFlowResp?.docValidationMethod, true)) {
                // The biometric match score is encrypted with the current session id, and the
                // result is sent only when the cipher returns a non-empty string.
                val sessionID: String =
                    if (NetworkCookieHandler.jSessionId.isNullOrEmpty()) "" else NetworkCookieHandler.jSessionId
                val encryptedScore =
                    CipherUtil.getInstance().encrypt(BiometricResult.MatchScore.toString(), sessionID)
                if (!encryptedScore.isNullOrEmpty()) {
                    params[crdEnrollScore] = encryptedScore
                }
                // Sends "Y" only when the shared "showECommToggle" is a Boolean true; any other
                // value, including the string "true", sends "N".
                params[tagComAcceptance] = if (moduleContainerCallback?.getSharedObjData("showECommToggle") != null && moduleContainerCallback?.getSharedObjData("showECommToggle") as? Boolean == true) {
                    "Y"
                } else {
                    "N"
                }
            }
        }
        // The push registration id from default shared preferences is sent as deviceToken only
        // when present.
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val registrationID = prefs.getString("registrationId", null)
        if (!registrationID.isNullOrEmpty())
            params["deviceToken"] = registrationID
        sendApiRequest(
            actionUrl,
            params,
            object : DynamicVerificationFragment.ApiCallback<CardEnrSuccessResp?>(CardEnrSuccessResp::class.java) {
                // Routes a KYC-required answer: when skipKBAFlow is "Y" it goes to the KBA failure
                // screen; with no document validation method it shows the KYC confirmation dialog;
                // otherwise it shows the server's description in an error dialog.
                override fun onKycRequired(
                    cardEnrSuccessResp: CardEnrSuccessResp?,
                    responseObject: ServerResponse<HashMap<String, Any?>>
                ) {
                    super.onKycRequired(cardEnrSuccessResp, responseObject)
                    hideProgressDialog()
                    if (!enrollmentFlowResp?.skipKBAFlow.isNullOrEmpty()
                        && "Y".equals(enrollmentFlowResp?.skipKBAFlow, true)
                    ) {
                        moduleContainerCallback?.jumpTo(CardEnrKBAFailure::class.java.simpleName)
                    } else {
                        if (enrollmentFlowResp?.docValidationMethod.isNullOrEmpty()) {
                            showKycConfirmationDialog()
                        } else {
                            if (activity != null)
                                cardEnrollmentUtil.showErrorDialog(responseObject.responseDescription, activity)
                        }
                    }
                }

                // Stores the response description under two widget keys and today's date as
                // yyyy-MM-dd, then saves resp under enrSuccessResp. It then takes exactly one
                // route, checked in order: re-authentication, manual review, load-funds dialog, or
                // the success screen.
                override fun onSuccess2(
                    resp: CardEnrSuccessResp?,
                    response: ServerResponse<HashMap<String, Any?>>?
                ) {
                    if (response != null && !response.responseDescription.isNullOrEmpty()) {
                        baseModuleCallBack?.addWidgetSharedData(
                            WidgetSource.MRDescription.value,
                            response.responseDescription
                        )
                        baseModuleCallBack?.addWidgetSharedData(
                            WidgetSource.ENR_SUCCESS_MSG.value,
                            response.responseDescription
                        )
                    }
                    baseModuleCallBack?.addWidgetSharedData(
                        WidgetSource.ISSUE_DATE.value,
                        AppUtils.formatDate(Date(), "yyyy-MM-dd")
                    )
                    addWidgetSourceDataToCallBack(resp)
                    moduleContainerCallback?.addSharedDataObj(enrSuccessResp, resp)
                    if ("Y".equals(resp?.allowReAuth, ignoreCase = true)
                        && response != null
                    ) {
                        if (activity != null) {
                            cardEnrollmentUtil.handleEnrollmentFailure(
                                response, resp,
                                this@CardEnrConfirmation, activity
                            )
                        }
                    } else if (response != null && response.responseObject.isMR()) {
                        cardEnrollmentUtil.navigateToManualReview(
                            moduleContainerCallback
                        )
                    } else if (!resp?.enableLoadFundsBtn.isNullOrEmpty()
                        && "Y".equals(resp?.enableLoadFundsBtn, true)
                    ) {
                        // The fragment can be detached by the time the response arrives, and
                        // requireContext would throw then, so the dialog is built only while a
                        // context exists.
                        if (context != null) {
                            val loadFunds = CardEnrLoadFundsDialog(
                                this@CardEnrConfirmation.requireContext(),
                                this@CardEnrConfirmation,
                                moduleContainerCallback,
                                this@CardEnrConfirmation
                            )
                            (activity as? BaseActivity)?.showBlurredDialog(loadFunds)
                        }
                    } else {
                        moduleContainerCallback?.jumpTo(CardEnrSuccess::class.java.simpleName)
                    }
                }
            })
    }

    /**
     * The cancel dialog reports back through onButtonClick with dialog id "CancelCardEnrollment".
     */
    override fun btnCancel() {
        if (activity != null) cardEnrollmentUtil.showCancelDialog(
            activity,
            this,
            this
        )
    }

    /**
     * Stores the supplementary card's position, or null when the bean has none, under
     * "UpdateSupplCardPosition" so the supplementary cards screen knows which entry to edit, then
     * jumps there.
     */
    fun editSupplementaryCard(suppCardInfo: ConfirmCardEnrBean?) {
        //save position of supplementary card to be updated
        moduleContainerCallback?.let {
            val position: Int? = suppCardInfo?.suppCardObj?.position
            moduleContainerCallback?.addSharedDataObj("UpdateSupplCardPosition", position)
        }
        moduleContainerCallback?.jumpTo(EnrScreenBean.ScreenName.CreditSupplementaryCards.getVcId())
    }

    /**
     * otpViewEnabled is set before redrawVCPropsForProcOpt so getVCID returns "ProcFieldsView"
     * during the redraw. The verification takes its hidden title from the OTP label and its
     * description from message 10087; the module title becomes message 10129, and back title and
     * indicators are hidden.
     */
    override fun handleViewControllerOnVerificationRequired() {
        otpViewEnabled = true
        redrawVCPropsForProcOpt()
        llParentOTPView?.visibility = View.VISIBLE
        rvEnrConfirmation.visibility = View.GONE

        val procOptTitle = FragmentConfiguration()
        procOptTitle.setTitle(tvOTPText?.text)
        procOptTitle.setTitleVisible(false)
        procOptTitle.setChannelSelectionTag("\$OtpChannelSelection\$")
        procOptTitle.setDescription(RoomDataBaseUtil.getMessageText("10087"))
        this.setConfigurations(procOptTitle)

        changeModuleTitle("10129")
        moduleContainerCallback?.handlePreviousVCTitle(false)
        moduleContainerCallback?.handleNavigationalIndicators(false)
    }

    /**
     * Opens the load-balance task on top and continues only when the created fragment is null or a
     * ModuleContainer. It tells the container to remove LoadFndsCCardSuccess from its flow, marks
     * it as coming from enrollment, and passes the success response. The callback expects a
     * LoadFundsResult in data[0], records the amount only when the load succeeded, and jumps to
     * the success screen in both cases; onFailure does nothing.
     */
    override fun loadFunds(enrSuccessResp: CardEnrSuccessResp?) {
        val baseFragment = AppUtils.createFragmentForTask(
            context, "m_LoadBlncCard", false
        )
        if (baseFragment == null || baseFragment is ModuleContainer) {
            val listOfVCsToRemove: MutableList<String?> = ArrayList()
            listOfVCsToRemove.add(LoadFndsCCardSuccess::class.java.simpleName)
            val container = baseFragment as? ModuleContainer
            container?.setToRemoveVcIdList(listOfVCsToRemove)
            container?.addData("fromCardEnr", "Y")
            container?.addSharedDataObj("EnrSuccessResp", enrSuccessResp)
            baseFragment?.setFragmentCallback(object : BaseFragment.FragmentCallback {
                override fun onSuccess(vararg data: Any) {
                    val result = data[0] as LoadFundsResult
                    if (result.isSuccess()) {
                        baseModuleCallBack?.addWidgetSharedData(
                            WidgetSource.LOADED_AMOUNT.value, result.getAmount()
                        )
                    }
                    moduleContainerCallback?.jumpTo(CardEnrSuccess::class.java.simpleName)
                }

                override fun onFailure() {}
            })
            addFragmentOnTop(baseFragment)
        }
    }

    /**
     * Sets message 10133 as the title after hiding the back title and navigation indicators.
     */
    override fun manageModuleTitle() {
        moduleContainerCallback?.handlePreviousVCTitle(false)
        moduleContainerCallback?.handleNavigationalIndicators(false)
        changeModuleTitle("10133")
    }

    /**
     * Only the cancel dialog with tag "4" or the failure dialog with tag "9" cancels the
     * enrollment; other dialogs or tags are ignored.
     */
    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if ("CancelCardEnrollment".equals(
                dialogVCId,
                true
            )
        ) {
            if (tagCancelYes == tag) {
                cancelCardEnrollment()
            }
        } else if ("CardEnrFailure".equals(dialogVCId, true)) {
            if (tagRestart == tag) {
                //Restart Enrollment
                cancelCardEnrollment()
            }
        }
    }

    override fun onTextChange(tag: String?) {
        // do nothing here
    }

    /**
     * The flag makes the next setMenuVisibility call reset it to "false" instead of refetching
     * addresses, so the current list is kept on return from the terms screen.
     */
    fun showTermsAndConditions() {
        moduleContainerCallback?.addSharedDataObj("fromTermsConditions", "true")
        moduleContainerCallback?.jumpTo(CardEnrTerms::class.java.simpleName)
    }

    /**
     * A secure card program with an unfinished payment step goes to the payment screen first;
     * otherwise the final request is sent.
     */
    fun submitEnrollmentRequest() {
        val nextEnabledPaymentScreen = getEnabledPaymentScreen()
        if (!nextEnabledPaymentScreen.isNullOrEmpty()) {
            //Secure card program is set.
            //take the user to first Payment screen
            moduleContainerCallback?.jumpTo(nextEnabledPaymentScreen)
        } else {
            //call final card enrollment request
            submitCardEnrollRequest()
        }
    }

    /**
     * Clears the OTP flag and jumps to the screen before this one in the flow's screen list; when
     * none is found, the base class handles the back press.
     */
    override fun onLeftButtonClicked(): Boolean {
        otpViewEnabled = false
        val previousVc = Methods.previousVcName(
            enrollmentFlowResp?.screenInfoBeanList,
            CardEnrConfirmation::class.java.simpleName
        )
        if (!previousVc.isNullOrEmpty()) {
            moduleContainerCallback?.jumpTo(
                previousVc
            )
            moduleContainerCallback?.handlePreviousVCTitle(true)
            return true
        }
        return super.onLeftButtonClicked()
    }

    /**
     * Keeps the back title and navigation indicators hidden while the OTP view is shown.
     */
    override fun onRefreshUI() {
        super.onRefreshUI()
        if (otpViewEnabled) {
            moduleContainerCallback?.handlePreviousVCTitle(false)
            moduleContainerCallback?.handleNavigationalIndicators(false)
        }
    }

    /**
     * Saves the terms agreement and reports the outcome to the caller's callback: onSuccess on any
     * server response, onFailure on error.
     */
    fun saveCardEnrollTermsAgreement(callback: BaseFragment.FragmentCallback) {
        val saveTerms =
            ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
                .saveTermsAgreement("true")
        showProgressDialog()
        saveTerms.enqueue(object : RetrofitCallback<ServerResponse<String?>?>(activity) {
            override fun onError(responseCode: ResponseCodes?) {
                super.onError(responseCode)
                hideProgressDialog()
                callback.onFailure()
            }

            override fun onSuccess(response: ServerResponse<String?>?) {
                hideProgressDialog()
                callback.onSuccess()
            }
        })
    }

    /**
     * Fetches eSign terms for the locale and the current task id and stores the payload under
     * "eSignTNCObj". The adapter renders the footer's web view on success and on error, and
     * footerViewHolder must be non-null for either path.
     */
    fun tncLocId(
        localeId: String?,
        footerViewHolder: EnrConfirmationAdapter.EnrConfirmFooterViewHolder?
    ) {
        val tncDetails =
            ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
                .getESignTermsAndConditions(localeId, dashboardMenuItem.taskId)
        showProgressDialog()
        tncDetails.enqueue(object :
            RetrofitCallback<ServerResponse<ESignTermAndConditionDao?>?>(activity) {
            override fun onError(responseCode: ResponseCodes?) {
                super.onError(responseCode)
                hideProgressDialog()
                adapter?.setWebViewData(footerViewHolder!!)
            }

            override fun onSuccess(response: ServerResponse<ESignTermAndConditionDao?>?) {
                hideProgressDialog()
                moduleContainerCallback?.addSharedDataObj(
                    "eSignTNCObj",
                    response?.responsePayload
                )
                adapter?.setWebViewData(footerViewHolder!!)
            }
        })
    }

    /**
     * Checks run in order when the fragment becomes visible. The Plaid flag is reset and the
     * request is sent directly, skipping the payment-screen check; KYC "Y" goes through
     * submitEnrollmentRequest; KYC "N" or a shown OTP view does nothing. Otherwise navigation and
     * background are set and addresses are reloaded, unless returning from terms. Hidden fragments
     * only turn the background off.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            if (Methods.isTrueFlag(
                    moduleContainerCallback?.getData("plaidAccountCallBack")
                )
            ) {
                moduleContainerCallback?.addData("plaidAccountCallBack", "N")
                submitCardEnrollRequest()
            } else if ("Y".equals(moduleContainerCallback?.getData(kyc), true)) {
                submitEnrollmentRequest()
            } else if ("N".equals(moduleContainerCallback?.getData(kyc), true)) {
                return
            } else if (otpViewEnabled) {
                return
            } else {
                moduleContainerCallback?.updateParentNavigation(
                    context,
                    CardEnrConfirmation::class.java.simpleName
                )
                moduleContainerCallback?.updateBackGroundImage(true)

                // handle terms and conditions case
                val cameFromTermsAndConditionsScreen: Any? =
                    moduleContainerCallback?.getSharedObjData("fromTermsConditions")
                // Only a String equal to "true" matches; a Boolean true fails the as? String cast
                // and leads to a reload.
                if (cameFromTermsAndConditionsScreen != null
                    && !(cameFromTermsAndConditionsScreen as? String).isNullOrEmpty()
                    && "true"
                        .equals(cameFromTermsAndConditionsScreen.toString(), ignoreCase = true)
                ) {
                    moduleContainerCallback?.addSharedDataObj(
                        "fromTermsConditions",
                        "false"
                    )
                } else {
                    confirmCardEnrollRequest()
                }
            }
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    /**
     * Maps a secure-card payment code to the next screen: A and B both lead to
     * CardEnrSecDepositSrc, C to CardEnrPayFromCredDeb, and N to CardEnrSuccess, although
     * setPaymentMethodType never checks N.
     */
    enum class PaymentMethodType {

        N {
            override fun getJumpTarget(): String {
                return CardEnrSuccess::class.java.simpleName
            }
        },
        A {
            override fun getJumpTarget(): String {
                return CardEnrSecDepositSrc::class.java.simpleName
            }
        },
        C {
            override fun getJumpTarget(): String {
                return CardEnrPayFromCredDeb::class.java.simpleName
            }
        },
        B {
            override fun getJumpTarget(): String {
                return CardEnrSecDepositSrc::class.java.simpleName
            }
        };

        abstract fun getJumpTarget(): String
    }
}
