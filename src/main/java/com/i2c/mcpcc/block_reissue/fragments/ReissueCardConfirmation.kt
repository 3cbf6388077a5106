/*
 * Confirmation step of a card reissue flow. Each time the fragment becomes visible, setUI copies
 * the chosen card, shipping method, card design and action from the module container's shared data
 * and builds the verify screen. Submit sends these values to CardReissueService, keeps the
 * response payload in reissueResp and starts a card-list refresh. onRefreshSuccess then writes the
 * new and old card's details into widget shared data and jumps to "ReissueCardSuccess". Cancel and
 * the left button return to "BlockReissueCard".
 */
package com.i2c.mcpcc.block_reissue.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.block_reissue.model.ActionDAO
import com.i2c.mcpcc.block_reissue.model.ReissueResponseDAO
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.network.service.CardReissueService
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.CardDesign
import com.i2c.mcpcc.response.FetchPostageFeeDao
import com.i2c.mcpcc.response.RefreshCardListResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.enums.CardStatusConfigs
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.CipherUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.LabelWidget

class ReissueCardConfirmation : MCPBaseFragment() {

    /**
     * Layout passed to initializeFLVerifyScreen in setUI; assigned in initUI, so it stays null
     * until onActivityCreated has run.
     */
    private var verifyView: LinearLayout? = null
    private var tvReissueDesc: BaseWidgetView? = null

    /**
     * Read from shared data in setUI and required by submitReissueCardRequest, which force-unwraps
     * it. onRefreshSuccess may replace it with a refreshed copy of the same card.
     */
    private var selectedCard: CardDao? = null
    private var shippingMethod: FetchPostageFeeDao? = null
    private var cardDesign: CardDesign? = null
    private var actionObj: ActionDAO? = null
    /**
     * Set only in the success callback of the reissue call. onRefreshSuccess reads it to find the
     * new card and the expiry values.
     */
    private var reissueResp : ReissueResponseDAO? = null

    /**
     * Looks views up in contentView, so it must run after onCreateView has inflated the layout;
     * onActivityCreated guarantees that order. Both buttons route their clicks to this fragment's
     * onClick.
     */
    private fun initUI() {
        verifyView = contentView.findViewById(R.id.llConfirmView)
        tvReissueDesc = contentView.findViewById(R.id.tvReissueDesc)

        val btnSubmit = contentView.findViewById<BaseWidgetView>(com.i2c.mobile.R.id.btnSubmit)
        val btnCancel = contentView.findViewById<BaseWidgetView>(com.i2c.mobile.R.id.btnCancel)
        btnSubmit.setOnClickListener(this)
        btnCancel.setOnClickListener(this)
    }

    /**
     * A key is copied only when it is present, so a missing key leaves the field with any value
     * from an earlier visible pass. tvReissueDesc is force-unwrapped below, so initUI must have
     * run first.
     */
    private fun setUI() {
        if (moduleContainerCallback.getSharedObjData("selected_card") != null) {
            selectedCard = moduleContainerCallback.getSharedObjData("selected_card") as CardDao?
        }
        if (moduleContainerCallback.getSharedObjData("selected_shipping_method") != null) {
            shippingMethod =
                moduleContainerCallback.getSharedObjData("selected_shipping_method") as FetchPostageFeeDao?
        }
        if (moduleContainerCallback.getSharedObjData("selected_card_design") != null) {
            cardDesign =
                moduleContainerCallback.getSharedObjData("selected_card_design") as CardDesign?
        }
        if (moduleContainerCallback.getSharedObjData("actionObj") != null) {
            actionObj = moduleContainerCallback.getSharedObjData("actionObj") as ActionDAO?
        }


        (tvReissueDesc!!.widgetView as LabelWidget).reApplyProperties()
        initializeFLVerifyScreen(verifyView, false, 1, false)


    }

