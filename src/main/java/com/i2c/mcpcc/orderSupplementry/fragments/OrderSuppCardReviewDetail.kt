/*
 * Shows the review step of a supplementary card order and submits it. It displays the chosen card
 * design, the design and shipping fees with their total, and the terms and conditions. The order
 * is built from values that earlier steps stored in the module container's shared objects and in
 * widget shared data. Each time the page becomes visible, setMenuVisibility reloads the screen
 * response and selected card, rebuilds the summary and fetches the terms once. Turning the toggle
 * on posts an opt-in, and only a successful opt-in sets acceptTermsAndCondition. The continue
 * button checks that flag before it sends the order; on success the order jumps to the success
 * step.
 */
package com.i2c.mcpcc.orderSupplementry.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.m1.helper.OrderSuppCardHelper
import com.i2c.mcpcc.m1.model.IdentificationType
import com.i2c.mcpcc.m1.model.SupplementaryCardType
import com.i2c.mcpcc.m1.network.OrderSuppApi
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.TermsConditionResponse
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.orderSupplementry.model.CardLinkType
import com.i2c.mcpcc.orderSupplementry.model.CardProgram
import com.i2c.mcpcc.orderSupplementry.model.OrderSuppScreenResponse
import com.i2c.mcpcc.registercard.response.TermsAndConditionsResponse
import com.i2c.mcpcc.suplementrycard.response.OrderSupplementaryCardResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.misc.MiscListService
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.selector.callback.DataFetcherCallback
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.HTMLWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements DataFetcherCallback so that the terms HTML widget, given this fragment in initData,
 * can report back through onDataFetched which terms entry the user opened.
 */
class OrderSuppCardReviewDetail : MCPBaseFragment(), DataFetcherCallback {
    private lateinit var cardDesignDetailDynamicView: LinearLayout
    private lateinit var shippingMethodFeeLayout: LinearLayout
    private lateinit var shippingMethodTitleLayout: LinearLayout
    private var cardDesignImage: ImageWidget? = null
    private var cardDesignDetail: BaseWidgetView? = null
    private var shippingMethodTitle: BaseWidgetView? = null
    private var shippingMethodTitleSeprator: BaseWidgetView? = null
    private var shippingMethodFee: BaseWidgetView? = null
    private var shippingMethodFeeSeprator: BaseWidgetView? = null
    private var cardDesignFee: BaseWidgetView? = null
    private var lblTotalFee: BaseWidgetView? = null
    /**
     * Holds the last fetched terms payload. While it is non-null, setMenuVisibility does not fetch
     * again, and submitTermAndCondition needs it before it sends anything.
     */
    private var termsConditions: TermsConditionResponse? = null
    /**
     * Holds at most one entry, keyed "a-PDF", "a-HTML" or "a-URL", with the matching content.
     * fetchTermAndCondition fills it and onDataFetched reads it.
     */
    private var termDataArray: ConcurrentHashMap<String, Any?>? = null
    private var toggleTermsCondition: ToggleBtnWgt? = null
    private var termsConditionWidget: HTMLWidget? = null
    private var screenResponse: OrderSuppScreenResponse? = null
    /**
     * Recomputed from zero on every setStaticData call, so fees from an earlier visit are never
     * added twice.
     */
    private var totalFee: Double = 0.0

    private val util: OrderSuppCardHelper by lazy { OrderSuppCardHelper() }

    /**
     * Becomes true only in the success callback of the opt-in request and false when the toggle is
     * switched off. The continue listener checks it before placing the order.
     */
    private var  acceptTermsAndCondition  =false

    private var selectedCard: CardDao? = null


    /**
     * View controller id used to load the dynamic property rows that make up the card design
     * amount summary.
     */
    private val dynamicFormAmountSummaryVc = "OrderSuppCardInfoReview"

