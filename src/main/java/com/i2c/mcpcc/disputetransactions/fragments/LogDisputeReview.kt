/*
 * Reads what earlier steps of the dispute flow left in the module container: the selected card and
 * transactions, email consent, card usage answers and the dispute type code. Whenever the page
 * becomes visible it shows the transaction count and summed amount. On Submit it sends everything
 * as text parts of one multipart logDispute call. Nothing is cached in fields: each refresh and
 * each submit reads the shared data again, so edits made on earlier pages are picked up. A success
 * dialog then ends the flow.
 */
package com.i2c.mcpcc.disputetransactions.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.model.DisputeSuccessResponse
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.network.dispute.DisputeLogService
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest
import com.i2c.mobile.base.dialog.DialogManager
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Last step of the old dispute flow: shows how many transactions are disputed and for what total,
 * and submits the dispute (type, transactions with their reasons and amounts, card usage answers,
 * consent). The case number the server gives is shown, then the user goes back to card activity.
 */
class LogDisputeReview : MCPBaseFragment() {

    /**
     * vc_id is assigned before super.onCreate, so it already holds "LogDisputeReview" while the
     * base class's creation runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = LogDisputeReview::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is kept in contentView; onActivityCreated and setMenuVisibility find their
        // widgets through it.
        contentView = inflater.inflate(R.layout.fragment_log_dispute_review, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // After the base set-up, Submit and Cancel get their listeners. Each widget is safe-cast,
        // so a slot holding another widget type just gets no listener. Cancel's id comes from the
        // base library's R, not the app's.
        super.onActivityCreated(savedInstanceState)
        (contentView.findViewById<BaseWidgetView>(R.id.btnSubmit).widgetView as? ButtonWidget)
            ?.setTouchListener(IWidgetTouchListener { submit() })
        (contentView.findViewById<BaseWidgetView>(com.i2c.mobile.R.id.btnCancel).widgetView as? ButtonWidget)
            ?.setTouchListener(IWidgetTouchListener { onBackPressed() })
    }

    /**
     * Missing or non-list shared data gives an empty list, so the count label reads "0". Element
     * types are not checked by this cast.
     */
    @Suppress("UNCHECKED_CAST")
    private fun transactions(): List<TransactionHistory> =
        moduleContainerCallback.getSharedObjData("DisputeSelectedTrans") as? List<TransactionHistory> ?: emptyList()

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Skips calls that come before the view exists. With three selected transactions the count
        // label reads "3". A missing card passes a null currency code and symbol to setAmountText.
        if (menuVisible && view != null) {
            val card = moduleContainerCallback.getSharedObjData("DisputeSelectedCard") as? CardDao
            (contentView.findViewById<BaseWidgetView>(R.id.lblTransCount).widgetView as? LabelWidget)
                ?.text = transactions().size.toString()
            (contentView.findViewById<BaseWidgetView>(R.id.lblTotalAmount).widgetView as? LabelWidget)
                ?.setAmountText(card?.currencyCode, card?.currencySymbol, MCPMethods.sumDisputeAmounts(transactions()).toString())
        }
    }

    private fun submit() {
        // Every form field below is sent as a plain-text part with this media type.
        val text = "text/plain"
        val card = moduleContainerCallback.getSharedObjData("DisputeSelectedCard") as? CardDao
        val params: MutableMap<String, RequestBody> = HashMap()
        // With no shared card, an empty reference number is sent rather than leaving the part out.
        params["cardReferenceNo"] = (card?.cardReferenceNo ?: "").toRequestBody(text.toMediaTypeOrNull())
        // The dispute type code is read as string data (getData), not as a shared object; when
        // absent it is sent empty.
        params["disputeReqObj.dispTypeCode"] =
            (moduleContainerCallback.getData("SelectedDisputeReason") ?: "").toRequestBody(text.toMediaTypeOrNull())
        (moduleContainerCallback.getSharedObjData("DisputeConsent") as? String)?.let {
            // Consent is added only when it was shared as a String; otherwise the part is left
            // out.
            params["disputeReqObj.emailConsent"] = it.toRequestBody(text.toMediaTypeOrNull())
        }
        // Each transaction's reason and amount is added as parts built by MCPMethods from the
        // current selection.
        params.putAll(MCPMethods.buildDisputeReasonParams(transactions(), text))
        @Suppress("UNCHECKED_CAST")
        (moduleContainerCallback.getSharedObjData("DisputeCardUsageInfo") as? List<DynamicQuestionRequest>)?.let {
            // Card usage answers are added only when that list was shared.
            params.putAll(MCPMethods.getDisputeInfoParamsMap(it, text))
        }
        showProgressDialog()
        // The part list is empty, so only the text map is sent, with no files.
        AppManager.getServiceManager().getService(DisputeLogService::class.java)
            .logDispute(ArrayList<MultipartBody.Part>(), params)
            .enqueue(object : RetrofitCallback<ServerResponse<DisputeSuccessResponse?>?>(activity) {
                override fun onError(responseCode: ResponseCodes) {
                    // Hides the progress dialog, then leaves the error to RetrofitCallback's own
                    // handling.
                    hideProgressDialog()
                    super.onError(responseCode)
                }

                override fun onSuccess(response: ServerResponse<DisputeSuccessResponse?>?) {
                    hideProgressDialog()
                    // The message comes from the local text store. "\$CaseNo\$" is escaped so that
                    // the literal $CaseNo$ placeholder is replaced; the case number is empty when
                    // the payload lacks one.
                    DialogManager.showDialog(activity, RoomDataBaseUtil.getMessageText("act_dispute_logged")
                        .replace("\$CaseNo\$", response?.responsePayload?.icmCaseSrNo ?: "")) {
                        // Runs when the dialog's action fires and returns to the m_TransHistory
                        // module on the back stack.
                        jumpToBackStackModule("m_TransHistory")
                    }
                }
            })
    }
}
