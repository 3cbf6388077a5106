/*
 * Lists the numbers and addresses that an earlier screen stored under "contactInfoList". The
 * contact adapter calls back into adapterItemClicked with the picked value, which is stored and
 * followed by a step back.
 */
package com.i2c.mcpcc.sendmoney.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.sendmoney.adapter.ContactInfoListAdapter
import com.i2c.mobile.base.bo.PhoneBO

/**
 * The numbers and addresses of one contact ("contactInfoList" in the module's data); the picked
 * one goes back to the previous screen as "sendMoneyTo".
 */
class SendMoneyContactList : MCPBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate, so the base fragment's creation already sees this
        // screen's id.
        vc_id = SendMoneyContactList::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_send_money_contact_list, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the shared object is missing or not a List, the safe cast gives null and the adapter
        // receives null. The element type is not checked, because of erasure.
        @Suppress("UNCHECKED_CAST")
        val contacts = moduleContainerCallback.getSharedObjData("contactInfoList") as? List<PhoneBO>
        val rvContacts = contentView.findViewById<RecyclerView>(R.id.rvContactInfo)
        rvContacts.layoutManager = LinearLayoutManager(activity)
        // With no widget properties, an empty map is passed instead of null.
        rvContacts.adapter = ContactInfoListAdapter(requireContext(), contacts, appWidgetsProperties ?: emptyMap(), this)
    }

    fun adapterItemClicked(to: String?) {
        // The picked value, even null, is stored before goPrev, so the previous screen can read
        // "sendMoneyTo" when it shows.
        moduleContainerCallback.addWidgetSharedData("sendMoneyTo", to)
        moduleContainerCallback.goPrev()
    }
}
