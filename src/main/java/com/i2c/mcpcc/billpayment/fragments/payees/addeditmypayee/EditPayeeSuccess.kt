/*
 * Shows the confirmation screen after a payee edit and lets the user go straight on to paying a
 * bill for that payee. When Pay Bill is tapped, the listener reads the "requestParams" map shared
 * by the module container and builds a CardHolderPayee, with its address, from it. It then opens
 * the "m_BillPay" module on top, passing that payee and this fragment as shared data. When that
 * module reports completion through onTaskComplete, this screen closes itself with a back press.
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
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class EditPayeeSuccess : MCPBaseFragment(), MCPBaseFragment.TaskCompleteCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The id is set before calling super so it already holds this class's name when the base
        // onCreate runs.
        vc_id = EditPayeeSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View {
        contentView = inflater.inflate(R.layout.fragment_edit_my_payee_success, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both casts are safe calls, so a missing view or a non-button widget leaves Pay Bill
        // without a listener instead of throwing.
        val btnPayBill = contentView.findViewById<View>(R.id.btnPayBill) as? BaseWidgetView
        (btnPayBill?.getWidgetView() as? ButtonWidget)?.setTouchListener(btnPayBillListener)
    }

    /**
     * Copies the edit request's form values into a fresh payee; a null map yields a payee whose
     * fields are all null, never a null result.
     */
    private fun setPayeeObj(params: Map<String, String?>?): CardHolderPayee {
        val payee = CardHolderPayee()
        payee.payeeNick = params?.get("payeeRequestInfo.nickName")
        payee.consumerAccountNumber = params?.get("payeeRequestInfo.payeeAccountNumber")
        payee.payeeName = params?.get("payeeRequestInfo.name")
        // The id is always cleared here, whatever the request held.
        payee.payeeId = null
        payee.payeeSrNo = params?.get("payeeRequestInfo.payeeSerialNo")
        payee.alwdCardCat4CustomPayee =  params?.get("alwdCardCat4CustomPayee")
        val address = AddressInfo()
        // The address serial number comes from widget shared data, not from the request map.
        address.addressSrNo = moduleContainerCallback?.getWidgetSharedData("payeeAddressSrNo")
        address.city = params?.get("payeeRequestInfo.payeeCity")
        address.street1 = params?.get("payeeRequestInfo.payeeStreet1")
        address.zipCode = params?.get("payeeRequestInfo.payeeZip")
        address.state = params?.get("payeeRequestInfo.payeeState")
        payee.addressInfo = address
        return payee
    }

    private val btnPayBillListener = IWidgetTouchListener {
        // An unchecked cast: if the shared object is not a Map, params is null and an empty payee
        // is still passed on.
        val params = moduleContainerCallback?.getSharedObjData("requestParams") as? Map<String, String?>
        val payee = setPayeeObj(params)
        val menuItem = DashboardMenuItem()
        menuItem.taskId = "m_BillPay"
        val frag = AppUtils.createFragmentForMenu(activity, menuItem)
        // If the created fragment is not a ModuleContainer, the tap does nothing.
        if (frag is ModuleContainer) {
            frag.addSharedDataObj("myPayeeObj", payee)
            // Registers this fragment as the callback so the bill-pay flow can reach
            // onTaskComplete.
            frag.addSharedDataObj("addEditSystemPayeeCallback", this)
            addFragmentOnTop(frag)
        }
    }

    override fun onLeftButtonClicked(): Boolean {
        return true
    }

    override fun onTaskCancel() {

    }

    /**
     * Once the opened flow finishes, this success screen is popped as well.
     */
    override fun onTaskComplete(vararg data: Any?) {
        onBackPressed()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(activity, EditPayeeSuccess::class.java.simpleName)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