    /**
     * Only the card reference number is force-unwrapped; shipping key, design id and both
     * reissue-reason ids are sent as null when their source object is missing. Both reason ids
     * come from the same actionObj.reissueReason.
     */
    private fun submitReissueCardRequest() {

        val baseResponse =
            AppManager.getServiceManager().getService(CardReissueService::class.java)
        val call = baseResponse.reissueCard(
            selectedCard!!.cardReferenceNo,
            shippingMethod?.key,
            cardDesign?.cardDesignId,
            actionObj?.reissueReason?.reissueReasonId,
            actionObj?.reissueReason?.reissueOptionId
        )


        // The dialog is shown before enqueue and hidden in both onError and onSuccess, so every
        // reply closes it.
        showProgressDialog()
        call!!.enqueue(object :
            RetrofitCallback<ServerResponse<ReissueResponseDAO>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.onError(responseCode)
            }

            override fun onSuccess(reissueResponse: ServerResponse<ReissueResponseDAO>?) {
                hideProgressDialog()
                // With a null response or payload the dialog closes but nothing else happens: no
                // refresh starts and the user stays on this screen.
                if(reissueResponse!=null && reissueResponse.responsePayload!=null){
                   reissueResp= reissueResponse.responsePayload
                    // reissueResp is assigned before this call because onRefreshSuccess depends on
                    // it to fill the success screen.
                    refreshCardList()
                }

            }
        })

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    override fun onClick(view: View) {
        when (view.id) {
            com.i2c.mobile.R.id.btnCancel -> {
                onLeftButtonClicked()
            }
            com.i2c.mobile.R.id.btnSubmit -> {
                submitReissueCardRequest()
            }
        }
    }

    /**
     * vc_id is assigned before super.onCreate, so it is already set when the base class's onCreate
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = ReissueCardConfirmation::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_review_reissue, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Also used by the Cancel button. Returning true reports the back action as handled after
     * jumping to the block/reissue screen.
     */
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback.jumpTo("BlockReissueCard")
        return true
    }

    /**
     * Fills shared data in two passes, the new card first and then the old card, and always ends
     * by jumping to the success screen. It jumps even when reissueResp is null or no card matches.
     */
    override fun onRefreshSuccess(ccCardsListServerResponse: ServerResponse<RefreshCardListResponse?>) {
        super.onRefreshSuccess(ccCardsListServerResponse)


        // Details of the newly issued card
        if(!AppUtils.isNullOrEmpty(reissueResp?.cardSrNo)){
            // The lookup uses the serial returned by the reissue call. If no card matches, none of
            // the new-card keys are written.
            val card: CardDao? = Methods.findCardBySerial(reissueResp?.cardSrNo)
            if (card != null) {
                // A statusCode of "I" (any case) selects message 10431, and any other code selects
                // 10432. The title is message 10346 in both branches.
                if ("I".equals(
                        card.statusCode,
                        ignoreCase = true
                    )
                ) {
                    baseModuleCallBack.addWidgetSharedData(
                        WidgetSource.BLOCK_CARD_SUCCESS_DESC.value,
                        AppUtils.getMessage(
                            activity,
                            "10431"
                        )
                    )
                    baseModuleCallBack.addWidgetSharedData(
                        WidgetSource.blockDetailTitle.value,
                        AppUtils.getMessage(
                            activity,
                            "10346"
                        )
                    )
                } else {
                    baseModuleCallBack.addWidgetSharedData(
                        WidgetSource.BLOCK_CARD_SUCCESS_DESC.value,
                        AppUtils.getMessage(
                            activity,
                            "10432"
                        )
                    )
                    baseModuleCallBack.addWidgetSharedData(
                        WidgetSource.blockDetailTitle.value,
                        AppUtils.getMessage(
                            activity,
                            "10346"
                        )
                    )
                }
                // Empty name, card numbers and balance are published as "" so the success widgets
                // never receive null for these keys.
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.CARDHOLDERNAME.value,
                    if (!AppUtils.isNullOrEmpty(card.cardHolderName)) card.cardHolderName else ""
                )
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.CARD_MASKEDNO.value,
                    if (!AppUtils.isNullOrEmpty(card.maskedCardNo)) card.maskedCardNo else ""
                )
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.CARD_FULL_MASKEDNO.value,
                    if (!AppUtils.isNullOrEmpty(card.fullMaskedCardNo)) card.fullMaskedCardNo else ""
                )
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.CARD_BALANCE.value,
                    if (!AppUtils.isNullOrEmpty(card.availableBalance)) card.availableBalance else ""
                )
                // The new expiry arrives encrypted and is decrypted before publishing. When it is
                // empty the key is not written, so any earlier value under CARD_EXPIRY stays.
                if (!AppUtils.isNullOrEmpty(reissueResp?.newExpiry)) {
                    baseModuleCallBack.addWidgetSharedData(
                        WidgetSource.CARD_EXPIRY.value,
                        CipherUtil.getInstance().decrypt(reissueResp?.newExpiry)
                    )
                }
                // The status abbreviation and colours are published only when a status config
                // exists for the card. The text colour is always white; border and background come
                // from the config.
                val cardStatusConfigs: CardStatusConfigs? = Methods.getCardStatusConfig(card)
                if (cardStatusConfigs != null) {
                    baseModuleCallBack.addWidgetSharedData(
                        WidgetSource.CARD_STATUS.value,
                        if (!AppUtils.isNullOrEmpty(card.cardStatusAbrv)) card.cardStatusAbrv else ""
                    )
                    baseModuleCallBack.addWidgetSharedData(
                        WidgetSource.newStatusTextColor.value,
                        "#ffffff"
                    )
                    baseModuleCallBack.addWidgetSharedData(
                        WidgetSource.newStatusBC.value,
                        cardStatusConfigs.borderColor
                    )
                    baseModuleCallBack.addWidgetSharedData(
                        WidgetSource.newStatusBg.value,
                        cardStatusConfigs.bgColor
                    )
                }
            }
        }


        // Guarded so the old-card block is skipped entirely when no card was selected.
        if(selectedCard!=null){
            // The swap happens only when the response names a different card. Example: selected
            // serial "A", response serial "B" → the refreshed list is searched for "A". If "A" is
            // found, the old-card fields show its post-reissue state; otherwise the copy from
            // shared data is kept.
            if(!AppUtils.isNullOrEmpty(reissueResp?.cardSrNo)&& selectedCard!!.cardSerialNo!=reissueResp?.cardSrNo){
                val oldCard: CardDao?= Methods.findCardBySerial(selectedCard!!.cardSerialNo)
                if(oldCard!=null){
                    selectedCard=oldCard
                }

            }

            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.oldCardName.value,
                if (selectedCard?.cardHolderName.isNullOrEmpty()) "" else selectedCard?.cardHolderName.toString()
            )
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.oldCardNumber.value,
                if (selectedCard?.maskedCardNo.isNullOrEmpty()) "" else selectedCard?.maskedCardNo.toString()
            )
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.oldFullCardNumber.value,
                if (selectedCard?.fullMaskedCardNo.isNullOrEmpty()) "" else selectedCard?.fullMaskedCardNo.toString()
            )
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.oldBalance.value,
                if (selectedCard?.availableBalance.isNullOrEmpty()) "" else selectedCard?.availableBalance.toString()
            )
            // oldCardStatus first gets the raw status code. It is overwritten with cardStatusAbrv
            // below when a status config exists.
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.oldCardStatus.value,
                if (selectedCard?.statusCode.isNullOrEmpty()) "" else selectedCard?.statusCode.toString()
            )
            // The old expiry is taken from the reissue response, not from the card object, and is
            // decrypted the same way as the new expiry.
            if(!AppUtils.isNullOrEmpty(reissueResp?.expiryDate)){
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.oldCardExpiry.value,
                    CipherUtil.getInstance().decrypt(reissueResp?.expiryDate)
                )
            }

            // lastTransactionDate is passed unchanged with no empty fallback. Activation below
            // falls back to "-" rather than "".
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.oldCardTransaction.value,
                selectedCard!!.lastTransactionDate
            )
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.oldCardActivation.value,
                if (selectedCard?.firstActivatedOn.isNullOrEmpty()) "-" else selectedCard?.firstActivatedOn.toString()
            )

            // This lookup uses selectedCard after any swap above, so the colours match the
            // refreshed old card when one was found.
            val cardStatusConfigs: CardStatusConfigs? = Methods.getCardStatusConfig(selectedCard)
            if (cardStatusConfigs != null) {
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.oldCardStatus.value,
                    if (selectedCard?.cardStatusAbrv.isNullOrEmpty()) "" else selectedCard?.cardStatusAbrv.toString()
                )
                baseModuleCallBack.addWidgetSharedData(WidgetSource.oldStatusTextColor.value, "#ffffff")
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.oldStatusBC.value,
                    cardStatusConfigs.borderColor
                )
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.oldStatusBg.value,
                    cardStatusConfigs.bgColor
                )
            }
        }


        // Reached on every refresh success, whatever the new-card and old-card blocks above
        // managed to write.
        moduleContainerCallback.jumpTo("ReissueCardSuccess")

    }







    /**
     * Serves as this fragment's visibility hook. Becoming visible updates parent navigation and
     * the background and reloads shared data through setUI. Becoming hidden only turns the
     * background off.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(
                context,
                ReissueCardConfirmation::class.java.simpleName
            )
            moduleContainerCallback.updateBackGroundImage(true)
            setUI()
        } else {
            moduleContainerCallback.updateBackGroundImage(false)
        }
    }


}
