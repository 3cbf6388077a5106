/*
 * Runs the captcha step of card enrollment. Each time the fragment becomes visible, it reads
 * whether email serves as the user id and takes the stored user id or email from the module
 * container. It then finds the title, detail, captcha and next widgets by tag and loads a captcha.
 * On next, a validated captcha's selected ids, encCaptchaId and identifier are posted to the user
 * availability service, together with the activated card number and card reference when present.
 * Success stores availability flags through CardEnrollmentUtil and jumps to the create-account
 * step. An error loads a fresh captcha.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.View
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.registration.api.UserAvailabilityApi
import com.i2c.mcpcc.setupaccountinformation.model.UserAvailability
import com.i2c.mobile.base.listener.CaptchaWidgetCallback
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.CaptchaWidget
import com.i2c.mobile.base.widget.LabelWidget
import retrofit2.Call
import java.util.concurrent.ConcurrentHashMap

class CardEnrCaptcha : DynamicFormFragment(), CaptchaWidgetCallback {
    /**
     * Set in setMenuVisibility by calling toString on a nullable lookup, so a missing value
     * becomes the text "null", not null.
     */
    private var userIdCheck: String? = ""
    private var emailIdCheck: String? = ""
    private val taskId: String = "m_UserAvailability"
    /**
     * Used both as the module container key to read the identifier and as the request parameter
     * name it is sent under.
     */
    private val userId: String = "requestBean.userId"
    private val email: String = "requestBean.emailId"
    private val placeHolderCaptchaRequest: String = "userAvailabilityRequestInfo.encCaptchaVerId"
    private val cardReferenceNumber = "cardReferenceNo"
    private val cardEnrollmentUtil by lazy { CardEnrollmentUtil() }

    /**
     * Tags of label widgets in the dynamic form layout; the captcha and next button use tags "4"
     * and "5" inline in init.
     */
    private val tagCaptchaTitle = "2"
    private val tagCaptchaDetail = "3"
    /**
     * Only ever set to true, in setMenuVisibility; nothing here resets it to false.
     */
    private var isUseEmailAsUserIdAllowed: Boolean = false

    private var captchaWidget: CaptchaWidget? = null
    private var btnNext: BaseWidgetView? = null
    private var lblTile: LabelWidget? = null
    private var lblDetail: LabelWidget? = null

    override fun getVCID(): String {
        vc_id = javaClass.simpleName
        return vc_id
    }

    override fun getViewResId() = R.layout.setup_account_captcha

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = getVCID()
        super.onCreate(savedInstanceState)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.setManualDataFL( R.id.llMain)
    }

    private fun setWidgetViews() {
        var oWidget: BaseWidgetView? = null

        // Safe casts leave the label null when no view carries the tag, and the later text updates
        // then do nothing.
        oWidget = dynamicFormLayout.findViewWithTag<View>(tagCaptchaTitle) as? BaseWidgetView
        lblTile = oWidget?.widgetView as? LabelWidget

        oWidget = dynamicFormLayout.findViewWithTag<View>(tagCaptchaDetail) as? BaseWidgetView
        lblDetail = oWidget?.widgetView as? LabelWidget

    }

    fun init() {

        setWidgetViews()

        captchaWidget = (dynamicFormLayout?.findViewWithTag<View>("4") as? BaseWidgetView)?.widgetView as? CaptchaWidget
        btnNext = (dynamicFormLayout?.findViewWithTag("5")) as BaseWidgetView?

        if (isUseEmailAsUserIdAllowed) {
            lblTile?.text = RoomDataBaseUtil.getMessageText("13495")
            lblDetail?.text = RoomDataBaseUtil.getMessageText("13496")
        }

        setCaptchaWidgetProperties()
    }


    private fun setCaptchaWidgetProperties() {
        captchaWidget?.apply {
            // Registering this fragment as listener makes onCaptchaLoaded close the progress
            // dialog opened just before the load.
            this.setCaptchaWidgetListener(this@CardEnrCaptcha)
            invalidateCaptchaView()
            resetCaptcha()
            showProgressDialog()
            this.loadCaptchaDetails(taskId)

        }
    }

    /**
     * Hides the dialog whatever isLoaded is, so a failed load still ends the progress indicator.
     */
    override fun onCaptchaLoaded(isLoaded: Boolean) {
        hideProgressDialog()
    }

    fun clickListener() {
        (btnNext?.widgetView as? ButtonWidget)?.setTouchListener {
            // Nothing is sent unless the captcha validates.
            if (captchaWidget?.validate() == true) {
                val selectedIds: String? = captchaWidget?.selectedIds
                val map: ConcurrentHashMap<String, String?> = ConcurrentHashMap()
                map.put("userAvailabilityRequestInfo.userCaptchaItems", selectedIds)
                if (isUseEmailAsUserIdAllowed) {
                    map.put(email, emailIdCheck)
                } else {
                    map.put(userId, userIdCheck)
                }
                // An empty string stands in for a missing encCaptchaId, because ConcurrentHashMap
                // accepts no null values.
                map.put(
                    placeHolderCaptchaRequest,
                    if (captchaWidget?.encCaptchaId.isNullOrEmpty()) "" else captchaWidget?.encCaptchaId.toString()
                )

                // The card number is added only when a cache manager exists and the number is
                // non-empty.
                if (AppManager.getCacheManager() != null) {
                    val cardNumber = AppManager.getCacheManager().getActivatedCardNumber()

                    if (!cardNumber.isNullOrEmpty()) {
                        map.put("cardNo", AppManager.getCacheManager().getActivatedCardNumber())
                    }
                }
                // The card reference is forwarded only if the module container holds one.
                moduleContainerCallback?.getData(cardReferenceNumber)?.let { map.put(cardReferenceNumber, it) }
                checkUserAvailability(map)
            }
        }
    }

    override fun onLeftButtonClicked(): Boolean {
        // Marks FromCaptchaScreen as "NA", unlike the "Y" written after a successful availability
        // check.
        moduleContainerCallback?.addData("FromCaptchaScreen", "NA")
        moduleContainerCallback?.jumpTo(CardEnrCreateAccount::class.java.simpleName)
        return true
    }

    private fun checkUserAvailability(paramsMap: Map<String, String?>) {

        val accountSetupApi =
            AppManager.getServiceManager().getService(UserAvailabilityApi::class.java)

        // From clickListener the map always holds at least three entries, so this check passes
        // there.
        if (!paramsMap.isNullOrEmpty()) {
            val call: Call<ServerResponse<UserAvailability>> =
                accountSetupApi.checkUserIdAvailable(paramsMap)
            showProgressDialog()
            call.enqueue(object : RetrofitCallback<ServerResponse<UserAvailability>>(activity) {
                override fun onSuccess(serverResponse: ServerResponse<UserAvailability>?) {
                    hideProgressDialog()
                    // A success with a null payload closes the dialog but stays on this screen
                    // with the current captcha.
                    if (serverResponse != null && serverResponse.responsePayload != null) {
                        val payload = serverResponse.responsePayload
                        cardEnrollmentUtil.setUserAvailabilityFlag(payload,moduleContainerCallback)
                        captchaWidget?.invalidateCaptchaView()
                        moduleContainerCallback?.addData("FromCaptchaScreen", "Y")
                        moduleContainerCallback?.jumpTo(CardEnrCreateAccount::class.java.simpleName)
                    }
                }

                // After every failed call a new captcha is loaded, so the user never resubmits the
                // one just rejected.
                override fun onError(responseCode: ResponseCodes) {
                    super.onError(responseCode)
                    hideProgressDialog()
                    setCaptchaResetProperites()
                }
            })
        }
    }

    /**
     * Repeats the captcha load without registering the listener again; the one set in
     * setCaptchaWidgetProperties still closes the dialog.
     */
    private fun setCaptchaResetProperites() {
        captchaWidget?.apply {
            this.resetCaptcha()
            this.invalidateCaptchaView()
            showProgressDialog()
            this.loadCaptchaDetails(taskId)
            initMandatoryWidgets()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefreshUI() {
        super.onRefreshUI()
        moduleContainerCallback?.updateNavigation(context, javaClass.simpleName)
    }

    /**
     * Serves as the page-shown hook: every time it becomes visible it rereads the flag and
     * identifier, reruns init (which loads a new captcha) and sets the next button's touch
     * listener again.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            val useEmailAsUserId: String? = SessionCache.getInstance2().useEmailAsUserId

            if ("Y".equals(useEmailAsUserId, true)) {
                isUseEmailAsUserIdAllowed = true
            }

            moduleContainerCallback?.updateParentNavigation(context, javaClass.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            if (isUseEmailAsUserIdAllowed) {
                emailIdCheck =
                    moduleContainerCallback?.getData(email).toString()
            } else {
                userIdCheck =
                    moduleContainerCallback?.getData(userId).toString()
            }
            init()
            initMandatoryWidgets()

            clickListener()
        } else {
            // When hidden, only the background image is turned off.
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }
}
