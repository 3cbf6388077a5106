/*
 * Shows the success screen that follows adding a system payee, inside a module container that
 * supplies shared data and navigation. onCreateView inflates the layout into contentView, and
 * onActivityCreated then finds the title and description labels and the two buttons in it and
 * attaches their touch listeners. "Add another payee" sets a cache flag and goes back. "Pay bill"
 * builds a CardHolderPayee from the container's "requestParams" map and opens the bill pay module,
 * fetching review info first when the session's billingInquiryReq flag is true. setMenuVisibility
 * changes buttons, texts and navigation depending on whether the container holds a CardHolderPayee
 * under "payee".
 */
package com.i2c.mcpcc.billpayment.fragments.payees.addeditsystempayee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.i2c.mcpcc.billpay.service.PayeeService
import com.i2c.mcpcc.billpayment.response.AddressInfo
import com.i2c.mcpcc.billpayment.response.CardHolderPayee
import com.i2c.mcpcc.billpayment.response.ReviewPayeeInfoResponse
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * A  fragment representing successful Add My payee / Success.
 *
 */
class AddEditSystemPayeeSuccess : MCPBaseFragment(), MCPBaseFragment.TaskCompleteCallback {

    /**
     * Each label is the inner widget view of a BaseWidgetView, and is null if the found view or
     * its inner view has another type.
     */
    private var tvSuccessTitle: LabelWidget? = null
    private var tvSuccessDescription: LabelWidget? = null
    private var btnAddAnotherPayee: BaseWidgetView? = null
    private var btnPayBill: BaseWidgetView? = null
    /**
     * Comma-separated value written into the WIDGET_MARGIN_ANDROID property of the pay bill button
     * when the add-another button is hidden.
     */
    private val btnUpdatedMarginPayBill: String = "20,20,20,30"

