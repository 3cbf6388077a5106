/*
 * Shows an informational message in a web view that does not take touches, with Proceed and Cancel
 * buttons. Proceed sends the current card's reference number to the dispute-types service. When
 * the response carries a dispute types map, it stores that payload in the module container's
 * shared data under the helper's payload key and jumps to dispute type selection. Cancel goes
 * back. Whenever the fragment becomes visible and the container's "manageDispute" value is "Y", it
 * goes straight to the attachments screen instead. vc_id is set before the base onCreate, and the
 * UI is wired in onActivityCreated, after onCreateView has set contentView.
 */
package com.i2c.mcpcc.logdispute.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.network.dispute.DisputeLogService
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.WebKitWidget
import java.util.concurrent.ConcurrentHashMap

class ClaimResolver : MCPBaseFragment() {

    private val logDisputeHelper by lazy { DisputeFragmentHelper() }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The check runs each time the fragment turns visible, so the redirect can happen again on
        // later visits. Only the exact value "Y" redirects.
        if (menuVisible) {
            val data = moduleContainerCallback?.getData("manageDispute")
            if (!data.isNullOrEmpty() && (data == "Y")) {
                moduleContainerCallback?.jumpTo(DisputeAttachments::class.java.simpleName)
            }
        }
    }

    private fun initUI() {
        //web kit widget
        (contentView.findViewById<View>(R.id.webKitViewDispute) as? BaseWidgetView)?.widgetView
            ?.let { it as? WebKitWidget }
            ?.let { it: WebKitWidget ->
                it.html = RoomDataBaseUtil.getMessageText("13262")
                it.setView()
                // Touch is turned off, so the web view only displays the message.
                it.touchWebView?.setTouchEnable(false)
            }
        //proceed button
        (contentView.findViewById<View>(R.id.btnProceed) as? BaseWidgetView)?.widgetView
            ?.let { it as? ButtonWidget }
            ?.let {
                it.setTouchListener {
                    proceedClaim()
                }
            }
        //btn cancel
        (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView
            ?.let { it as? ButtonWidget }
            ?.let {
                it.setTouchListener {
                    onBackPressed()
                }
            }
    }

    private fun proceedClaim() {
        // With no current card nothing happens: no request is sent and no progress dialog is
        // shown.
        SessionCache.getInstance2().currentCard?.let {
            val requestMap: MutableMap<String, String> = ConcurrentHashMap()
            // The card reference is added only when it is non-empty; otherwise an empty map is
            // sent. toString() keeps the value non-null, which ConcurrentHashMap requires.
            if (!it.cardReferenceNo.isNullOrEmpty()) {
                requestMap["cardReferenceNo"] = it.cardReferenceNo.toString()
            }
            val callServer =
                AppManager.getServiceManager().getService(DisputeLogService::class.java)
                    .getDisputeTypes(requestMap)

            // The progress dialog is shown before the call is enqueued and hidden in both
            // onSuccess and onError.
            showProgressDialog()
            callServer.enqueue(object :
                    RetrofitCallback<ServerResponse<LogDisputeData?>>(activity) {
                    override fun onSuccess(serverResponse: ServerResponse<LogDisputeData?>?) {
                        // If the response, its payload or the types map is null, the fragment does
                        // not navigate, but the progress dialog is still hidden.
                        if (serverResponse != null && serverResponse.responsePayload != null && serverResponse.responsePayload?.disputeTypesMap != null) {
                            moduleContainerCallback?.addSharedDataObj(
                                logDisputeHelper.disputePayloadKey,
                                serverResponse.responsePayload
                            )
                            // The payload is stored before the jump so the selection screen can
                            // read it from shared data.
                            moduleContainerCallback?.jumpTo(DisputeTypeSelection::class.java.simpleName)
                        }
                        hideProgressDialog()
                    }

                    override fun onError(responseCode: ResponseCodes?) {
                        super.onError(responseCode)
                        hideProgressDialog()
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already there when the base onCreate runs.
        vc_id = ClaimResolver::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        contentView = inflater.inflate(R.layout.fragment_claim_resolver, container, false)
        // Kept in contentView because initUI finds its widgets through it.
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
