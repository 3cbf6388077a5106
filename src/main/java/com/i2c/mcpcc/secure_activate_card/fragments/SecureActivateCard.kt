/*
 * Runs a secure card-activation screen for the session's selected card. It loads that card's
 * activation parameters, then draws the verification fields, an optional captcha, a membership fee
 * and a promo-code section. When the card loads or is picked, onCardChanged calls
 * loadParamService, and a successful response reaches onSuccessResponse, which stores
 * responsePayload. That payload later decides the fee display, whether the set-PIN screen is used,
 * and the success data. A promo code typed into the accessory view is checked by fetchPromoCode
 * and kept in promoCode, which goes with the activation; after activation succeeds and the card
 * list refresh succeeds, onRefreshSuccess shares the card details and moves to the success screen.
 */
package com.i2c.mcpcc.secure_activate_card.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.procoptsfieldlocaldb.response.ResponsePayload
import com.i2c.mcpcc.response.RefreshCardListResponse
import com.i2c.mcpcc.secure_activate_card.model.PromoCode
import com.i2c.mcpcc.secure_activate_card.model.PromoCodeDetail
import com.i2c.mcpcc.secure_activate_card.model.SecureActivateCardDao
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.v1.secureactivate.SecureActivateCardService
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.libraries.InputAccessoryView.InputAccessoryViewHandler
import com.i2c.mobile.base.listener.CaptchaWidgetCallback
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.CaptchaWidget
import com.i2c.mobile.base.widget.LabelWidget

import java.util.concurrent.ConcurrentHashMap

class SecureActivateCard : DynamicVerificationFragment(), CaptchaWidgetCallback {

    /**
     * Returned by getVCID, while onCreate separately sets vc_id to the class's simple name.
     */
    private val secActCardVerView: String = "SecActCardVerView"
    /**
     * Put into widget shared data under "status" once activation and the card list refresh
     * succeed.
     */
    val cardStatus: String = "Activated"
    /**
     * Prefix added to a non-zero numeric promo amount before it is displayed or shared.
     */
    private val discountNegativeSymbol = "-"

    private var btnSave: ButtonWidget? = null
    private var captchaView: CaptchaWidget? = null
    /**
     * Request keys that captchaValidation fills; the save listener checks for captchaSelectedItems
     * to know whether a visible captcha passed validation.
     */
    val captchaSelectedItems: String = "secureActivateCardReqObj.userCaptchaItems"
    val encCaptchaVerId: String = "secureActivateCardReqObj.encCaptchaVerId"
    private var btnCancel: ButtonWidget? = null
    private var activateFeeContainer: BaseWidgetView? = null
    private var activateMembershipFeeAmount: LabelWidget? = null
    private var activateCardPromoBtn: ButtonWidget? = null
    private var activateCardTotalFeeAmount: LabelWidget? = null
    /**
     * Lateinit layouts are assigned in setWidgetsViews, so any access before initialize runs
     * throws.
     */
    private lateinit var secureActivatePromoCodeLayout: RelativeLayout
    private var secureActivatePromoCodeName: LabelWidget? = null
    private var secureActivatePromoCodeAmount: LabelWidget? = null
    private var activateCardPromoErrorLabel: LabelWidget? = null
    private lateinit var promoLayout: LinearLayout
    private var btnActivateCardNext: ButtonWidget? = null
    private var btnActivateCardCancel: ButtonWidget? = null
    private var selectedCard: CardDao? = null
    private lateinit var cardPickerView: LinearLayout
    /**
     * Set only in onSuccessResponse and null until parameters load, so the showSetPin checks take
     * the direct activation branch while it is null.
     */
    private var responsePayload: ResponsePayload? = null
    private lateinit var scView: LinearLayout
    private lateinit var emptyLyt: LinearLayout
    private lateinit var llMainSecureActivateCard: LinearLayout
    /**
     * Created by setupPromoCode; the promo button and the accessory's back button show and hide
     * it.
     */
    private var promoCodeKeyBoard: InputAccessoryViewHandler.Handle? = null
    private var promoCodeDetail: PromoCodeDetail? = null
    /**
     * Set from the accessory text on GO or DONE and reset to "" when the promo lookup fails;
     * activateCardRequest and withPromoCode both read it.
     */
    private var promoCode: String? = null
    var cardVCUtilConfig: CardVCUtil.CardVCUtilConfiguration? = null