    /**
     * Binds the views of the layout inflated in onCreateView. Most controls are BaseWidgetView
     * wrappers whose inner widgetView is safe-cast, so a layout mismatch leaves the field null and
     * later calls on it are skipped through ?. instead of crashing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        cardDesignDetailDynamicView = contentView.findViewById(R.id.cardDesignDetailDynamicView)
        shippingMethodFeeLayout = contentView.findViewById(R.id.shippingMethodFeeLayout)
        shippingMethodTitleLayout = contentView.findViewById(R.id.shippingMethodTitleLayout)
        cardDesignImage = (contentView.findViewById<View>(R.id.cardDesignImage) as? BaseWidgetView)?.widgetView as? ImageWidget
        cardDesignFee = contentView.findViewById(R.id.cardDesignFee)
        cardDesignDetail = contentView.findViewById(R.id.cardDesignDetail)
        shippingMethodTitle = contentView.findViewById(R.id.shippingMethodTitle)
        shippingMethodFeeSeprator = contentView.findViewById(R.id.shippingMethodFeeSeprator)
        shippingMethodTitleSeprator = contentView.findViewById(R.id.shippingMethodTitleSeprator)
        shippingMethodFee = contentView.findViewById(R.id.shippingMethodFee)
        lblTotalFee = contentView.findViewById(R.id.lblTotalFee)
        termsConditionWidget = (contentView.findViewById<View>(R.id.termsConditionWidget) as? BaseWidgetView)?.widgetView as? HTMLWidget
        toggleTermsCondition = (contentView.findViewById<View>(R.id.toggleTermsCondition) as? BaseWidgetView)?.widgetView as? ToggleBtnWgt
        val btnConfirm: ButtonWidget? =
            (contentView.findViewById<View>(R.id.bankToCardReviewContinueBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnConfirm?.setTouchListener(continueBtnClickListener)
        val cancelBtn: ButtonWidget? =
            (contentView.findViewById<View>(R.id.bankToCardReviewCancelBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        cancelBtn?.setTouchListener(cancelBtnClickListener)
        // Switching the toggle on does not mark the terms accepted locally; it posts the opt-in,
        // and the flag flips only when the server answers with success. Switching it off clears
        // the flag at once.
        toggleTermsCondition?.setStateChangeListener{ b ->
            run {
                if (b) {
                    submitTermAndCondition()
                } else {
                    acceptTermsAndCondition = false
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so that vc_id already holds this class's simple name
        // while the base class's onCreate runs.
        vc_id = OrderSuppCardReviewDetail::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, since the container attaches the view itself. It is
        // stored in contentView, which onActivityCreated and setMenuVisibility then read.
        contentView = inflater.inflate(
                R.layout.order_supp_card_detail_review_info,
                container,
                false
        )
        return contentView
    }


    /**
     * Places the order only after the terms opt-in has succeeded. Otherwise it shows message
     * "12079" from the local database in a blocking dialog. The progress dialog shown here is
     * hidden by either callback of the order request.
     */
    private val continueBtnClickListener: IWidgetTouchListener =
        IWidgetTouchListener { v ->
            if (acceptTermsAndCondition) {
                showProgressDialog()
                sendOrderSuplementryCardRequest()
            } else {
                showErrorDialogueBox(RoomDataBaseUtil.getMessageText("12079"))
            }
        }

    /**
     * Returns to the shipping address step.
     */
    private val cancelBtnClickListener: IWidgetTouchListener =
        IWidgetTouchListener(fun(v: View?) {
            // Navigates by the target fragment's simple class name, the same naming used by every
            // jumpTo in this class.
            moduleContainerCallback.jumpTo(OrderSuppCardShipAddressInfo::class.java.simpleName)
        })

