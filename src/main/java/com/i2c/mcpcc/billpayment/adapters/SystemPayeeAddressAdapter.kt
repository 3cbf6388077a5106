/*
 * Lists the address entries of one payee list, one row per AddressInfo, for use in a RecyclerView.
 * Each row shows the formatted address, hiding its container when the address is empty, and has
 * add-to-my-payees and pay-bill buttons. A button press stores the row index as "position" in the
 * module container data and tags the clicked view with the whole PayeesList, then forwards to the
 * caller's listener. Widget properties are read from the database on first holder creation and
 * shared by every later holder.
 */
package com.i2c.mcpcc.billpayment.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.billpayment.response.AddressInfo
import com.i2c.mcpcc.billpayment.response.PayeesList
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

class SystemPayeeAddressAdapter(
    private val parentFragment: BaseFragment?,
    private val payeesList: PayeesList?,
    private val btnAddToMyPayeeClickListener: View.OnClickListener?,
    private val payBillCallBack: View.OnClickListener?

) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Cached property map handed to each view holder, so rows do not query the database again.
     */
    private var appWidgetsPropertiesItemMyPayee: Map<String, Map<String, String>>? = null

    /**
     * Taken once at construction; a null list gives an item count of 0.
     */
    private val addressInfoList: MutableList<AddressInfo>? = payeesList?.addressInfoList


    override fun getItemCount(): Int {
        return addressInfoList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as? ViewHolderSystemPayeeAddress
        val addressInfo = addressInfoList?.get(position)
        val address = addressInfo?.getAddressForSystemPayee(parentFragment?.context)

        // An empty or null address still keeps its row and buttons; only the address container is
        // hidden.
        if (address.isNullOrEmpty()) {
            viewHolder?.payeeAddressContainer?.visibility = View.GONE
        } else {
            viewHolder?.payeeAddressContainer?.visibility = View.VISIBLE
        }

        viewHolder?.tvAddress?.setText(address)

        // Listeners receive just the PayeesList through the tag, so the row index reaches them
        // only through the string "position", such as "2". It is written only when the parent
        // fragment is an MCPBaseFragment.
        viewHolder?.btnAddToMyPayee?.setTouchListener {
            if (parentFragment is MCPBaseFragment)
                (parentFragment).moduleContainerCallback?.addData("position", "${position}")
            // The tag is replaced on every press, so it always points at this adapter's list.
            it.tag = payeesList
            btnAddToMyPayeeClickListener?.onClick(it)
        }

        viewHolder?.btnPayBill?.setTouchListener {
            if (parentFragment is MCPBaseFragment)
                (parentFragment).moduleContainerCallback?.addData("position", "${position}")
            it.tag = payeesList
            payBillCallBack?.onClick(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.item_system_payee_address, parent, false)
        // The query runs when the cache is null or empty, so an empty result is retried at the
        // next holder creation.
        if (appWidgetsPropertiesItemMyPayee.isNullOrEmpty()) {
            appWidgetsPropertiesItemMyPayee =
                RoomDataBaseUtil.getVcPropertiesMapAwait("SystemPayeeAddressItem") as? Map<String, Map<String, String>>
        }
        return ViewHolderSystemPayeeAddress(
            view,
            appWidgetsPropertiesItemMyPayee,
            parentFragment
        )
    }

    /**
     * Widgets are resolved once per holder. Each button or label is null when its view is missing
     * or is not the expected widget type, and then bind skips it through the safe calls.
     */
    private inner class ViewHolderSystemPayeeAddress(
        itemView: View,
        appWidgetsProperties: Map<String, Map<String, String>>?,
        fragment: BaseFragment?
    ) :
        BaseRecycleViewHolder<Any>(
            itemView,
            appWidgetsProperties,
            fragment
        ) {
        /**
         * Declared non-null, so item_system_payee_address must contain this id or holder creation
         * fails.
         */
        val payeeAddressContainer: LinearLayout =
            itemView.findViewById(R.id.payeeAddressContainer)
        val tvAddress: LabelWidget? =
            (itemView.findViewById<View>(R.id.tvAddress) as? BaseWidgetView)?.widgetView as? LabelWidget
        val btnAddToMyPayee: ButtonWidget? =
            (itemView.findViewById<View>(R.id.btnAddToMyPayee) as? BaseWidgetView)?.widgetView
                    as? ButtonWidget
        val btnPayBill: ButtonWidget? =
            (itemView.findViewById<View>(R.id.btnPayBill) as? BaseWidgetView)?.widgetView as? ButtonWidget

    }

}