    override fun getViewResId(): Int {
        return R.id.llMainSecureActivateCard
    }

    override fun getVCID(): String {
        return secActCardVerView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the base fragment's onCreate runs with this id already
        // set.
        vc_id = SecureActivateCard::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.secure_activate_card, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // initialize must run first: setupClickListeners reads the lateinit cardPickerView and
        // setupPromoCode needs contentView bound with its trigger button.
        super.onActivityCreated(savedInstanceState)
        initialize()
        setupClickListeners()
        setupPromoCode()
    }

    private fun initialize() {
        // Views must be bound before the card configuration below uses cardPickerView.
        setWidgetsViews()
        selectedCard = SessionCache.getInstance().selectedCard
        // The configuration points the card view at cardPickerView and this fragment, with the
        // session card as data and the picker arrow shown.
        cardVCUtilConfig = CardVCUtil.CardVCUtilConfiguration().apply {
            cardContainerView = cardPickerView
            baseFragment = this@SecureActivateCard
            setCardData(selectedCard)
            isShowPickerArrowInInfoView = true
        }
        CardVCUtil.showCardView(cardVCUtilConfig)
    }

    private fun setupPromoCode() {
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.accessory_view, null)
        val editText = view.findViewById<EditText>(R.id.searchEditText)
        editText.hint = RoomDataBaseUtil.getMessageText("11116")
        val search = view.findViewById<ImageButton>(R.id.imgBackBtn)
        search.setOnClickListener { hideSearchView() }

        // GO and DONE are always consumed, even with empty text, in which case nothing is fetched
        // and the accessory stays open; any other action returns false so the default handling
        // applies.
        editText.setOnEditorActionListener { _, actionId, _ ->
            val handled = false
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                if (editText.text.toString().isNotEmpty()) {
                    this.hideDialogKeyboard(editText)
                    hideSearchView()
                    promoCode = editText.text.toString()
                    fetchPromoCode()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener handled
        }

        // The accessory view opens when btnSearchh is tapped and focuses the promo text field.
        promoCodeKeyBoard = InputAccessoryViewHandler(activity).with(this)
                .accessoryView(view)
                .trigger(contentView.findViewById(R.id.btnSearchh))
                .focus(editText)
                .handle()
    }

    private fun hideSearchView() {
        promoCodeKeyBoard?.hide()
    }

    /**
     * In the captcha branch of onSuccessResponse the progress dialog stays open until this
     * callback closes it; isLoaded is not checked.
     */
    override fun onCaptchaLoaded(isLoaded: Boolean) {
        hideProgressDialog()
        setCaptchaOnLoading("m_ActSecCard", captchaView)
    }

    /**
     * Loads captcha content only while the widget is visible, which onSuccessResponse sets first.
     */
    private fun loadCaptcha() {
        captchaView?.takeIf { it.visibility == View.VISIBLE }?.also {
            it.loadCaptchaDetails("m_ActSecCard")
        }
    }