    override fun onLeftButtonClicked(): Boolean {
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // contentView!! depends on onCreateView having stored the inflated layout first, and
        // throws if it is still null.
        tvSuccessTitle =
            (contentView!!.findViewById<View>(R.id.tvSuccessTitle) as? BaseWidgetView)?.widgetView as? LabelWidget
        tvSuccessDescription =
            (contentView!!.findViewById<View>(R.id.tvSuccessDescription) as? BaseWidgetView)?.widgetView as? LabelWidget

        btnAddAnotherPayee =
            contentView!!.findViewById(R.id.btnAddAnotherPayee)
        (btnAddAnotherPayee?.widgetView as? ButtonWidget)?.setTouchListener(btnAddAnotherPayeeListener)

        btnPayBill =
            contentView!!.findViewById(R.id.btnPayBill)
        (btnPayBill?.widgetView as? ButtonWidget)?.setTouchListener(btnPayBillListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate, so it already holds "AddEditSystemPayeeSuccess"
        // when the base onCreate runs.
        vc_id = AddEditSystemPayeeSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        contentView = inflater.inflate(R.layout.fragment_add_my_payee_success, container, false)

        return contentView
    }

    // Base fragment methods
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Initialize click listener of add another payee button
     */
    private val btnAddAnotherPayeeListener =
        IWidgetTouchListener { _ ->
            CacheManager.getInstance()
                .addWidgetData("ADD_ANOTHER_SYSTEM_PAYEE", "Y")
            // The flag is stored as "Y" under ADD_ANOTHER_SYSTEM_PAYEE in the widget data cache
            // before leaving this screen.
            onBackPressed()
        }

    /**
     * Initialize click listener of pay bill button
     */
    private val btnPayBillListener =
        IWidgetTouchListener { _ ->
            val recParams =
                moduleContainerCallback?.getSharedObjData("requestParams") as? Map<String, String>
            var payeeObj: CardHolderPayee
            payeeObj = setPayeeObj(recParams)

            val dashboardMenuItem = DashboardMenuItem()
            dashboardMenuItem.taskId = "m_BillPay"
            // The fragment is created for task "m_BillPay", and shared objects are added only if
            // it turns out to be a ModuleContainer.
            val selectFragment = AppUtils.createFragmentForMenu(activity, dashboardMenuItem)
            if (selectFragment is ModuleContainer) {
                selectFragment.addSharedDataObj("myPayeeObj", payeeObj)
                selectFragment.addSharedDataObj("addEditSystemPayeeCallback", this@AddEditSystemPayeeSuccess)
            }

            // With the flag true, the bill pay fragment is opened only after the review call
            // succeeds; otherwise it is pushed at once.
            if(Methods.isTrueFlag(ServiceLocator.getAppSessionHolder().billingInquiryReq))
                reviewPayeeInfo(payeeObj,selectFragment)
            else
                addFragmentOnTop(selectFragment)
        }

    /**
     * Returns without a call when payeeObj is null. The progress dialog shown here is hidden on
     * both success and error.
     */
    private fun reviewPayeeInfo(payeeObj: CardHolderPayee?, selectFragment: BaseFragment?) {
        if (payeeObj == null)
            return
        showProgressDialog()
        val payeeService = ServiceLocator.getServiceManager().getService(PayeeService::class.java)
        // The request takes the container's "cardReferenceNo" along with the payee's account
        // number and serial number.
        val call = payeeService.getReviewPayeeInfo(
            moduleContainerCallback?.getData("cardReferenceNo"),
            payeeObj.consumerAccountNumber,
            payeeObj.payeeSrNo
        )

        call.enqueue(object : RetrofitCallback<ServerResponse<ReviewPayeeInfoResponse>>(activity) {
            override fun onSuccess(payeeInfoResponse: ServerResponse<ReviewPayeeInfoResponse>?) {
                hideProgressDialog()
                // A null response only hides the dialog, and a fragment that is not a
                // ModuleContainer is never shown on this path.
                payeeInfoResponse?.let {
                    if (selectFragment is ModuleContainer) {
                        selectFragment.addSharedDataObj(
                            "myReviewPayeeObj",
                            it.responsePayload
                        )
                        // Alongside the review payload, the bill pay container receives the
                        // "FrmMyPayees" value "Y".
                        selectFragment.addData(
                            "FrmMyPayees",
                            "Y"
                        )
                        addFragmentOnTop(selectFragment)
                    }
                }
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    /**
     * Copies "payeeRequestInfo.*" entries (plus "allowedCategory") into a new payee. Each missing
     * key leaves its field null, and payeeId is always set to null.
     */
    private fun setPayeeObj(recMap: Map<String, String>?): CardHolderPayee {
        val payeeObj = CardHolderPayee()
        payeeObj.payeeNick = recMap?.get("payeeRequestInfo.nickName")
        payeeObj.consumerAccountNumber =
            recMap?.get("payeeRequestInfo.payeeAccountNumber")
        payeeObj.payeeName =
            recMap?.get("payeeRequestInfo.payeeName")
        payeeObj.payeeId = null
        payeeObj.payeeSrNo =
            recMap?.get("payeeRequestInfo.payeeSerialNo")
        payeeObj.allowedCategory = recMap?.get("allowedCategory")

        // The address object is always attached, even when every one of its fields is null.
        val address = AddressInfo()
        address.addressSrNo =
            recMap?.get("payeeRequestInfo.addressSerialNo")
        address.city = recMap?.get("payeeRequestInfo.payeeCity")
        address.street1 = recMap?.get("payeeRequestInfo.payeeStreet1")
        address.zipCode = recMap?.get("payeeRequestInfo.payeeZip")
        address.state = recMap?.get("payeeRequestInfo.payeeState")
        payeeObj.addressInfo = address

        return payeeObj
    }

    /**
     * Base fragment visibility callback methods, Configurations should be done over here
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        // The configuration runs only when the fragment becomes visible. Hiding it changes
        // nothing.
        if (menuVisible) {
            // A CardHolderPayee under "payee" hides the add-another button, gives the pay bill
            // button the new margin and sets titles from message texts.
            if (moduleContainerCallback?.getSharedObjData("payee") is CardHolderPayee) {
                //Hide Add another payee Button
                btnAddAnotherPayee?.visibility = View.GONE
                btnPayBill?.updateWidgetProperties(PropertyId.WIDGET_MARGIN_ANDROID.propertyId, btnUpdatedMarginPayBill)
                // The widget is redrawn so the margin change takes effect, and the touch listener
                // is then set again on the widget view present after the redraw.
                btnPayBill?.redrawWidget()
                (btnPayBill?.widgetView as? ButtonWidget)?.setTouchListener(btnPayBillListener)

                tvSuccessTitle?.setText(RoomDataBaseUtil.getMessageText("11177"))
                tvSuccessDescription?.setText(RoomDataBaseUtil.getMessageText("11178"))

                // If the container returns no map, the put below is skipped and null is passed to
                // updateParentNavigation.
                var updatedPropMap =
                    moduleContainerCallback?.getUpdatedVCProps(AddEditSystemPayeeSuccess::class.java.simpleName)
                var updatedPropObj = ViewControllerDao()
                updatedPropObj.valueType = "value"
                updatedPropObj.propertyValue = RoomDataBaseUtil.getMessageText("11175")
                updatedPropObj.propertyId = "vc_title_msg_id"
                updatedPropObj.vcId = AddEditSystemPayeeSuccess::class.java.simpleName
                // dashboardMenuItem here is the fragment's inherited property, not the local item
                // created in the pay bill listener.
                updatedPropObj.taskId = dashboardMenuItem.taskId
                updatedPropMap?.put("vc_title_msg_id", updatedPropObj)

                moduleContainerCallback?.updateParentNavigation(
                    context,
                    updatedPropMap,
                    AddEditSystemPayeeSuccess::class.java.simpleName,
                    true,
                    false
                )
            } else {
                // Without a CardHolderPayee, the default navigation for this screen is used and
                // the add-another button is made visible again.
                moduleContainerCallback?.updateParentNavigation(
                    activity,
                    AddEditSystemPayeeSuccess::class.java.simpleName
                )
                btnAddAnotherPayee?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Base fragment callback methods for task complete, cancel and failure
     */
    override fun onTaskComplete(vararg data: Any?) {
        // Goes back whatever data is passed in.
        onBackPressed()
    }

    /**
     * Cancelling has no effect on this screen.
     */
    override fun onTaskCancel() {
    }
}
