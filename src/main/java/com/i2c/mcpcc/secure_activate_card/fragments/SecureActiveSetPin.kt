/*
 * Screen in the secure card activation flow where the user enters a four-digit PIN twice before
 * the card is activated. When the fragment becomes visible, setMenuVisibility loads the shared
 * field map and card, draws the card and clears both inputs. onTextChanged enables Next only when
 * both PINs pass the checks, and Next adds the PINs to the field map and sends it to
 * SecureActivateCardService. A successful call refreshes the card list, then onRefreshSuccess
 * shares the card details and moves to SecureActivateCardSuccess; failures either show a
 * load-funds failure screen or return to SecureActivateCard.
 */
package com.i2c.mcpcc.secure_activate_card.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.response.RefreshCardListResponse
import com.i2c.mcpcc.secure_activate_card.model.SecureActivateCardDao
import com.i2c.mcpcc.v1.secureactivate.SecureActivateCardService
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.listener.SIWidgetListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.InfoWgt
import com.i2c.mobile.base.widget.SeparatedInputWidget

class SecureActiveSetPin : DynamicFormFragment() {

    /**
     * Request fields shared by the previous step under "secureActivateSetPinData", filled again
     * each time the fragment becomes visible. If it is null, getData adds nothing and Next sends
     * no request.
     */
    private var activationFieldsData: MutableMap<String, String?>? = null
    private var verificationCodeWidget: SeparatedInputWidget? = null
    private var verificationCodeConfirmWidget: SeparatedInputWidget? = null
    private lateinit var cardContainer: LinearLayout
    private var btnNext: ButtonWidget? = null
    private var btnCancel: ButtonWidget? = null
    private var cardDao: CardDao? = null
    private var cardVCUtilConfig: CardVCUtil.CardVCUtilConfiguration? = null
    /**
     * Sent as the "status" value on the success screen, whatever the server returned.
     */
    val cardStatus = "Activated"
    /**
     * Prefix for each PIN key that getData adds to the request map.
     */
    val secureActivateParam = "secureActivateCardReqObj."

    private var infoWgt: InfoWgt? = null

    private val kIntegerThree = 3
    private val kIntegerFour = 4

