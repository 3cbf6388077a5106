/*
 * Confirms a block or unblock of the card shared under "selected_card", sends the request, then
 * fills widget shared data for the success page. The card is picked up from module shared data in
 * setMenuVisibility, and submit reads it, so that page must have been shown first. On success the
 * response is kept in blockCardResp and the card list is refreshed. onRefreshSuccess then reads
 * the refreshed card and that stored response, writes titles, card fields, expiry and status
 * colours into shared data, and jumps to "BlockCardSuccess". Cancel and the left button jump back
 * to "BlockReissueCard".
 */
package com.i2c.mcpcc.block_reissue.fragments

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.block_reissue.model.BlockUnblockCardResp
import com.i2c.mcpcc.block_reissue.model.BlockUnblockDAO
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.network.service.CardStatusService
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.response.RefreshCardListResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.CipherUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.LabelWidget
import retrofit2.Call
import java.util.concurrent.ConcurrentHashMap

/**
 * A simple [Fragment] subclass.
 */
class BlockCardConfirmation : MCPBaseFragment() {
    /**
     * Container for the confirmation fields, filled by initializeFLVerifyScreen each time the page
     * becomes visible.
     */
    private var verifyView: LinearLayout? = null
    private var tvBlockDesc: BaseWidgetView? = null
    private var tvBlocTitle: BaseWidgetView? = null
    private var selectedCard: CardDao? = null
    /**
     * Result of the last successful block or unblock call; onRefreshSuccess reads only its expiry
     * date.
     */
    private var blockCardResp: BlockUnblockDAO? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_review_block, container, false)
        return contentView
    }

    /**
     * Runs from onActivityCreated, so contentView is already inflated; both buttons route through
     * this fragment's onClick.
     */
    private fun initUI() {
        verifyView = contentView.findViewById(R.id.llConfirmView)
        tvBlockDesc = contentView.findViewById(R.id.tvBlockDesc)
        tvBlocTitle = contentView.findViewById(R.id.tvTitle)
        val btnSubmit = contentView.findViewById<BaseWidgetView>(com.i2c.mobile.R.id.btnSubmit)
        val btnCancel = contentView.findViewById<BaseWidgetView>(com.i2c.mobile.R.id.btnCancel)
        btnSubmit.setOnClickListener(this)
        btnCancel.setOnClickListener(this)
    }


    /**
     * Sends a one-card request whose indexed keys ("...[0]") address the first entry of each list.
     * selectedCard must be non-null here or the !! throws.
     */
    private fun submitBlockUnblockRequest() {

        val sendDataMap: MutableMap<String, String> = ConcurrentHashMap()
        sendDataMap["blockUnblockCardRequest.cardReferenceNoList[0]"] = selectedCard!!.cardReferenceNo
        // a blocked card is set back to inactive, any other card gets blocked
        if ("B".equals(selectedCard?.statusCode, ignoreCase = true)) {
            sendDataMap["blockUnblockCardRequest.cardStatusList[0]"] = "I"
        } else {
            sendDataMap["blockUnblockCardRequest.cardStatusList[0]"] = "B"
        }


        val cardBlockUnBlockServices: CardStatusService =
            AppManager.getServiceManager().getService(CardStatusService::class.java)
        val call: Call<ServerResponse<BlockUnblockCardResp>>? =
            cardBlockUnBlockServices.blockUnblockCard(sendDataMap)
        // The spinner is shown before enqueue and hidden in both onSuccess and onError, so neither
        // path leaves it on screen.
        showProgressDialog()
        call?.enqueue(object : RetrofitCallback<ServerResponse<BlockUnblockCardResp>>(activity) {
            override fun onSuccess(responseObject: ServerResponse<BlockUnblockCardResp>?) {
                hideProgressDialog()
                // Only the first response entry is read; if the payload, the list or that entry is
                // null, resp stays null and nothing further happens, leaving the user on this page
                // with no message.
                var resp: BlockUnblockDAO? = null
                if (responseObject?.responsePayload != null &&
                    responseObject.responsePayload.blockUnblockCardResponseList?.get(0) != null
                ) {
                    resp = responseObject.responsePayload.blockUnblockCardResponseList?.get(0)
                }
                if (resp != null) {
                    // Only a SUCCESS code moves on; any other code shows the server's description
                    // in a non-cancelable dialog with a transparent window background and stays
                    // here.
                    if (ResponseCodes.SUCCESS.code == resp.responseCode) {
                        this@BlockCardConfirmation.blockCardResp = resp
                        // blockCardResp is set before the refresh so its expiry date is available
                        // when the refreshed list arrives.
                        refreshCardList()
                    } else {
                        val genericErrorDialog = GenericErrorDialog(activity, resp.responseDesc)
                        genericErrorDialog.setCancelable(false)
                        genericErrorDialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                        genericErrorDialog.show()
                    }
                }
            }

            override fun onError(responseCode: ResponseCodes) {
                hideProgressDialog()
                // The spinner is hidden first, then the base callback handles the error.
                super.onError(responseCode)
            }

        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.i2c.mobile.R.id.btnSubmit -> submitBlockUnblockRequest()
            com.i2c.mobile.R.id.btnCancel -> onLeftButtonClicked()
        }

    }

    override fun onLeftButtonClicked(): Boolean {
        // Cancel also comes here, so both cancel paths return to the same screen.
        moduleContainerCallback.jumpTo("BlockReissueCard")
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already there while the base onCreate runs.
        vc_id = BlockCardConfirmation::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    /**
     * After the base handling, the refreshed copy of the selected card is found by serial number
     * and its values are pushed into shared data for the success page.
     */
    override fun onRefreshSuccess(ccCardsListServerResponse: ServerResponse<RefreshCardListResponse>) {
        super.onRefreshSuccess(ccCardsListServerResponse)

        if (selectedCard != null) {
            val card: CardDao?
            card = Methods.findCardBySerial(this.selectedCard?.cardSerialNo)

            // If the card is missing from the refreshed list, this returns before the jump, so the
            // user stays on the confirmation page.
            if (card == null) return

            // "I" is a card its holder blocked (the status the block screen offers to unblock), so
            // this branch picks the blocked wording. Any other refreshed status gets the unblocked one.
            if ("I" == card.statusCode) {
                // The two message pairs are picked by the refreshed status: a card that was "B" is
                // sent "I" above, so after a successful unblock the refresh shows "I" and takes
                // this branch.
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.blockDetailTitle.value,
                    AppUtils.getMessage(activity, "10433")
                )
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.blockSuccessDesc.value,
                    AppUtils.getMessage(activity, "10431")
                )
            } else {
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.blockDetailTitle.value,
                    AppUtils.getMessage(activity, "10489")
                )
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.blockSuccessDesc.value,
                    AppUtils.getMessage(activity, "10432")
                )
            }
            // The elvis keeps the value non-null for the shared data even when the empty check
            // passes.
            val cardHolderName =
                if (AppUtils.isNullOrEmpty(card.cardHolderName)) "" else card.cardHolderName ?: ""

            baseModuleCallBack.addWidgetSharedData(WidgetSource.CARDHOLDERNAME.value, cardHolderName)

            val cardActualBalance =
                if (AppUtils.isNullOrEmpty(card.availableBalance)) "" else card.availableBalance

            val cardMaskedNumber =
                if (AppUtils.isNullOrEmpty(card.maskedCardNo)) "" else card.maskedCardNo


            baseModuleCallBack.addWidgetSharedData(WidgetSource.CARD_MASKEDNO.value, cardMaskedNumber)
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.CARD_FULL_MASKEDNO.value,
                if (AppUtils.isNullOrEmpty(card.fullMaskedCardNo)) "" else card.fullMaskedCardNo
            )
            baseModuleCallBack.addWidgetSharedData(WidgetSource.CARD_BALANCE.value, cardActualBalance)

            // Expiry is added only when the response carries one, and it is decrypted before being
            // shared; if absent, no CARD_EXPIRY entry is written here.
            if (!AppUtils.isNullOrEmpty(blockCardResp?.expiryDate)) {
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.CARD_EXPIRY.value,
                    CipherUtil.getInstance().decrypt(blockCardResp?.expiryDate)
                )
            }

            // Status label and colours are shared only when a status config exists for the card;
            // the text colour is always white.
            val configs = Methods.getCardStatusConfig(card)

            if (configs != null) {
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.CARD_STATUS.value,
                    if (AppUtils.isNullOrEmpty(card.cardStatusAbrv)) "" else card.cardStatusAbrv
                )
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.newStatusTextColor.value,
                    "#ffffff"
                )
                baseModuleCallBack.addWidgetSharedData(
                    WidgetSource.newStatusBC.value,
                    configs.borderColor
                )
                baseModuleCallBack.addWidgetSharedData(WidgetSource.newStatusBg.value, configs.bgColor)
            }
        }

        // Reached whether or not selectedCard was set; only the missing-card case above skips it.
        moduleContainerCallback.jumpTo("BlockCardSuccess")
    }


    /**
     * Acts as the visible/hidden hook for this page: when it becomes visible it updates navigation
     * and background, reloads the selected card and rebuilds the fields; when it is hidden only
     * the background flag is reset.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(context, BlockCardConfirmation::class.java.simpleName)
            moduleContainerCallback.updateBackGroundImage(true)
            // If nothing is shared under "selected_card", the previously held card, possibly null,
            // is kept.
            if (moduleContainerCallback.getSharedObjData("selected_card") != null) {
                selectedCard =
                    moduleContainerCallback.getSharedObjData("selected_card") as CardDao?
            }
            (tvBlockDesc?.widgetView as? LabelWidget)?.reApplyProperties()
            (tvBlocTitle?.widgetView as? LabelWidget)?.reApplyProperties()
            initializeFLVerifyScreen(verifyView, false, 1, false)
        } else {
            moduleContainerCallback.updateBackGroundImage(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
