/*
 * Runs the review step of adding or editing a system payee inside a module container. Continue
 * chooses update when a "payee" object is shared and add otherwise. Both paths put cardReferenceNo
 * into the shared "requestParams" map, show a progress dialog and call PayeeService. On success
 * they set "reFetchPayees" to "Y" in the cache and jump to "AddEditSystemPayeeSuccess". On error
 * they only hide the dialog after the base handling. Back returns to the previous step, and Cancel
 * asks for confirmation through a dialog. The review form is rebuilt each time the fragment
 * becomes visible.
 */
package com.i2c.mcpcc.billpayment.fragments.payees.addeditsystempayee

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

class AddEditSystemPayeeReview : MCPBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = AddEditSystemPayeeReview::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.fragment_add_system_payee_review, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val btnContinue = contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView
        (btnContinue?.getWidgetView() as? ButtonWidget)?.setTouchListener(btnContinueListener)

        val btnCancel = contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView
        (btnCancel?.getWidgetView() as? ButtonWidget)?.setTouchListener(btnCancelListener)

        val btnBack = contentView.findViewById<View>(R.id.btnBack) as? BaseWidgetView
        (btnBack?.getWidgetView() as? ButtonWidget)?.setTouchListener(btnBackListener)
    }

    private val btnContinueListener = IWidgetTouchListener {
        val payee = moduleContainerCallback?.getSharedObjData("payee") as? CardHolderPayee
        // A shared payee means an existing one is being edited; without it a new payee is added.
        if (payee != null) { //Update payee
            val payeeParams = moduleContainerCallback?.getSharedObjData("requestParams") as? MutableMap<String, String?>
            // Adds the existing serial number to the request map read from "requestParams", and
            // updatePayee then reads that same key again.
            payeeParams?.put("payeeRequestInfo.payeeSerialNo", payee.payeeSrNo)
            updatePayee(moduleContainerCallback?.getSharedObjData("requestParams") as? MutableMap<String, String?>)
        } else { //Add Payee
            addPayee(moduleContainerCallback?.getSharedObjData("requestParams") as? MutableMap<String, String?>)
        }
    }

    private fun addPayee(addPayeeParams: MutableMap<String, String?>?) {
        // Adds the card reference to the request; if the params are null, the add call is still
        // made with null.
        addPayeeParams?.put("cardReferenceNo", moduleContainerCallback?.getData("cardReferenceNo"))
        showProgressDialog()
        ServiceLocator.getServiceManager()
                .getService(PayeeService::class.java)
                .addPayee(addPayeeParams)
                .enqueue(object : RetrofitCallback<ServerResponse<AddPayeeResponse>>(activity) {
                    // The response body is not read; any success marks the payee list for
                    // refetching and moves on.
                    override fun onSuccess(addPayeeResponse: ServerResponse<AddPayeeResponse>?) {
                        hideProgressDialog()
                        CacheManager.getInstance().addWidgetData("reFetchPayees", "Y")
                        moduleContainerCallback?.jumpTo("AddEditSystemPayeeSuccess")

                    }

                    // The progress dialog is hidden after the base error handling, and the user
                    // stays on this review screen.
                    override fun onError(responseCode: ResponseCodes) {
                        super.onError(responseCode)
                        hideProgressDialog()
                    }
                })
    }

    /**
     * Mirrors addPayee, but the update endpoint is used and the params map is changed after
     * success.
     */
    private fun updatePayee(editPayeeParams: MutableMap<String, String?>?) {
        editPayeeParams?.put("cardReferenceNo", moduleContainerCallback?.getData("cardReferenceNo"))
        showProgressDialog()
        ServiceLocator.getServiceManager()
                .getService(PayeeService::class.java)
                .updatePayee(editPayeeParams)
                .enqueue(object : RetrofitCallback<ServerResponse<UpdatePayeeResponse>>(activity) {
                    override fun onSuccess(updatePayeeResponse: ServerResponse<UpdatePayeeResponse>?) {
                        hideProgressDialog()
                        // Writes the payee name from widget shared data into the passed map, so
                        // anything still holding that map sees the new value.
                        editPayeeParams?.put("payeeRequestInfo.payeeName", moduleContainerCallback?.getWidgetSharedData("payeeName"))
                        CacheManager.getInstance().addWidgetData("reFetchPayees", "Y")
                        moduleContainerCallback?.jumpTo("AddEditSystemPayeeSuccess")
                    }

                    override fun onError(responseCode: ResponseCodes) {
                        super.onError(responseCode)
                        hideProgressDialog()
                    }
                })
    }

    private val btnBackListener = IWidgetTouchListener {
        moduleContainerCallback?.goPrev()
    }

    private val btnCancelListener = IWidgetTouchListener {
        // The dialog's button choice comes back through cancelCallBack below.
        moduleContainerCallback?.showDialogVC("CancelAddEditSystemPayee", cancelCallBack)
    }

    private val cancelCallBack = object : DialogCallback {
        // Typed text is ignored; this dialog only reacts to button taps.
        override fun onTextChange(textFieldContent: String?) {
        }

        override fun onButtonClick(buttonTag: String?, buttonText: String?) {
            // The tag is compared ignoring case, and only "5" leaves the flow; any other tag
            // closes nothing.
            if (buttonTag?.equals("5", true) == true)
                onBackPressed()
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(activity, AddEditSystemPayeeReview::class.java.simpleName)
            // The form is rebuilt on every visibility change, but only once the content view
            // exists.
            contentView?.let {
                //Initialize form to show review screen
                val formInitializerLinearLayout = it.findViewById<LinearLayout>(R.id.llDynamicView)
                initializeFLVerifyScreen(formInitializerLinearLayout, true, 1);
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
