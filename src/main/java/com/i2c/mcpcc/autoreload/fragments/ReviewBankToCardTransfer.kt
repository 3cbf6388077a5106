/*
 * Shows the review step of a bank-to-card transfer and submits it. Views are looked up in
 * onActivityCreated, and setMenuVisibility fills them each time the page becomes visible: a
 * funds-transfer note, detail fields, and an amount summary built from stored view-controller
 * properties. Continue sends the module's collected data through TransferService. The flow then
 * picks between bankToCardTransfer and reloadFunds using shared flags, stores the transfer id and
 * an approval-pending description as widget shared data, and jumps to the success screen.
 * setMenuVisibility reads views assigned in onActivityCreated, so it must not run with true before
 * that.
 */
package com.i2c.mcpcc.autoreload.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.transfer.api.TransferService
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.ReloadTransferResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import retrofit2.Call

class ReviewBankToCardTransfer : MCPBaseFragment() {

    /**
     * Both layouts are assigned in onActivityCreated; reading them earlier, as
     * setMenuVisibility(true) would, throws because they are lateinit.
     */
    private lateinit var transferDetailsDynamicView: LinearLayout
    private lateinit var amountSummaryDynamicView: LinearLayout

    private val continueBtnClickListener = IWidgetTouchListener {
        makeTransfer()
    }

    companion object {
        /**
         * View-controller id whose stored properties setDynamicView turns into the amount summary
         * rows.
         */
        private const val DYNAMIC_FORM_AMOUNT_SUMMARY_VC = "ReviewBankToCardAmountSummary"
    }

    private val backBtnClickListener = IWidgetTouchListener {
        // The screen's simple class name is used as the jump target, returning the flow to the
        // entry step.
        moduleContainerCallback.jumpTo(BankToCardTransfer::class.java.simpleName);
    }