    private fun setWidgetsViews() {
        cardPickerView = contentView.findViewById(R.id.bg_view)
        scView = contentView.findViewById(R.id.svVerFields)
        emptyLyt = contentView.findViewById(R.id.emptyLyt)
        llMainSecureActivateCard = contentView.findViewById(R.id.llMainSecureActivateCard)
        // The nullable widgets are unwrapped from BaseWidgetView with safe casts, so a missing or
        // differently typed view leaves the field null and later ?. calls on it do nothing.
        captchaView = (contentView.findViewById<View>(R.id.captchaView) as? BaseWidgetView)?.widgetView as? CaptchaWidget
        btnSave = (contentView.findViewById<View>(R.id.btnSave) as? BaseWidgetView)?.widgetView as? ButtonWidget
        // This id comes from the base library's R class, not this module's.
        btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        activateFeeContainer = contentView.findViewById(R.id.activateFeeContainer)
        activateMembershipFeeAmount = (contentView.findViewById<View>(R.id.activateMembershipFeeAmount) as? BaseWidgetView)?.widgetView as? LabelWidget
        activateCardPromoBtn = (contentView.findViewById<View>(R.id.activateCardPromoBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        activateCardTotalFeeAmount = (contentView.findViewById<View>(R.id.activateCardTotalFeeAmount) as? BaseWidgetView)?.widgetView as? LabelWidget
        secureActivatePromoCodeLayout = contentView.findViewById(R.id.secureActivatePromoCodeLayout)
        promoLayout = contentView.findViewById(R.id.promoLayout)
        secureActivatePromoCodeName = (contentView.findViewById<View>(R.id.secureActivatePromoCodeName) as? BaseWidgetView)?.widgetView as? LabelWidget
        secureActivatePromoCodeAmount = (contentView.findViewById<View>(R.id.secureActivatePromoCodeAmount) as? BaseWidgetView)?.widgetView as? LabelWidget
        activateCardPromoErrorLabel = (contentView.findViewById<View>(R.id.activateCardPromoErrorLabel) as? BaseWidgetView)?.widgetView as? LabelWidget
        btnActivateCardNext = (contentView.findViewById<View>(R.id.btnActivateCardNext) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnActivateCardCancel = (contentView.findViewById<View>(R.id.btnActivateCardCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
    }

    private fun setupClickListeners() {
        // Opens the picker showing all cards; the choice comes back through onCardSelected.
        cardPickerView.setOnClickListener {
            openCardPicker(selectedCard, null, "showAllCards", "")
        }

        setSaveButtonListener()
        btnCancel?.setTouchListener {
            closeModule()
        }
        setActivateCardNextListener()
        btnActivateCardCancel?.setTouchListener {
            clearBackStackInclusive(null)
        }
        // A second way to open the promo-code accessory besides the btnSearchh trigger.
        activateCardPromoBtn?.setOnClickListener { promoCodeKeyBoard?.show() }
    }

    /**
     * Routes like the save button, but with an empty field map, so no verification or captcha
     * values are sent; showSetPin is compared with "true" ignoring case.
     */
    private fun setActivateCardNextListener() {
        btnActivateCardNext?.setTouchListener {
            val isShowSetPin = responsePayload?.showSetPin
            if ("true".equals(isShowSetPin, true)) {
                // The set-PIN screen receives the fields plus any promo code, along with the card,
                // through shared data.
                moduleContainerCallback?.addSharedDataObj("secureActiveSetPinData", withPromoCode(ConcurrentHashMap()))
                moduleContainerCallback?.addSharedDataObj("cardDao", selectedCard)
                moduleContainerCallback?.jumpTo(SecureActiveSetPin::class.java.simpleName)
            } else activateCardRequest(ConcurrentHashMap())
        }
    }

    /**
     * Looks up the typed promoCode for the selected card's reference number. On success the fee
     * rows are redrawn only if a promoCodeDetail came back.
     */
    private fun fetchPromoCode() {
        val service = (ServiceLocator.getServiceManager().getService(SecureActivateCardService::class.java))
                .fetchPromoCodeDetail(selectedCard?.cardReferenceNo, promoCode)
        showProgressDialog()

        service.enqueue(object : RetrofitCallback<ServerResponse<PromoCode>>(activity) {
            override fun onSuccess(serverResponse: ServerResponse<PromoCode>) {
                hideProgressDialog()
                promoCodeDetail = serverResponse.responsePayload?.promoCodeDetail
                promoCodeDetail?.run { setFeeData() }
            }

            override fun showFailureError(responseCode: ResponseCodes, serverResponse: ServerResponse<PromoCode>) {
                // Clearing the code keeps a rejected promo out of the activation request.
                promoCode = ""
                hideProgressDialog()
                // The error description is cached under "promoErrorDesc" before the dialog is
                // built and shown.
                CacheManager.getInstance().addWidgetData("promoErrorDesc", responseCode.description)
                val dialog = GenericInfoDialog(activity, "SecureActivateCardPromoError", this@SecureActivateCard)
                (activity as BaseActivity).showBlurredDialog(dialog)
                // The promo button's state follows the attempt flag returned with the failure.
                showHiderPromoError(serverResponse.responsePayload?.promoCodeAttemptAllowed)
            }
        })
    }

    /**
     * A numeric amount gets the minus sign unless it parses to zero: "5.00" gives "-5.00", "0"
     * stays "0". A null or non-numeric value is returned unchanged.
     */
    private fun getPromoAmountWithNegativeSign(): String? {
        val promoAmount = promoCodeDetail?.promoAmount
        return if (AppUtils.isFloatValue(promoAmount)) {
            if (promoAmount!!.toFloat() == 0f) promoAmount  else discountNegativeSymbol + promoAmount
        } else promoAmount
    }

    /**
     * Swaps the promo button for the applied-code row. It recomputes the total as fee minus promo
     * only when both values parse as floats, otherwise 0. For example, a fee of "25" and a promo
     * of "5" give 20.0, shown through string concatenation as "20.0".
     */
    private fun setFeeData() {
        showHidePromoBtnAndAmountLayout(false)

        val membershipFee: String? = responsePayload?.membershipFee
        val promoAmount: String? = promoCodeDetail?.promoAmount

        val totalFee: Float = if (AppUtils.isFloatValue(membershipFee) && AppUtils.isFloatValue(promoAmount))
            membershipFee!!.toFloat() - promoAmount!!.toFloat()
        else 0f

        secureActivatePromoCodeName?.text = promoCode
        // The promo amount uses the promo's own currency, while the total uses the card's
        // currency.
        secureActivatePromoCodeAmount?.setAmountText(promoCodeDetail?.promoCurrency
                , promoCodeDetail?.promoCurrencySymbol, getPromoAmountWithNegativeSign())
        activateCardTotalFeeAmount?.setAmountText(selectedCard?.currencyCode
                , selectedCard?.currencySymbol, "" + totalFee)
    }

    /**
     * Stops when getParametersValues returns an empty map. captchaValidation adds the captcha keys
     * only if the visible captcha validates, so a visible captcha without the selection key also
     * stops the tap. Otherwise the same set-PIN or direct activation routing as the Next button
     * applies.
     */
    private fun setSaveButtonListener() {
        btnSave?.setTouchListener {
            val reqObj = getParametersValues()
            if (reqObj.isEmpty()) return@setTouchListener

            captchaValidation(reqObj)
            if (captchaView?.visibility == View.VISIBLE && !reqObj.containsKey(captchaSelectedItems)) return@setTouchListener

            val isShowSetPin = responsePayload?.showSetPin
            if ("true".equals(isShowSetPin, true)) {
                moduleContainerCallback?.addSharedDataObj("secureActiveSetPinData", withPromoCode(reqObj))
                moduleContainerCallback?.addSharedDataObj("cardDao", selectedCard)
                moduleContainerCallback?.jumpTo(SecureActiveSetPin::class.java.simpleName)
            } else activateCardRequest(reqObj)
        }
    }

    /** The set-PIN screen sends the activation with these fields, so an applied promo code goes with them. */
    private fun withPromoCode(fields: MutableMap<String, String>) = fields.apply {
        // The same map is returned; with a null or empty promo code it is left unchanged.
        if (!promoCode.isNullOrEmpty()) put("secureActivateCardReqObj.promoCode", promoCode!!)
    }

    /**
     * Leaves the module by clearing the back stack including this screen.
     */
    fun closeModule() {
        clearBackStackInclusive(null)
    }

    /**
     * Shown only when isMembershipFeeApplicable passes Methods.isTrueFlag. The membership and
     * total labels both start at the full fee until setFeeData applies a promo, and the promo row
     * appears only when allowPromoCode is a true flag.
     */
    private fun setFeeContainer() {
        val isMembershipFeeApply = responsePayload?.isMembershipFeeApplicable

        if (Methods.isTrueFlag(isMembershipFeeApply)) {
            val totalMembershipFee = responsePayload?.membershipFee
            activateFeeContainer?.visibility = View.VISIBLE
            activateMembershipFeeAmount?.setAmountText(selectedCard?.currencyCode
                    , selectedCard?.currencySymbol, totalMembershipFee)
            activateCardTotalFeeAmount?.setAmountText(selectedCard?.currencyCode
                    , selectedCard?.currencySymbol, totalMembershipFee)
            showHidePromoBtnAndAmountLayout(true)
            showHiderPromoError(responsePayload?.promoCodeAttemptAllowed)
            promoLayout.visibility = if (Methods.isTrueFlag(responsePayload?.allowPromoCode)) View.VISIBLE else View.GONE
        } else activateFeeContainer?.visibility = View.GONE
    }

    /**
     * The promo button and the applied-code row are kept mutually exclusive: true shows the
     * button, false shows the row.
     */
    private fun showHidePromoBtnAndAmountLayout(isPromoBtnVisible: Boolean) {
        activateCardPromoBtn?.visibility = if (isPromoBtnVisible) View.VISIBLE else View.GONE
        secureActivatePromoCodeLayout.visibility = if (isPromoBtnVisible) View.GONE else View.VISIBLE
    }

    /**
     * When attempts are allowed the promo button is active and the error label hidden; any value
     * isTrueFlag rejects makes the button inactive and shows the error.
     */
    private fun showHiderPromoError(isPromoCodeAttemptAllowed: String?) {
        if (Methods.isTrueFlag(isPromoCodeAttemptAllowed)) {
            activateCardPromoBtn?.setButtonState(ButtonWidget.ACTIVE_STATE)
            activateCardPromoErrorLabel?.visibility = View.GONE
        } else {
            activateCardPromoBtn?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
            activateCardPromoErrorLabel?.visibility = View.VISIBLE
        }
    }

    /**
     * A null loaded card is ignored here, whereas onCardSelected passes null through.
     */
    override fun onCardLoad(card: CardDao?) {
        super.onCardLoad(card)
        if (card != null) {
            onCardChanged(card)
        }
    }

    override fun onCardSelected(selectedCard: CardDao?) {
        super.onCardSelected(selectedCard)
        onCardChanged(selectedCard)
    }

    /**
     * Stores the card, rebinds the card view and clears entered input. It then reloads parameters
     * only when the card has a reference number, so a null card just blanks the state.
     */
    private fun onCardChanged(card: CardDao?) {
        selectedCard = card
        setCurrentCard(selectedCard)
        val dataMap = CardVCUtil.buildCardDataMap(selectedCard)
        CardVCUtil.bindCardData(cardPickerView, dataMap)
        clearInputData()
        selectedCard?.cardReferenceNo?.apply {
            loadParamService(this)
        }
    }


    private fun onSuccessResponse(serverResponse: ServerResponse<ResponsePayload>) {
        // A "Y" flag, ignoring case, shows the captcha and leaves the progress dialog open for
        // onCaptchaLoaded to close. Any other value hides the captcha, closes the dialog and sets
        // a 25dp bottom margin.
        val isVisible = serverResponse.responsePayload?.showCapOnSecActCrd
        if ("Y".equals(isVisible, true)) {
            captchaView?.run {
                setCaptchaWidgetListener(this@SecureActivateCard)
                visibility = View.VISIBLE
                putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "1")
            }
            loadCaptcha()
        } else {
            hideProgressDialog()
            captchaView?.visibility = View.GONE
            captchaView?.putPropertyValue(PropertyId.IS_VISIBLE.propertyId, "0")
            val params = llMainSecureActivateCard.layoutParams as? LinearLayout.LayoutParams
            params?.bottomMargin = Methods.dpToPx(25)
        }

        // The payload is stored before the fields and the fee container are drawn, because
        // setFeeContainer reads it.
        responsePayload = serverResponse.responsePayload
        responsePayload?.verificationFields
        drawVerificationFields(responsePayload)
        setFeeContainer()
    }

    /**
     * Reached after the card list refresh that follows a successful activation; the progress
     * dialog shown by activateCardRequest is closed here.
     */
    override fun onRefreshSuccess(ccCardsListServerResponse: ServerResponse<RefreshCardListResponse>) {
        super.onRefreshSuccess(ccCardsListServerResponse)
        hideProgressDialog()
        setSuccessItems()
        moduleContainerCallback?.jumpTo(SecureActivateCardSuccess::class.java.simpleName)
    }

    private fun setSuccessItems() {
        // Re-reads the card by reference number from the refreshed list so the shared values
        // reflect the activation. If no card is found, selectedCard becomes null and the card
        // fields are not shared.
        selectedCard = Methods.findCardByReferenceAll(selectedCard?.cardReferenceNo)
        selectedCard?.let {
            moduleContainerCallback?.addSharedDataObj("selectedCard", it)
            baseModuleCallBack?.run {
                addWidgetSharedData("secureName", it.fullName)
                addWidgetSharedData("secureCardNumber", it.maskedCardNo)
                addWidgetSharedData("status", cardStatus)
                addWidgetSharedData("secureExpiryDate", it.expiryDate)
                addWidgetSharedData("secureAvailableBalance", it.availableBalance)
            }
        }
        // The fee and discount are shared only when the payload or promo detail exists, and the
        // discount uses the same signed format as the screen.
        responsePayload?.let { baseModuleCallBack?.addWidgetSharedData("membershipFee", it.membershipFee) }
        promoCodeDetail?.let { baseModuleCallBack?.addWidgetSharedData("promoDiscount", getPromoAmountWithNegativeSign()) }


    }

    /**
     * A response with at least one verification field shows the form and continues in
     * onSuccessResponse. A null or empty field list, like onError, shows the empty layout and
     * closes the progress dialog.
     */
    private fun loadParamService(cardRefNo: String) {
        val service = (ServiceLocator.getServiceManager().getService(SecureActivateCardService::class.java)).loadSecureActivateCardParams(cardRefNo)
        showProgressDialog()

        service.enqueue(object : RetrofitCallback<ServerResponse<ResponsePayload>>(activity) {
            override fun onSuccess(serverResponse: ServerResponse<ResponsePayload>?) {
                if (serverResponse?.responsePayload?.verificationFields != null && (serverResponse.responsePayload?.verificationFields?.size ?: 0) > 0) {
                    scView.visibility = View.VISIBLE
                    emptyLyt.visibility = View.GONE
                    onSuccessResponse(serverResponse)
                } else {
                    emptyLyt.visibility = View.VISIBLE
                    scView.visibility = View.GONE
                    hideProgressDialog()
                }
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                emptyLyt.visibility = View.VISIBLE
                scView.visibility = View.GONE
                hideProgressDialog()
            }
        })
    }

    /**
     * Sends the card reference number, the collected fields and promoCode, which may be null or
     * "". On success only refreshCardList runs; the progress dialog stays open until
     * onRefreshSuccess.
     */
    private fun activateCardRequest(activationFieldsData: MutableMap<String, String>) {
        val service = (ServiceLocator.getServiceManager().getService(SecureActivateCardService::class.java))
                .activateSecureCardWithPromo(selectedCard?.cardReferenceNo, activationFieldsData, promoCode)
        showProgressDialog()

        service.enqueue(object : RetrofitCallback<ServerResponse<SecureActivateCardDao>>(activity) {
            override fun onSuccess(serverResponse: ServerResponse<SecureActivateCardDao>) {
                refreshCardList()
            }

            override fun showFailureError(responseCode: ResponseCodes) {
                // The funds-failure screen is used only for an ICF response while the app property
                // flag is true; every other failure uses the default handling. The progress dialog
                // is closed in both cases.
                if(ResponseCodes.ICF.code.equals(responseCode.code, true) &&
                        Methods.isTrueFlag(Methods.getAppProperty("show_actv_crd_insfcnt_blnc_51"))){
                    baseModuleCallBack?.addWidgetSharedData("failure_msg", responseCode.description)
                    moduleContainerCallback?.jumpTo(ActivateCardLoadFundsFailure::class.java.simpleName)
                }else super.showFailureError(responseCode)
                hideProgressDialog()
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
                // After counting a captcha attempt, a visible captcha reopens the progress dialog
                // and is reset and reloaded, so the user must solve a new one; onCaptchaLoaded
                // closes the dialog again.
                Methods.decrementCaptchaAttempts(captchaView, "m_ActSecCard")
                if (captchaView != null && captchaView?.visibility == View.VISIBLE) {
                    showProgressDialog()
                    captchaView?.resetCaptcha()
                    captchaView?.loadCaptchaDetails("m_ActSecCard")
                    initMandatoryWidgets()
                } else hideProgressDialog()
            }
        })
    }

    /**
     * Adds the captcha selection and encrypted id, as strings, only when the captcha is visible
     * and validate() passes; otherwise the map is left as is.
     */
    private fun captchaValidation(reqObj: MutableMap<String, String>) {
        if (captchaView != null && captchaView?.visibility == View.VISIBLE && captchaView?.validate()!!) {
            reqObj[captchaSelectedItems] = captchaView?.selectedIds.toString()
            reqObj[encCaptchaVerId] = captchaView?.encCaptchaId.toString()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