    /**
     * This method is used to execute fetchTermAndCondition API.
     */
    private fun fetchTermAndCondition( ){
        // Sends the selected card's reference number only when it is non-empty, and always sends
        // location code "O". The progress dialog is hidden in both callbacks.
        showProgressDialog()
        val map = ConcurrentHashMap<String, String>()
        if (!selectedCard?.cardReferenceNo.isNullOrEmpty()) {
            map["cardReferenceNo"] = selectedCard!!.cardReferenceNo
        }
        map["termsAndConditionReqObj.tncLocationCode"] = "O"
        ServiceLocator.getServiceManager()
                .getService(MiscListService::class.java)
                .fetchTermsAndConditions(map)
                .enqueue(object :
                    RetrofitCallback<ServerResponse<TermsConditionResponse>>(activity) {

                    override fun onSuccess(responseObject: ServerResponse<TermsConditionResponse>?) {
                        hideProgressDialog()
                        // Stored even when the payload is null; in that case termsConditions stays
                        // null and the next visible pass fetches again.
                        termsConditions = responseObject?.responsePayload
                        termDataArray = ConcurrentHashMap()
                        // One source is chosen in a fixed priority order: PDF bytes first, then
                        // inline HTML, then a URL. For example, a payload with fileBytesData,
                        // fileExtType "pdf" and also fileData yields only "a-PDF", because the
                        // extension check ignores case. When none of the three apply, the empty
                        // map is still handed to the widget.
                        if (termsConditions?.fileBytesData != null && "PDF".equals(termsConditions?.fileExtType, ignoreCase = true)) {
                                termDataArray?.set("a-PDF", termsConditions?.fileBytesData)
                        } else if (termsConditions != null && !termsConditions?.fileData.isNullOrEmpty()) {
                                termDataArray?.set("a-HTML", termsConditions?.fileData)
                        } else if (termsConditions != null && !termsConditions?.termsAndConditionURL.isNullOrEmpty()) {
                                termDataArray?.set("a-URL", termsConditions?.termsAndConditionURL)
                            }
                        termsConditionWidget?.initData(termDataArray, this@OrderSuppCardReviewDetail)
                    }

                    // On failure termsConditions keeps its earlier value, which at first is null,
                    // so the fetch is retried the next time the page becomes visible.
                    override fun onError(errorCode: ResponseCodes) {
                        super.onError(errorCode)
                        hideProgressDialog()
                    }
                })
    }