    private fun makeTransfer() {
        val ach =
            AppManager.getServiceManager().getService(TransferService::class.java)
        // A missing "partialB2CShareTransfer" entry counts as false; a present entry is cast to
        // Boolean.
        var isPartialB2Cshare = false
        if (moduleContainerCallback.getSharedObjData("partialB2CShareTransfer") != null) {
            isPartialB2Cshare =
                moduleContainerCallback.getSharedObjData("partialB2CShareTransfer") as Boolean
        }
        // bankToCardTransfer runs when "loadFunds" is absent or the partial flag is true;
        // reloadFunds runs only when "loadFunds" is present and the flag is false. For example,
        // loadFunds set and partial true gives bankToCardTransfer.
        val promise: Call<ServerResponse<ReloadTransferResponse>> =
            if (moduleContainerCallback.getSharedObjData("loadFunds") == null || isPartialB2Cshare) {
                ach.bankToCardTransfer(moduleContainerCallback.getData())
            } else {
                ach.reloadFunds(moduleContainerCallback.getData())
            }
        // The dialog is shown before enqueue and hidden in both onError and onSuccess, so it never
        // stays up after a reply.
        showProgressDialog();
        promise.enqueue(object :
            RetrofitCallback<ServerResponse<ReloadTransferResponse>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(responseObject: ServerResponse<ReloadTransferResponse>?) {
                // A null response or payload skips navigation; the user stays on this screen with
                // the dialog hidden.
                responseObject?.responsePayload?.let { responsePayload ->
                    startSuccessScreen(responsePayload)
                }
                hideProgressDialog()
            }
        });
    }

    private val cancelBtnClickListener = IWidgetTouchListener {
        // Cancel leaves the flow by clearing the back stack, this screen included.
        clearBackStackInclusive(null)
    }


    /**
     * Method used to set Dynamic view
     */
    private fun setDynamicView(id: String, dynamicView: LinearLayout) {
        // Loads the property map for the id, sorts it, and renders the items into the given
        // layout; the true and 1 arguments are passed through unchanged.
        Methods.populateDynamicItems(
            this@ReviewBankToCardTransfer,
            dynamicView,
            Methods.getSortedDynamicData(RoomDataBaseUtil.getVcPropertiesMapAwait(id)),
            baseModuleCallBack,
            true,
            1
        )
    }

    private fun startSuccessScreen(responsePayload: ReloadTransferResponse?) {
        // A transfer id already in widget shared data wins; the response's id is used only when it
        // is null or empty. For example, shared "" and payload "T1" stores "T1".
        var transferId = moduleContainerCallback.getWidgetSharedData("transferId")
        if (transferId.isNullOrEmpty()) {
            transferId = responsePayload?.transferId
        }
        baseModuleCallBack.addWidgetSharedData(
            WidgetSource.B2C_TRANSFER_ID.value,
            transferId
        )
        // Only an isApprovalPending of "Y" or "y" sets the message-based description. Any other
        // value stores "", which clears a description left by an earlier transfer.
        if (!responsePayload?.isApprovalPending.isNullOrEmpty()
            && "Y".equals(responsePayload?.isApprovalPending, ignoreCase = true)
        ) {
            baseModuleCallBack.addWidgetSharedData(
                "SuccessB2C_transferDesc",
                AppUtils.getMessage(
                    getActivity(),
                    "12645"
                )
            )
        } else {
            baseModuleCallBack.addWidgetSharedData("SuccessB2C_transferDesc", "")
        }
        moduleContainerCallback.jumpTo(BankToCardTransferSuccess::class.java.simpleName)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        transferDetailsDynamicView = contentView.findViewById(R.id.transferDetailsDynamicView)
        amountSummaryDynamicView = contentView.findViewById(R.id.amountSummaryDynamicView)

        val continueButton = contentView.findViewById<BaseWidgetView>(R.id.bankToCardReviewContinueBtn).widgetView as ButtonWidget
        continueButton.setTouchListener(continueBtnClickListener)

        val backButton = contentView.findViewById<BaseWidgetView>(R.id.bankToCardReviewBackBtn).widgetView as ButtonWidget
        backButton.setTouchListener(backBtnClickListener)

        val cancelButton = contentView.findViewById<BaseWidgetView>(R.id.bankToCardReviewCancelBtn).widgetView as ButtonWidget
        cancelButton.setTouchListener(cancelBtnClickListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate so it is already in place when the base class's
        // onCreate runs.
        vc_id = ReviewBankToCardTransfer::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.review_bank_to_card_transfer, container, false)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // All population below runs only when the page turns visible, so it repeats on each visit.
        if (menuVisible) {
            val fundsTransferNoteView = contentView.findViewById<BaseWidgetView>(R.id.fundsTransferNoteB2C)
            val isShowNachaFundTransferNote : String? =  AppManager.getCacheManager().showNachaFundTransferNote
            // The note shows only when the flag is "Y" and at least one of the business-days or
            // process-days shared values is non-empty. For example, flag "Y", business days empty,
            // and process days "2" gives VISIBLE.
            if ("Y".equals(isShowNachaFundTransferNote, ignoreCase = true) ) {
                if (moduleContainerCallback.getWidgetSharedData(WidgetSource.ACH_BUSINESS_DAYS.value).isNullOrEmpty()) {
                    if (moduleContainerCallback.getWidgetSharedData(WidgetSource.ACH_PROCESS_DAYS.value).isNullOrEmpty()) {
                        fundsTransferNoteView.visibility = View.GONE
                    } else {
                        fundsTransferNoteView.visibility = View.VISIBLE
                    }
                } else{
                    fundsTransferNoteView.visibility = View.VISIBLE

                }
            } else{

                fundsTransferNoteView.visibility = View.GONE
            }
            moduleContainerCallback.updateParentNavigation(
                context,
                ReviewBankToCardTransfer::class.java.simpleName
            )
            initializeFLVerifyScreen(
                transferDetailsDynamicView,
                true,
                1
            )

            // The detail row tagged "5" exists only after initializeFLVerifyScreen has populated
            // the layout, so this lookup must follow it.
            val transferTYpeWidget = transferDetailsDynamicView.findViewWithTag<BaseWidgetView>("5").widgetView as LabelWidget
            // The destination card must already be stored under this key as a CardDao, or the cast
            // fails.
            val cardDao = moduleContainerCallback.getSharedObjData(WidgetSource.B2C_CARD_ACCOUNT_TO.value) as CardDao
            // The label switches to alternate text only when the card type is "v" in any case and
            // the alternate message property is configured.
            if ("v".equals(cardDao.type, ignoreCase = true) && transferTYpeWidget.isPropertyConfigured(
                    PropertyId.ALTRNT_MSG_ID.propertyId
                )) {
                transferTYpeWidget.setAlternateText(true)
            }

            //populate amount summary dynamic view
            setDynamicView(DYNAMIC_FORM_AMOUNT_SUMMARY_VC, amountSummaryDynamicView)
        }
    }


    /**
     * Only delegates to the base implementation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
