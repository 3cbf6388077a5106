/*
 * Shows the last review step of adding or editing a payee and sends it to the server. Continue
 * checks for a shared "payee" object: if one exists it is an edit, otherwise an add. Both requests
 * first add "cardReferenceNo" to the shared "requestParams" map, show a progress dialog and
 * enqueue a PayeeService call. An error only hides the progress dialog. On success the cached
 * "reFetchPayees" flag is set to "Y" and the flow jumps to the matching success screen. The button
 * listeners are attached in onActivityCreated, and the dynamic verify view is rebuilt each time
 * the fragment becomes visible.
 */
package com.i2c.mcpcc.billpayment.fragments.payees.addeditmypayee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.billpayment.response.AddPayeeResponse
import com.i2c.mcpcc.billpayment.response.CardHolderPayee
import com.i2c.mcpcc.billpayment.response.UpdatePayeeResponse
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.billpay.service.PayeeService
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class AddPayeeReview : MCPBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate, so it is already set while the base onCreate
        // runs.
        vc_id = AddPayeeReview::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    /* Callbacks */

    private val btnContinueListener = IWidgetTouchListener { view ->
        val payee = moduleContainerCallback?.getSharedObjData("payee") as? CardHolderPayee
        // A shared "payee" object is present only for an edit; its absence means a new payee is
        // being added.
        if (payee != null) {
            (moduleContainerCallback?.getSharedObjData("requestParams") as? MutableMap<String, String?>)?.apply {
                put("payeeRequestInfo.payeeSerialNo", payee.payeeSrNo)
                // An edited payee must carry addressInfo, because the !! throws a
                // NullPointerException when it is null.
                put("payeeRequestInfo.addressSerialNo", payee.addressInfo!!.addressSrNo)
            }
            // The map is looked up again here rather than reused from the apply block, so
            // updatePayee receives whatever "requestParams" holds at this moment.
            updatePayee(moduleContainerCallback?.getSharedObjData("requestParams") as? MutableMap<String, String?>)
        } else {
            addPayee(moduleContainerCallback?.getSharedObjData("requestParams") as? MutableMap<String, String?>)
        }
    }

    private val btnBackListener = IWidgetTouchListener { view ->
        moduleContainerCallback?.goPrev()
    }

    private val btnCancelListener = IWidgetTouchListener { view ->
        moduleContainerCallback?.showDialogVC("CancelAddEditPayee", cancelCallBack)
    }

    private val cancelCallBack = object : DialogCallback {
        override fun onButtonClick(resText: String?, id: String?) {
            // Only a button result equal to "5", compared without case, leaves the screen; every
            // other result, including null, keeps the user here.
            if (resText != null && resText.equals("5", true)) {
                onBackPressed()
            }
        }

        override fun onTextChange(text: String?) {
        }
    }


    /* End Callbacks */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_add_my_payee_review, container, false)
        return contentView
    }

    /**
     * Each button is wired through safe casts, so a missing view or a widget that is not a
     * ButtonWidget leaves that button without a listener and raises no error.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (contentView?.findViewById(R.id.btnContinue) as? BaseWidgetView)?.widgetView?.let {
            (it as? ButtonWidget)?.setTouchListener(btnContinueListener)
        }

        (contentView?.findViewById(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView?.let {
            (it as? ButtonWidget)?.setTouchListener(btnCancelListener)
        }

        (contentView?.findViewById(R.id.btnBack) as? BaseWidgetView)?.widgetView?.let {
            (it as? ButtonWidget)?.setTouchListener(btnBackListener)
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) moduleContainerCallback?.updateParentNavigation(activity, AddPayeeReview::class.java.simpleName)
        // The hard cast requires the layout to hold llDynamicView as a LinearLayout; otherwise it
        // throws when the fragment becomes visible.
        if (menuVisible) {
            contentView?.let {
                initializeFLVerifyScreen((it.findViewById(R.id.llDynamicView) as LinearLayout), true, 1)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /* Service Calls */

    private fun addPayee(addPayeeParams: MutableMap<String, String?>?) {
        // When the params map is null, the put is skipped and the service call receives null.
        addPayeeParams?.put("cardReferenceNo", moduleContainerCallback?.getData("cardReferenceNo"))
        showProgressDialog()
        val call = ServiceLocator.getServiceManager()
            .getService(PayeeService::class.java)
            .addPayee(addPayeeParams)
        call.enqueue(object : RetrofitCallback<ServerResponse<AddPayeeResponse>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                // The base error handling runs first, then the progress dialog shown before the
                // call is dismissed.
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(t: ServerResponse<AddPayeeResponse>?) {
                hideProgressDialog()
                // Only the first entry of newPayeeSnoList is stored as
                // "payeeRequestInfo.payeeSerialNo" in the map passed in. A null or empty list
                // leaves that key unchanged.
                if (!t?.responsePayload?.newPayeeSnoList.isNullOrEmpty()) {
                    addPayeeParams?.put(
                        "payeeRequestInfo.payeeSerialNo",
                        t!!.responsePayload?.newPayeeSnoList?.get(0)
                    )
                }
                // Both success paths set this cache flag before navigating.
                CacheManager.getInstance().addWidgetData("reFetchPayees", "Y")
                moduleContainerCallback?.jumpTo("AddPayeeSuccess")
            }
        })

    }

    private fun updatePayee(editPayeeParams: MutableMap<String, String?>?) {
        editPayeeParams?.put("cardReferenceNo", moduleContainerCallback?.getData("cardReferenceNo"))
        showProgressDialog()
        val call = ServiceLocator.getServiceManager()
            .getService(PayeeService::class.java)
            .updatePayee(editPayeeParams)
        call.enqueue(object : RetrofitCallback<ServerResponse<UpdatePayeeResponse>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(t: ServerResponse<UpdatePayeeResponse>?) {
                hideProgressDialog()
                CacheManager.getInstance().addWidgetData("reFetchPayees", "Y")

                // "payeeAddressSrNo" is written back with the value it currently holds in widget
                // shared data.
                moduleContainerCallback?.addWidgetSharedData(
                    "payeeAddressSrNo",
                    moduleContainerCallback?.getWidgetSharedData("payeeAddressSrNo")
                )
                moduleContainerCallback?.jumpTo("EditPayeeSuccess")
            }
        })
    }
    /* End Service Calls */
}