    /**
     * Attached only to the first PIN input. With the card's blockSequencedPins flag set to "Y", it
     * checks the PIN for evenly spaced digits as soon as the user leaves or submits the input at
     * position kIntegerThree.
     */
    private val newPinSIWidgetListener = object : SIWidgetListener {
        override fun onFocusChangeListener(v: View, hasFocus: Boolean, position: Int) {
            // Runs only when the input at position kIntegerThree loses focus, so a complete
            // four-digit entry is checked when the user moves away.
            if (position == kIntegerThree && !hasFocus) {
                if (verificationCodeWidget?.text?.length == kIntegerFour && Methods.isEvenlySpacedDigits(verificationCodeWidget?.text) && "Y".equals(
                        cardDao?.blockSequencedPins,
                        true
                    )
                ) {
                    // Shows the same error as onTextChanged, but does not change the Next button;
                    // onTextChanged disables it.
                    verificationCodeWidget?.showError(RoomDataBaseUtil.getMessageText("11636"))
                }
            }
        }

        override fun onEditorAction(
            tv: TextView?,
            actionId: Int,
            event: KeyEvent?,
            position: Int
        ): Boolean {
            // By Kotlin precedence this reads as DONE, or IME_NULL at position kIntegerThree, so
            // DONE is handled at any position.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL && position == kIntegerThree) {
                if (verificationCodeWidget?.text?.length == kIntegerFour && Methods.isEvenlySpacedDigits(
                        verificationCodeWidget?.text
                    ) && "Y".equals(cardDao?.blockSequencedPins, true)
                ) {
                    // A rejected PIN closes the keyboard and keeps focus off the confirmation
                    // input, so the user does not move on with a blocked PIN.
                    AppUtils.hideKeyboard(activity)
                    verificationCodeWidget?.clearFocus()
                    return true
                }
                // Otherwise the editor action moves focus to the confirmation input; returning
                // true marks the action as handled.
                verificationCodeConfirmWidget?.requestFocus()
                return true
            } else {
                return false
            }
        }
    }

    /**
     * Must run after the dynamic form has built its widgets, because the PIN inputs and buttons
     * are found by their form tags "5", "7", "10" and "11". The casts are safe casts, so a missing
     * or different widget leaves that field null and its listener is not set.
     */
    private fun initializeView() {
        setManualDataFL(R.id.llMain)
        initMandatoryWidgets()
        // cardContainer is lateinit, and setMenuVisibility reads it when it sets up the card view,
        // so this assignment has to happen before that point.
        cardContainer = contentView.findViewById(R.id.bg_view)
        verificationCodeWidget =
            (dynamicFormLayout?.findViewWithTag<BaseWidgetView>("5") as? BaseWidgetView)?.widgetView as? SeparatedInputWidget
        verificationCodeConfirmWidget =
            (dynamicFormLayout?.findViewWithTag<BaseWidgetView>("7") as? BaseWidgetView)?.widgetView as? SeparatedInputWidget
        btnNext =
            (dynamicFormLayout?.findViewWithTag<BaseWidgetView>("10") as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnCancel =
            (dynamicFormLayout?.findViewWithTag<BaseWidgetView>("11") as? BaseWidgetView)?.widgetView as? ButtonWidget
        infoWgt = (contentView.findViewById<View>(R.id.infoWidget) as? BaseWidgetView)?.widgetView as? InfoWgt
        setListeners()
    }

    private fun setListeners() {
        // Next first puts the current PINs into the shared map, then sends that whole map as the
        // activation request.
        btnNext?.setTouchListener { _ ->
            getData()
            activationFieldsData?.let {
                activateCardRequest(
                    it
                )
            }
        }

        btnCancel?.setOnClickListener { _ ->
            removeContentFragment()
        }
        verificationCodeWidget?.setSiWidgetListener(newPinSIWidgetListener)
    }

    /**
     * Shows a progress dialog and sends the activation request for the card's reference number. On
     * success, onSuccess does not hide the dialog; onRefreshSuccess hides it after the card list
     * has been refreshed.
     */
    private fun activateCardRequest(activationFieldsData: MutableMap<String, String?>) {
        val secureActivateService =
            ServiceLocator.getServiceManager().getService(SecureActivateCardService::class.java)
        val call = secureActivateService.activateSecureCard(
            cardDao?.cardReferenceNo,
            activationFieldsData
        )
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<SecureActivateCardDao>>(activity) {
            override fun onSuccess(t: ServerResponse<SecureActivateCardDao>) {
                refreshCardList()
            }

            override fun showFailureError(responseCode: ResponseCodes) {
                // An ICF response goes to the load-funds failure screen only when the app property
                // flag is true. The response description is shared as "failure_msg" so that screen
                // can show it. Any other code uses the default failure handling.
                if (ResponseCodes.ICF.code.equals(
                        responseCode.code,
                        true
                    ) && Methods.isTrueFlag(
                        Methods.getAppProperty2("show_actv_crd_insfcnt_blnc_51")
                    )
                ) {
                    baseModuleCallBack?.addWidgetSharedData(
                        "failure_msg",
                        responseCode.description
                    )
                    moduleContainerCallback?.jumpTo(ActivateCardLoadFundsFailure::class.java.simpleName)
                } else {
                    super.showFailureError(responseCode)
                }
                // Runs on both failure paths, so the progress dialog never stays open after a
                // failure.
                hideProgressDialog()
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
                // On an error, the user is sent back to the SecureActivateCard step rather than
                // kept on this screen.
                moduleContainerCallback?.jumpTo(SecureActivateCard::class.java.simpleName)
            }
        })
    }

    /**
     * Each key is the prefix plus the widget's placeholder property. For example, a placeholder of
     * "pin" gives the key "secureActivateCardReqObj.pin". Using put overwrites the values from an
     * earlier Next press instead of adding duplicate keys.
     */
    private fun getData() {
        val vcIdStr =
            verificationCodeWidget?.getPropertyValue(PropertyId.WIDGET_PLACEHOLDER.propertyId)
        val vcIdConfrmStr =
            verificationCodeConfirmWidget?.getPropertyValue(PropertyId.WIDGET_PLACEHOLDER.propertyId)
        activationFieldsData?.put(secureActivateParam + vcIdStr, verificationCodeWidget?.text)
        activationFieldsData?.put(
            secureActivateParam + vcIdConfrmStr,
            verificationCodeConfirmWidget?.text
        )
    }

    /**
     * Sets vc_id to this class's simple name as well as returning it; onCreate calls it before
     * super.onCreate.
     */
    override fun getVCID(): String {
        vc_id = SecureActiveSetPin::class.java.simpleName
        return vc_id
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initializeView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = getVCID()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getViewResId(): Int {
        return R.layout.activate_card_pin_set
    }

    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.jumpTo(SecureActivateCard::class.java.simpleName)
        return true
    }

    /**
     * Checks the PINs in this order: both must be four characters long, both must pass widget
     * validation, the first must pass the sequence check when blocked, and then the two values
     * must match. Next stays disabled until every check passes.
     */
    override fun onTextChanged() {
        val numPin1 = verificationCodeWidget?.text
        if (numPin1 == null || kIntegerFour != numPin1.length) {
            btnNext?.setEnable(false)
            return
        }
        val numPin2 = verificationCodeConfirmWidget?.text

        if (numPin2 == null || kIntegerFour != numPin2.length) {
            btnNext?.setEnable(false)
            return
        }

        // If either widget fails validation, the method returns without changing the button, so it
        // keeps its earlier state.
        if (verificationCodeWidget?.validate() == true && verificationCodeConfirmWidget?.validate() == true) {
            if (Methods.isEvenlySpacedDigits(verificationCodeWidget?.text) && "Y".equals(
                    cardDao?.blockSequencedPins,
                    true
                )
            ) {
                verificationCodeWidget?.showError(RoomDataBaseUtil.getMessageText("11636"))
                btnNext?.setEnable(false)
                return
            }

            // The PINs are compared as integers, so leading zeros are dropped on both sides. For
            // example, "0123" and "0123" both become 123 and match. An empty value becomes -1.
            val intOldPIN = if (verificationCodeWidget?.text.isNullOrEmpty()) -1
            else (verificationCodeWidget?.text)!!.toInt()
            val intNewPIN = if (verificationCodeConfirmWidget?.text.isNullOrEmpty()) -1
            else (verificationCodeConfirmWidget?.text)!!.toInt()
            if (intOldPIN == intNewPIN) {
                btnNext?.setEnable(true)
                return
            } else {
                // Mismatched PINs show message 11398 on the confirmation input and disable Next.
                verificationCodeConfirmWidget?.showError(
                    AppManager.getConfigManager().getMessages(context, "11398")
                )
                btnNext?.setEnable(false)
            }
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Runs each time this page becomes visible in the module container, so the shared data is
        // read fresh and both inputs start empty.
        if (menuVisible) {
            activationFieldsData = moduleContainerCallback?.getSharedObjData(
                "secureActiveSetPinData"
            ) as? MutableMap<String, String?>
            // The card view and the info widget are updated only when a shared card exists. The
            // info widget is shown only if the card blocks sequenced PINs.
            if (moduleContainerCallback?.getSharedObjData("cardDao") != null) {
                cardDao = moduleContainerCallback?.getSharedObjData("cardDao") as? CardDao
                cardVCUtilConfig = CardVCUtil.CardVCUtilConfiguration()
                cardVCUtilConfig?.cardContainerView = cardContainer
                cardVCUtilConfig?.baseFragment = this
                cardVCUtilConfig?.setCardData(cardDao)

                cardVCUtilConfig?.isShowPickerArrowInInfoView = true
                CardVCUtil.showCardView(cardVCUtilConfig)

                infoWgt?.visibility =
                    if ("Y".equals(cardDao?.blockSequencedPins, true)) View.VISIBLE else View.GONE

            }
            verificationCodeWidget?.clearAllFields()
            verificationCodeConfirmWidget?.clearAllFields()
        }
    }

    /**
     * After a successful refresh, it hides the progress dialog, stores the refreshed card details
     * and opens the success screen.
     */
    override fun onRefreshSuccess(ccCardsListServerResponse: ServerResponse<RefreshCardListResponse>) {
        super.onRefreshSuccess(ccCardsListServerResponse)
        hideProgressDialog()
        setSuccessItems()
        moduleContainerCallback?.jumpTo(SecureActivateCardSuccess::class.java.simpleName)
    }

    /**
     * Looks up the card again by its reference number so that the refreshed data is shared. If no
     * card is found, nothing is shared, but the success screen still opens.
     */
    private fun setSuccessItems(){
        cardDao = Methods.findCardByReferenceAll(cardDao?.cardReferenceNo)
        cardDao?.let {
            val activateCardSuccessObject = it
            moduleContainerCallback?.addSharedDataObj("selectedCard", activateCardSuccessObject)
            baseModuleCallBack?.let {
                val baseContainerCallback = it
                baseContainerCallback.addWidgetSharedData("secureName", activateCardSuccessObject.fullName)
                baseContainerCallback.addWidgetSharedData("secureCardNumber", activateCardSuccessObject.maskedCardNo)
                baseContainerCallback.addWidgetSharedData("status", cardStatus)
                baseContainerCallback.addWidgetSharedData("secureExpiryDate", activateCardSuccessObject.expiryDate)
                baseContainerCallback.addWidgetSharedData("secureAvailableBalance", activateCardSuccessObject.availableBalance)
            }
        }
    }

    /**
     * Accessors for the request field map, which setMenuVisibility also replaces from shared data.
     */
    fun getActivationFieldsData(): MutableMap<String, String?>? {
        return activationFieldsData
    }

    fun setActivationFieldsData(activationFieldsData: MutableMap<String, String?>?) {
        this.activationFieldsData = activationFieldsData
    }
}
