/*
 * Shows the screen that follows a successful payee add and offers two next steps. "Add another
 * payee" copies the custom-payee flag from module data into the cache, then clears module and
 * shared data, marks "payeeSuccess" and jumps back to "AddPayee". "Pay bill" builds a
 * CardHolderPayee from the shared "requestParams" map and opens the "m_BillPay" menu fragment on
 * top. It passes that fragment the payee and this screen as the "addEditSystemPayeeCallback". When
 * that task completes, onTaskComplete takes the user back.
 */
package com.i2c.mcpcc.billpayment.fragments.payees.addeditmypayee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.billpayment.response.AddressInfo
import com.i2c.mcpcc.billpayment.response.CardHolderPayee
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class AddPayeeSuccess : MCPBaseFragment(),MCPBaseFragment.TaskCompleteCallback {
    /**
     * The same key is read from module data and written to the cache, so the flag outlives the
     * clear below.
     */
    private val addCustomPayeeFromSystemPayee = "ADD_CUSTOM_PAYEE_FROM_SYSTEM_PAYEE"
    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = AddPayeeSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    /* Callbacks */

    private val btnAddAnotherPayeeListener = IWidgetTouchListener { view ->
        if ("Y".equals(moduleContainerCallback.getData(addCustomPayeeFromSystemPayee),
                true)
        ) {
            // The flag is copied to the cache before clearData runs, because clearData would erase
            // the module-data copy.
            CacheManager.getInstance().addWidgetData(addCustomPayeeFromSystemPayee, "Y")
        }

        moduleContainerCallback.clearData()
        baseModuleCallBack.clearSharedData()
        // "payeeSuccess" is added after both clears, so it is the only module data that "AddPayee"
        // starts with.
        moduleContainerCallback.addData("payeeSuccess","Y")
        moduleContainerCallback.jumpTo("AddPayee")
    }

    private val btnPayBillListener = IWidgetTouchListener { view ->
        @Suppress("UNCHECKED_CAST")
        val map = moduleContainerCallback.getSharedObjData("requestParams")
                // The cast yields null if "requestParams" is missing or is not a map; setPayeeObj
                // then returns a payee whose mapped fields are all null.
                as? Map<String, String>
        val payeeObj = setPayeeObj(map)
        val myDashboardItem = DashboardMenuItem()
        myDashboardItem.setTaskId("m_BillPay")
        val addEditFragment = AppUtils.createFragmentForMenu(activity,myDashboardItem)
        // The payee and callback are handed over only when the created fragment is a
        // ModuleContainer; otherwise the tap does nothing visible.
        if (addEditFragment is ModuleContainer) {
            addEditFragment.addSharedDataObj("myPayeeObj",payeeObj)
            // Registering this fragment lets onTaskComplete close the success screen once the
            // bill-pay module reports completion.
            addEditFragment.addSharedDataObj("addEditSystemPayeeCallback",this)
            addFragmentOnTop(addEditFragment)
        }
    }

    /**
     * Each request-parameter key is copied to its payee or address field, and a missing key
     * becomes null. payeeId and addressSrNo are always null.
     */
    private fun setPayeeObj(map:Map<String,String>?):CardHolderPayee{
        val payee = CardHolderPayee()
        payee.payeeNick = map?.get("payeeRequestInfo.nickName")
        payee.consumerAccountNumber =
                map?.get("payeeRequestInfo.payeeAccountNumber")
        payee.payeeName = map?.get("payeeRequestInfo.payeeName")
        payee.payeeId = null
        payee.payeeSrNo = map?.get("payeeRequestInfo.payeeSerialNo")
        payee.alwdCardCat4CustomPayee = map?.get("alwdCardCat4CustomPayee")
        val addressInfo = AddressInfo()
        addressInfo.addressSrNo=null
        addressInfo.city = map?.get("payeeRequestInfo.payeeCity")
        addressInfo.street1 = map?.get("payeeRequestInfo.payeeStreet1")
        addressInfo.zipCode = map?.get("payeeRequestInfo.payeeZip")
        addressInfo.state = map?.get("payeeRequestInfo.payeeState")
        payee.addressInfo = addressInfo
        return payee
    }



    /* End Callbacks */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_add_my_payee_success, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (contentView?.findViewById(R.id.btnAddAnotherPayee) as? BaseWidgetView)?.widgetView?.let {
            (it as? ButtonWidget)?.setTouchListener(btnAddAnotherPayeeListener)
        }

        (contentView?.findViewById(R.id.btnPayBill) as? BaseWidgetView)?.widgetView?.let {
            (it as? ButtonWidget)?.setTouchListener(btnPayBillListener)
        }
    }

    /**
     * Any data passed back is ignored; completion only triggers back navigation.
     */
    override fun onTaskComplete(vararg data: Any?) {
        onBackPressed()
    }

    /**
     * A cancelled bill-pay task leaves this screen open and unchanged.
     */
    override fun onTaskCancel() {

    }
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The parent navigation is updated only when the fragment becomes visible, not when it is
        // hidden.
        if (menuVisible) moduleContainerCallback.updateParentNavigation(
            activity, AddPayeeSuccess::class.java
                .simpleName
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Always returns true for a left-button click, whatever the screen state.
     */
    override fun onLeftButtonClicked(): Boolean {
        return true
    }
}