    /**
     * Builds a flat key/value request from shared data gathered by the earlier steps. Values may
     * be null, which the HashMap accepts, and some keys are added only when their stored value is
     * non-empty.
     */
    private fun sendOrderSuplementryCardRequest() {
        val cardProgram = moduleContainerCallback.getSharedObjData("orderSuppCardInfo.mblCardProgram") as? CardProgram
        val service = ServiceLocator.getServiceManager().getService(OrderSuppApi::class.java)
        val reqP = HashMap<String, String?>()
        // Sets the identification step flag to "Y" when the program asks for that step. The else
        // branch below replaces it with "N" whenever no identification type is stored.
        if (cardProgram != null && cardProgram.showIdentificationStep == true) {
            reqP[util.getIdentificationStepAvailableKey()] = "Y"
        }
        // The stored type is compared, ignoring case, with the IdentificationType codes and sent
        // as "SSN", "DL" or "FI". A stored type that matches none of these sends no type key. For
        // SSN, the numbers are added only when present; for DL and FI, every field is put even
        // when its stored value is null.
        if (baseModuleCallBack.getWidgetSharedData(util.getIdentificationTypeKey()) != null) {
            if(IdentificationType.SOCIAL_SECURITY_NUMBER.code.equals(baseModuleCallBack.getWidgetSharedData(util.getIdentificationTypeKey()), ignoreCase = true)){
                reqP[util.getIdentificationTypeKey()] = "SSN"
                if (baseModuleCallBack.getWidgetSharedData(util.getSocialSecurityNoKey()) != null) {
                    reqP[util.getSocialSecurityNoKey()] = baseModuleCallBack.getWidgetSharedData(
                            util.getSocialSecurityNoKey())
                }
                if (baseModuleCallBack.getWidgetSharedData(util.getConfirmSsnKey()) != null) {
                    reqP[util.getConfirmSsnKey()] = baseModuleCallBack.getWidgetSharedData(
                            util.getConfirmSsnKey())
                }
            }else if( IdentificationType.DRIVER_LICENSE.code.equals(baseModuleCallBack.getWidgetSharedData(util.getIdentificationTypeKey()), ignoreCase = true)){
                reqP[util.getIdentificationTypeKey()] = "DL"
                reqP[util.getDriversLicenseKey()] = baseModuleCallBack.getWidgetSharedData(
                    util.getDriversLicenseKey())
                reqP[util.getConfirmDriversLicenseKey()] = baseModuleCallBack.getWidgetSharedData(
                    util.getConfirmDriversLicenseKey())
                reqP[util.getDriversLicenseStateKey()] = baseModuleCallBack.getWidgetSharedData(
                    util.getDriversLicenseStateKey())
            }else if(IdentificationType.FOREIGN_ID.code.equals(baseModuleCallBack.getWidgetSharedData(util.getIdentificationTypeKey()), ignoreCase = true)){
                reqP[util.getIdentificationTypeKey()] = "FI"
                reqP[util.getForeignIdKey()] = baseModuleCallBack.getWidgetSharedData(
                    util.getForeignIdKey())
                reqP[util.getForeignIdTypeKey()] = baseModuleCallBack.getWidgetSharedData(
                    util.getForeignIdTypeKey())
                reqP[util.getForeignIdCountryKey()] = baseModuleCallBack.getWidgetSharedData(
                    util.getForeignIdCountryKey())
            }
        }else{
            reqP[util.getIdentificationStepAvailableKey()] = "N"
        }
        // Card reference and program id are put unconditionally, so either may go out as a null
        // value when the card or program is absent.
        reqP["orderSuppCardInfo.cardReferenceNo"] = selectedCard?.cardReferenceNo
        reqP["orderSuppCardInfo.mblCardProgram"] = cardProgram?.cardProgId
        if (!baseModuleCallBack.getWidgetSharedData("orderSuppCardInfo.mblAccessCode").isNullOrEmpty()) {
            reqP["orderSuppCardInfo.mblAccessCode"] = baseModuleCallBack.getWidgetSharedData(
                "orderSuppCardInfo.mblAccessCode")
        }
        if (!baseModuleCallBack.getWidgetSharedData(util.getShipMethodName()).isNullOrEmpty()) {
            reqP[util.getShipMethodName()] = baseModuleCallBack.getWidgetSharedData(
                util.getShipMethodName())
        }
        if (!baseModuleCallBack.getWidgetSharedData("orderSuppCardInfo.cardDesignId").isNullOrEmpty()) {
            reqP["orderSuppCardInfo.cardDesignId"] = baseModuleCallBack.getWidgetSharedData(
                "orderSuppCardInfo.cardDesignId")
        }
        // The link type comes from a shared object, not widget data, and its id is sent only when
        // non-empty.
        val cardLinkType = moduleContainerCallback.getSharedObjData("orderSuppCardInfo.cardLinkType") as? CardLinkType
        if (!cardLinkType?.linkId.isNullOrEmpty()) {
            reqP["orderSuppCardInfo.cardLinkType"] = cardLinkType!!.linkId
        }
        // The condition is also true when cardLinkType or its linkId is null, because equals
        // against null is false. First name, last name and email are always put; the other profile
        // fields only when non-empty.
        if (!SupplementaryCardType.BACK_UP.code.equals(cardLinkType?.linkId, ignoreCase = true)) {

            //Send personal profile info only in cases where cardLink is other than Backup CArd
            reqP["orderSuppCardInfo.mblFirstName"] = baseModuleCallBack.getWidgetSharedData(
                "orderSuppCardInfo.mblFirstName")
            reqP["orderSuppCardInfo.mblLastName"] = baseModuleCallBack.getWidgetSharedData(
                "orderSuppCardInfo.mblLastName")
            reqP["orderSuppCardInfo.mblEmail"] = baseModuleCallBack.getWidgetSharedData(
                "orderSuppCardInfo.mblEmail")
            if (!baseModuleCallBack.getWidgetSharedData("orderSuppCardInfo.mblHomePhone").isNullOrEmpty()) {
                reqP["orderSuppCardInfo.mblHomePhone"] = baseModuleCallBack.getWidgetSharedData(
                    "orderSuppCardInfo.mblHomePhone")
            }
            // The gender is read under getGenderKey but sent under getMblGenderKey, so the two
            // keys differ.
            if (!baseModuleCallBack.getWidgetSharedData(util.getGenderKey()).isNullOrEmpty()) {
                reqP[util.getMblGenderKey()] = baseModuleCallBack.getWidgetSharedData(
                    util.getGenderKey())
            }
            if (!baseModuleCallBack.getWidgetSharedData("orderSuppCardInfo.mblMiddleName").isNullOrEmpty()) {
                reqP["orderSuppCardInfo.mblMiddleName"] = baseModuleCallBack.getWidgetSharedData(
                    "orderSuppCardInfo.mblMiddleName")
            }
            if (!baseModuleCallBack.getWidgetSharedData("orderSuppCardInfo.mblMobilePhone")
                    .isNullOrEmpty()
            ) {
                reqP["orderSuppCardInfo.mblMobilePhone"] = baseModuleCallBack.getWidgetSharedData(
                    "orderSuppCardInfo.mblMobilePhone")
            }
            if (!baseModuleCallBack.getWidgetSharedData("orderSuppCardInfo.mblDateOfBirth")
                    .isNullOrEmpty()
            ) {
                reqP["orderSuppCardInfo.mblDateOfBirth"] = baseModuleCallBack.getWidgetSharedData(
                    "orderSuppCardInfo.mblDateOfBirth")
            }
        }

        if(!baseModuleCallBack.getWidgetSharedData(util.getRelationshipKey()).isNullOrEmpty()) {
            reqP[util.getRelationshipKey()] = baseModuleCallBack.getWidgetSharedData(
                    util.getRelationshipKey())
        }

        // Defaults to "Y" when no value is stored or it is empty. The ?: "Y" applies only if the
        // second read returns null.
        val addressSameAsPrimary: String
        if(!baseModuleCallBack.getWidgetSharedData(util.getAddressSameAsPrimaryKey()).isNullOrEmpty()) {
            addressSameAsPrimary = baseModuleCallBack.getWidgetSharedData(util.getAddressSameAsPrimaryKey()) ?: "Y"
            reqP[util.getAddressSameAsPrimaryKey()] = baseModuleCallBack.getWidgetSharedData(
                    util.getAddressSameAsPrimaryKey())
        }else{
            reqP[util.getAddressSameAsPrimaryKey()] = "Y"
            addressSameAsPrimary = "Y"
        }
        //Send the address when AddressSameAsPrimary is N for a card link other than Backup,
        //or for a Backup card link when allowEditSBSPAddress is Y.
        if(("N".equals(addressSameAsPrimary, ignoreCase = true)  && !SupplementaryCardType.BACK_UP.code.equals(cardLinkType?.linkId,
                        ignoreCase = true))||(SupplementaryCardType.BACK_UP.code.equals(
                        cardLinkType?.linkId,
                        ignoreCase = true
                ) && "Y".equals(screenResponse?.allowEditSBSPAddress, ignoreCase = true) ) ) {
            if(!baseModuleCallBack.getWidgetSharedData(util.getShipAddressLine1Key()).isNullOrEmpty()) {
                reqP[util.getShipAddressLine1Key()] = baseModuleCallBack.getWidgetSharedData(
                        util.getShipAddressLine1Key())
            }
            if(!baseModuleCallBack.getWidgetSharedData(util.getShipAddressLine2Key()).isNullOrEmpty()) {
                    reqP[util.getShipAddressLine2Key()] = baseModuleCallBack.getWidgetSharedData(
                            util.getShipAddressLine2Key())
            }
            if(!baseModuleCallBack.getWidgetSharedData(util.getShipCountryKey()).isNullOrEmpty()) {
                    reqP[util.getShipCountryKey()] = baseModuleCallBack.getWidgetSharedData(
                            util.getShipCountryKey())
            }
            if(!baseModuleCallBack.getWidgetSharedData(util.getShipCityKey()).isNullOrEmpty()) {
                    reqP[util.getShipCityKey()] = baseModuleCallBack.getWidgetSharedData(
                            util.getShipCityKey())
            }
            if(!baseModuleCallBack.getWidgetSharedData(util.getShipStateKey()).isNullOrEmpty()) {
                    reqP[util.getShipStateKey()] = baseModuleCallBack.getWidgetSharedData(
                            util.getShipStateKey())
            }
            if(!baseModuleCallBack.getWidgetSharedData(util.getShipZipKey()).isNullOrEmpty()) {
                    reqP[util.getShipZipKey()] = baseModuleCallBack.getWidgetSharedData(
                            util.getShipZipKey())
            }

        }

        service.fetchOrderSuppCard(reqP).enqueue(object : RetrofitCallback<ServerResponse<OrderSupplementaryCardResponse>>(activity) {

            // Stores the returned reference id and new card number as "OrderNumber" and
            // "CardAccount" in widget shared data. It then calls refreshCardList before jumping to
            // the success step.
            override fun onSuccess(response: ServerResponse<OrderSupplementaryCardResponse>?) {
                hideProgressDialog()
                val orderSupplementaryCardResponse = response?.responsePayload
                baseModuleCallBack.addWidgetSharedData("OrderNumber", orderSupplementaryCardResponse?.referenceId)
                baseModuleCallBack.addWidgetSharedData("CardAccount", orderSupplementaryCardResponse?.newCardNumber)
                refreshCardList()
                moduleContainerCallback.jumpTo(OrderSuppCardSuccess::class.java.simpleName)
            }

            // On failure it only hides the progress dialog after the base handling, so the user
            // stays on this review step.
            override fun onError(errorCode: ResponseCodes) {
                super.onError(errorCode)
                hideProgressDialog()
            }
        })
    }
    /**
     * Runs each time this page's visibility changes. When the page becomes visible, it reloads the
     * screen response and selected card from shared objects, since earlier steps may have changed
     * them. The view work is skipped until contentView exists.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(
                context,
                OrderSuppCardReviewDetail::class.java.simpleName
            )
            screenResponse = moduleContainerCallback.getSharedObjData("screenInfoBeanList") as? OrderSuppScreenResponse
            selectedCard = moduleContainerCallback.getSharedObjData("CardDao") as? CardDao
            if (contentView != null) {
                setDynamicView(dynamicFormAmountSummaryVc, cardDesignDetailDynamicView)
                setStaticData()
                // The toggle is reset to off on every visit. The terms are fetched only while no
                // payload has been kept.
                toggleTermsCondition?.setState(false)
                if(this.termsConditions == null){
                    fetchTermAndCondition()
                }
            }
        }
    }

    private fun setStaticData() {
        if (moduleContainerCallback.getSharedObjData("cardDesignImage") != null) {
            setCardDesign(moduleContainerCallback.getSharedObjData("cardDesignImage") as? ByteArray)
        }
        cardDesignFee?.redrawWidget()
        cardDesignDetail?.redrawWidget()
        shippingMethodTitle?.redrawWidget()
        shippingMethodFee?.redrawWidget()
        totalFee = 0.0
        if (!baseModuleCallBack.getWidgetSharedData(
                WidgetSource.CARD_DESIGN_FEE.value
            ).isNullOrEmpty()
        ) {
            totalFee = baseModuleCallBack.getWidgetSharedData(
                WidgetSource.CARD_DESIGN_FEE.value
            ).toDouble()
        }
        if (!baseModuleCallBack.getWidgetSharedData("shippingMethodFee").isNullOrEmpty()) {
            totalFee += baseModuleCallBack.getWidgetSharedData("shippingMethodFee").toDouble()
            // The shipping fee row and its separator are shown only when a shipping fee is stored,
            // and the shipping method row only when a method is stored.
            shippingMethodFeeLayout.visibility = View.VISIBLE
            shippingMethodFeeSeprator?.visibility = View.VISIBLE
        } else {
            shippingMethodFeeLayout.visibility = View.GONE
            shippingMethodFeeSeprator?.visibility = View.GONE
        }
        if (!baseModuleCallBack.getWidgetSharedData(WidgetSource.SHIPPING_METHOD.value)
                .isNullOrEmpty()
        ) {
            shippingMethodTitleLayout.visibility = View.VISIBLE
            shippingMethodTitleSeprator?.visibility = View.VISIBLE
        } else {
            shippingMethodTitleLayout.visibility = View.GONE
            shippingMethodTitleSeprator?.visibility = View.GONE
        }
        // The total must be written to shared data before lblTotalFee is redrawn, or the label
        // would show the previous value.
        baseModuleCallBack.addWidgetSharedData(
            WidgetSource.TOTAL_FEE_AMOUNT.value,
            totalFee.toString()
        )
        lblTotalFee?.redrawWidget()
    }

    /**
     * Uses the fallback drawable only when no bytes are given. If decodeBitmap returns null, the
     * image is left unchanged. A shared object that is not a ByteArray reaches here as null
     * through the safe cast.
     */
    private fun setCardDesign(imageByte: ByteArray?) {
        if (imageByte != null) {
            AppUtils.decodeBitmap(imageByte, context)?.let {
                cardDesignImage?.setBitmapImage(
                     it
                )
            }
        } else {
            cardDesignImage?.setImageResource(R.drawable.ic_othertransactions)
        }
    }

