/*
 * Shows a QR merchant payment for review, submits it on confirm and moves on once the card list is
 * refreshed. Each time the fragment becomes visible, fetchData reads the fee, amount, tip,
 * merchant and card from the module container and publishes the amounts and their total as widget
 * shared data. setUI then publishes the to and from labels and builds both layouts from that data.
 * On success, confirm stores the payment result and refreshes the card list, and onRefreshSuccess
 * advances the flow. On failure it shows a dialog that this class dismisses on any button.
 */
package com.i2c.mcpcc.qrpayment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.qrpayment.model.C2CTransferPaymentModel
import com.i2c.mcpcc.qrpayment.model.StakeHolderInfo
import com.i2c.mcpcc.qrtransfer.api.C2CTransferService
import com.i2c.mcpcc.response.RefreshCardListResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class QrPaymentReview : MCPBaseFragment(), DialogCallback {
    /**
     * Both layouts are bound in initUI, and setUI reads them, so setUI depends on
     * onActivityCreated having already run.
     */
    private lateinit var llTransDetailsQr: LinearLayout
    private lateinit var llAccountsSummaryQr: LinearLayout
    /**
     * Both of these are filled by fetchData from shared objects and read by setUI.
     */
    private var merchantDetail: StakeHolderInfo? = null
    private var selectedCard: CardDao? = null

    companion object {
        /**
         * Shared data key under which the successful payment payload is stored for the screens
         * that follow.
         */
        const val merchantPaymentResponse = "merchantPaymentResponse"
    }

    ///////////////////////////////////// * CallBack Listeners * /////////////////////////////////
    private var mBtnConfirmClickListener = IWidgetTouchListener { abstractWidget -> makeTransferMerchantPayment() }

    /**
     * Cancel returns to the previous step without sending anything.
     */
    private var mBtnCancelClickListener = IWidgetTouchListener { abstractWidget -> moduleContainerCallback.goPrev() }

    private fun fetchData() {
        var total = 0.0
        if (!moduleContainerCallback.getData(QrPayment.feeAmount).isNullOrEmpty()) {
            val fee =
                moduleContainerCallback.getData(QrPayment.feeAmount).toDouble()
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.QR_FEE.value,
                fee.toString()
            )
            total += fee
        } else {
            // Clears a fee left over from an earlier visit so that it is not shown again.
            baseModuleCallBack.removeWidgetSharedData(WidgetSource.QR_FEE.value)
        }

        if (!moduleContainerCallback.getData(QrPayment.paymentAmount)
                .isNullOrEmpty()
        ) {
            val paymentAmount =
                moduleContainerCallback.getData(QrPayment.paymentAmount).toDouble()
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.PAYMENT_AMOUNT.value,
                paymentAmount.toString()
            )
            total += paymentAmount
        }

        if (!moduleContainerCallback.getData(QrPayment.tip)
                .isNullOrEmpty()
        ) {
            val tip =
                moduleContainerCallback.getData(QrPayment.tip).toDouble()
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.QR_TIP.value,
                tip.toString()
            )
            total += tip
        } else {
            baseModuleCallBack.removeWidgetSharedData(WidgetSource.QR_TIP.value)
        }

        // A missing key keeps the earlier value, while an object of another type sets the field to
        // null through as?.
        if (moduleContainerCallback.getSharedObjData("merchantDetailResponse") != null) {
            merchantDetail =
                moduleContainerCallback.getSharedObjData("merchantDetailResponse") as? StakeHolderInfo
        }

        if (moduleContainerCallback.getSharedObjData("cardObj") != null) {
            selectedCard =
                moduleContainerCallback.getSharedObjData("cardObj") as? CardDao
        }
        // The total is published even when every part is missing, and then it reads 0.0.
        baseModuleCallBack.addWidgetSharedData(
            WidgetSource.TOTAL_DEBIT_AMOUNT.value,
            total.toString()
        )
    }

    private fun initUI() {
        llTransDetailsQr = contentView.findViewById(R.id.llTransDetailsQr)
        llAccountsSummaryQr = contentView.findViewById(R.id.llAccountsSummaryQr)

        (contentView.findViewById<View>(R.id.btnConfirmQR) as? BaseWidgetView)?.widgetView?.let { it as? ButtonWidget }
            ?.setTouchListener(mBtnConfirmClickListener)
        (contentView.findViewById<View>(R.id.btnCancelQR) as? BaseWidgetView)?.widgetView?.let { it as? ButtonWidget }
            ?.setTouchListener(mBtnCancelClickListener)
    }

    //////////////////////////////////////////////////Api Calls//////////////////////////////////////////

    private fun makeTransferMerchantPayment() {
        // The request body is the module container's whole data map.
        AppManager.getServiceManager().getService(C2CTransferService::class.java)
            .makeMerchantPayment(moduleContainerCallback.getData()).apply {
                // The progress dialog is shown before enqueue, and both callbacks hide it.
                showProgressDialog()
                enqueue(object :
                    RetrofitCallback<ServerResponse<C2CTransferPaymentModel>>(activity) {
                    override fun onSuccess(responseObject: ServerResponse<C2CTransferPaymentModel>?) {
                        hideProgressDialog()
                        // When the payload is null, the progress dialog closes but the screen
                        // stays in place with no dialog.
                        if (responseObject?.responsePayload != null) {
                            moduleContainerCallback.addSharedDataObj(
                                merchantPaymentResponse,
                                responseObject.responsePayload
                            )
                            // Advancing happens after this refresh, in onRefreshSuccess, not here.
                            refreshCardList()
                        }
                    }

                    // super.onError runs first. The failure dialog is then shown with this
                    // fragment as its callback, so onButtonClick closes it.
                    override fun onError(responseCode: ResponseCodes) {
                        super.onError(responseCode)
                        hideProgressDialog()
                        moduleContainerCallback.showDialogVC(
                            "QrTransactionUnsuccessful",
                            this@QrPaymentReview
                        )
                    }
                })
            }
    }

    /**
     * Builds the to and from labels as a name line followed by the masked card number and a code.
     */
    private fun setUI() {
        baseModuleCallBack.addWidgetSharedData(
            WidgetSource.CARD_ACCOUNT_TO.value,
            "${merchantDetail?.stakeHolderName} \n" +
                    " ${merchantDetail?.maskedCardNo} ${merchantDetail?.currencyCode}"
        )
        // A blank cardholder name becomes a single space, so a null value never prints as "null"
        // in the label.
        val cardName =
            if (selectedCard?.cardHolderName.isNullOrEmpty()) " " else selectedCard?.cardHolderName
        // For purse cards, the label shows cardProgramId where other cards show currencyCode.
        if (selectedCard?.isPurse == true) {
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.CARD_ACCOUNT_FROM.value,
                "$cardName \n ${selectedCard?.maskedCardNo} ${selectedCard?.cardProgramId}"
            )
        } else {
            baseModuleCallBack.addWidgetSharedData(
                WidgetSource.CARD_ACCOUNT_FROM.value,
                "$cardName \n ${selectedCard?.maskedCardNo} ${selectedCard?.currencyCode}"
            )
        }

        initializeFLVerifyScreen(llTransDetailsQr, true, 1)
        // Looks up the properties for the QrAccountSummary id, sorts them and populates the
        // summary layout, passing baseModuleCallBack, which holds the values published above.
        val flList = Methods.getSortedDynamicData(RoomDataBaseUtil.getVcPropertiesMapAwait("QrAccountSummary"))
        Methods.populateDynamicItems(
            this,
            llAccountsSummaryQr,
            flList,
            baseModuleCallBack,
            true,
            1
        )
    }

    /**
     * Only the listeners and layout references are bound here; the data is loaded in
     * setMenuVisibility.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        dismissDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate so that it is already in place when the base onCreate
        // runs.
        vc_id = QrPaymentReview::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_qr_payment_review, container, false)
        return contentView
    }

    /**
     * Marks the return with fromReview and jumps back to the QrPayment screen instead of stepping
     * back one screen.
     */
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback.addSharedDataObj("fromReview", true)
        moduleContainerCallback.jumpTo(QrPayment::class.java.simpleName)
        return true
    }

    /**
     * The base handler receives the response only when it is non-null, but goNext runs either way.
     */
    override fun onRefreshSuccess(ccCardsListServerResponse: ServerResponse<RefreshCardListResponse>?) {
        ccCardsListServerResponse?.let { super.onRefreshSuccess(it) }
        // The branding phone is cached under "contact" only when it is non-empty.
        if (!ServiceLocator.getInstance()
                .preloginInfoResponse.mblBrandingVO.phone.isNullOrEmpty()
        ) {
            CacheManager.getInstance().addWidgetData(
                "contact",
                ServiceLocator.getInstance().preloginInfoResponse.mblBrandingVO.phone
            )
        }
        moduleContainerCallback.goNext()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Data is re-read on every show, so edits made after going back through
        // onLeftButtonClicked appear on return.
        if (menuVisible) {
            fetchData()
            setUI()
        }
    }

    override fun onTextChange(tag: String?) {
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
