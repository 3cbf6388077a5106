/*
 * Shows the last screen of card enrollment. onActivityCreated binds the widgets and wires two
 * buttons, and each time the fragment becomes visible, setMenuVisibility reloads the "Screen_info"
 * enrollment response and calls setUI to fill the labels, button text and supplementary card rows.
 * The main button signs the user in when the response's allowAutoLoginOnSignUp flag is true;
 * otherwise it reports success to the module callback and clears the back stack. setUI reads
 * shared data by string keys ("Screen_info", "selectedCardType", "EnrSuccessResp",
 * "SupplementaryCards"), so earlier screens must store them before this one is shown.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cardenrollment.model.CardEnrSuccessResp
import com.i2c.mcpcc.cardenrollment.model.CardType
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cardenrollment.model.SupplementaryCardView
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.login.fragment.LoginParentFragment
import com.i2c.mcpcc.login.model.SignInUserRequest
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.SentryUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import io.sentry.SpanStatus

class CardEnrSuccess : LoginParentFragment() {
    private var tvReferenceNumber: BaseWidgetView? = null
    private var tvSubTitle: BaseWidgetView? = null
    var btnManageAccounts: ButtonWidget? = null
    var btnBackToHome: BaseWidgetView? = null
    private var enrollmentFlowResp: EnrollmentResponse? = null
    private var llEnrollmentDetails: LinearLayout? = null
    private var llSupplementaryCards: LinearLayout? = null
    private var llCardsInfo: LinearLayout? = null
    val enrSuccessResp = "EnrSuccessResp"

    private val cardEnrollmentUtil: CardEnrollmentUtil by lazy {
        CardEnrollmentUtil()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tvReferenceNumber = contentView.findViewById(R.id.tvReferenceNumber)
        tvSubTitle = contentView.findViewById(R.id.tvSubTitle)
        // The layout view is a BaseWidgetView wrapping the real ButtonWidget; if either cast fails
        // the field stays null and no listener is attached.
        btnManageAccounts = (contentView.findViewById<View>(R.id.btnManageAccounts) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnBackToHome = contentView.findViewById(R.id.btnBackToHome)
        llEnrollmentDetails = contentView.findViewById(R.id.llEnrollmentDetails)
        llSupplementaryCards = contentView.findViewById(R.id.llSupplementaryCards)
        llCardsInfo = contentView.findViewById(R.id.llCardsInfo)
        SentryUtil.captureEvent("m_CardEnrollment", SpanStatus.OK)
        btnManageAccounts?.setTouchListener {
            // The response is read again at tap time rather than taken from the field set in
            // setMenuVisibility.
            val enrollmentFlowResp: EnrollmentResponse? = moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
            // Auto-login needs both a stored response and a flag that Methods.isTrueFlag accepts;
            // a missing response falls through to the success-and-close path.
            if(enrollmentFlowResp != null && Methods.isTrueFlag(enrollmentFlowResp.allowAutoLoginOnSignUp)) {
               loginUser()
            } else {
                moduleContainerCallback?.moduleCallBack()?.onSuccess()
                closeModule()
            }
        }
        (btnBackToHome?.widgetView as? ButtonWidget)?.setTouchListener {
            cancelCardEnrollment()
        }
    }

    fun closeModule() {
        // Shared exit used by the main button, the left button and a successful sign-in.
        clearBackStackInclusive(null)
    }

    private fun loginUser() {
        val signInRequest = SignInUserRequest()
        // signInUser comes from LoginParentFragment; the outcome lands in onLoginSuccess, which
        // closes the module, or onLoginFail, which does nothing.
        signInRequest.fromLoginOrBiometricRegistration = 101
        signInUser(signInRequest)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate runs, so it is already in place during the base
        // class's onCreate.
        vc_id = CardEnrSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_card_enroll_success, container, false)
        return contentView
    }

    /**
     * Going back from this screen leaves the whole module rather than returning to an earlier
     * enrollment step.
     */
    override fun onLeftButtonClicked(): Boolean {
        closeModule()
        return true
    }

    override fun onRefreshUI() {
        super.onRefreshUI()
        moduleContainerCallback?.updateNavigation(context,  CardEnrSuccess::class.java.simpleName)


        moduleContainerCallback?.handleModuleTitle(false)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Data is reloaded on every visible switch, so the screen reflects whatever the previous
        // step stored last.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, CardEnrSuccess::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)

            moduleContainerCallback?.handleModuleTitle(false)
            enrollmentFlowResp = moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
            setUI()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    private fun setUI() {
        tvReferenceNumber?.widgetView?.let {
            (if (it is LabelWidget) it else null)?.setText(baseModuleCallBack?.getWidgetSharedData(WidgetSource.REFERENCE_NUMBER.value))
        }
        // The subtitle is replaced only by a non-empty message; otherwise the layout's own text
        // remains.
        if (!baseModuleCallBack?.getWidgetSharedData(WidgetSource.ENR_SUCCESS_MSG.value).isNullOrEmpty()) {
            tvSubTitle?.widgetView?.let {
                (if (it is LabelWidget) it else null)?.setText(baseModuleCallBack?.getWidgetSharedData(WidgetSource.ENR_SUCCESS_MSG.value))
            }
        }
        // "selectedCardType" is cast to String without a null check, so it must be stored before
        // this runs. Credit takes precedence over auto-login; if neither case matches, the button
        // keeps its layout text.
        if (CardType.Credit.code.equals(moduleContainerCallback?.getSharedObjData("selectedCardType") as String, ignoreCase = true)) {
            btnManageAccounts?.setText(RoomDataBaseUtil.getMessageText("12772"))
        } else if (enrollmentFlowResp != null && Methods.isTrueFlag(enrollmentFlowResp!!.allowAutoLoginOnSignUp)) {
            btnManageAccounts?.setText(RoomDataBaseUtil.getMessageText("11644"))
        }
        // Fills llEnrollmentDetails through a method inherited from the base fragment.
        initializeFLVerifyScreen(
                llEnrollmentDetails,
                true,
                1)
        val data = moduleContainerCallback?.getSharedObjData(enrSuccessResp) as? CardEnrSuccessResp
        // Only emptiness is checked, so any non-empty value hides the card info and the button; a
        // missing CardEnrSuccessResp leaves both visible.
        if(!data?.hideCardInfoOnSuccess.isNullOrEmpty()) {
            llCardsInfo?.visibility = View.GONE
            btnManageAccounts?.visibility = View.GONE
        } else {
            llCardsInfo?.visibility = View.VISIBLE
            btnManageAccounts?.visibility = View.VISIBLE
        }

        // Clearing first keeps repeated visibility changes from adding the same rows twice.
        llSupplementaryCards?.removeAllViews()
        if (moduleContainerCallback?.getSharedObjData("SupplementaryCards") != null) {
            // Runs only for a non-empty list. Each item is added as a view to the
            // freshly cleared llSupplementaryCards.
            val supplementaryCards = moduleContainerCallback?.getSharedObjData("SupplementaryCards") as? List<*>
            if (!supplementaryCards.isNullOrEmpty()) {
                for (item in supplementaryCards) {

                    // Each item is cast directly to SupplementaryCardView, so any other element
                    // type throws ClassCastException.
                    val viewSupp: View? = cardEnrollmentUtil.createSupplementaryCardView(item as SupplementaryCardView,
                            1, activity, baseModuleCallBack, this)
                    llSupplementaryCards?.addView(viewSupp)
                }
            }
        }
    }


    override fun onLoginSuccess(signInRequest: SignInUserRequest?) {
        closeModule()
    }

    /**
     * A failed sign-in leaves this screen open and unchanged.
     */
    override fun onLoginFail(responseCodes: ResponseCodes?) {
    }

}