    /**
     * Loads the view controller's properties from the local database, sorts them and populates
     * them as rows into the given layout. It returns early on a null id.
     */
    private fun setDynamicView(vcID: String?, dynamicView: LinearLayout) {
        if (vcID == null) return
        val data = Methods.getSortedDynamicData(RoomDataBaseUtil.getVcPropertiesMapAwait(vcID))
        Methods.populateDynamicItems(this, dynamicView, data, baseModuleCallBack, true, 1)
    }

    /**
     * The dialog cannot be cancelled, so the user must use its own control to close it. Its window
     * background is made transparent.
     */
    private fun showErrorDialogueBox(errorMessage: String) {
        val errorDialog = GenericErrorDialog(activity, errorMessage)
        errorDialog.setCancelable(false)

        if (errorDialog.window != null) {
            errorDialog.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
        }

        //must add this check for activity
        if (activity != null && !activity!!.isFinishing) {
            errorDialog.show()
        }
    }

    /**
     * Returns without a request when no terms were fetched, which leaves acceptTermsAndCondition
     * false, so continue keeps showing the error. The request carries opt-in "Y", the payload's
     * location code or "O", and its instance id or an empty string.
     */
    private fun submitTermAndCondition() {
        if (termsConditions == null) return
        showProgressDialog()
        val service = ServiceLocator.getServiceManager().getService(OrderSuppApi::class.java)
        val reqP = HashMap<String, String?>()
        reqP["cardReferenceNo"] = selectedCard?.cardReferenceNo
        reqP["termsAndConditionReqObj.userOptIn"] = "Y"
        if (termsConditions?.tncLocCode != null) {
            reqP["termsAndConditionReqObj.tncLocationCode"] = termsConditions!!.tncLocCode
        } else {
            reqP["termsAndConditionReqObj.tncLocationCode"] = "O"
        }
        if (termsConditions?.tncInstId != null) {
            reqP["termsAndConditionReqObj.tncInstId"] = termsConditions!!.tncInstId
        } else {
            reqP["termsAndConditionReqObj.tncInstId"] = ""
        }
        service.submitTermsAndCondition(reqP).enqueue(object : RetrofitCallback<ServerResponse<TermsConditionResponse>>(
            activity
        ) {
            // The flag is set only here, so a failed submission leaves the order blocked until the
            // toggle is switched on again.
            override fun onSuccess(response: ServerResponse<TermsConditionResponse>?) {
                hideProgressDialog()
                acceptTermsAndCondition = true
            }

            override fun onError(errorCode: ResponseCodes) {
                super.onError(errorCode)
                hideProgressDialog()
            }
        })
    }


    /**
     * term & conditions fragment screen data call back
     *
     * @param dataSet selected terms key followed by its title
     */
    override fun onDataFetched(dataSet: List<KeyValuePair?>?) {
        val item = DashboardMenuItem()
        item.webViewTaskId = "m_FileViewer"
        val fragment = AppUtils.createFragmentFor(activity, item)
        val container = fragment as? ModuleContainer
        if (container == null) return
        val key = dataSet?.get(0)?.value
        val title = dataSet?.get(1)?.value
        // When the key itself is a valid URL, this branch only sets the item's menuUrl.
        if (Methods.isValidUrl(key)) {
            item.menuUrl = key
        } else {
            if (termDataArray == null) return
            val htmlData = termDataArray?.get(key) as? String
            // For a PDF key, the container receives a TermsAndConditionsResponse under "PDF". When
            // bytes exist it also gets "SHOW_DOWNLOAD" set to "Y", and the file name and data are
            // put into shared objects.
            if (key != null && key.contains("PDF")) {
                if (termDataArray?.containsKey(key) == true) {
                    val temmObject = TermsAndConditionsResponse()
                    if (termsConditions?.fileBytesData != null) {
                        temmObject.fileBytesDataMbl = termsConditions?.fileBytesData
                        temmObject.fileName = termsConditions?.fileName
                        container.addData("SHOW_DOWNLOAD", "Y")
                        moduleContainerCallback.addSharedDataObj("serverFileName", termsConditions?.fileName)
                        moduleContainerCallback.addSharedDataObj("fileData", termsConditions?.fileData)
                    }

                    container.addSharedDataObj("PDF", temmObject)
                    addFragmentOnTop(container)
                }
            } else if (htmlData != null) {
                if(key != null && key.contains("URL")){
                    item.webViewTaskId = "m_WebUrl"
                    item.menuUrl = htmlData
                }
                // For example, key "a-HTML" with title "Terms" adds TITLE and HTML to the
                // container and pushes it on top.
                if (key != null && (key.contains("HTML") || key.contains("PDF") || key.contains("URL"))) {
                    container.addData("TITLE", title)
                    container.addData("HTML", htmlData)
                    addFragmentOnTop(container)
                }
            }
        }
    }
    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Moves the module container back one step and returns true.
     */
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback.goPrev()
        return true
    }
}
