/*
 * Fragment that lets the user pick a payment status filter from a selector list. After the
 * activity is created, it shows a progress dialog and asks SelectorDataController to load options
 * from the selector widget's data source property, with itself as the fetch callback. When the
 * options arrive, it hides the dialog and reads the previously chosen status from the container
 * callback. It then gives the list and that preselection to the selector widget. Each non-null
 * choice is copied and stored back in the container under the PAYMENT_STATUS key, which makes the
 * container the state shared between visits.
 */
package com.i2c.mcpcc.billpayment.fragments.billpayment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.BillPaymentEnums
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.selector.SelectorDataController
import com.i2c.mobile.base.selector.callback.DataFetcherCallback
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.widget.AbstractSelectorWidget
import com.i2c.mobile.base.widget.BaseWidgetView

class BilPaymentStatusFilterVC : BaseFragment(), DataFetcherCallback, DataSelectorCallback {

    private var selectorWidget: BaseWidgetView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = BilPaymentStatusFilterVC::class.java!!.simpleName
        super.onCreate(savedInstanceState)
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        contentView = inflater.inflate(R.layout.bill_payment_status_filter, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be found before getData, because the data source is read from this widget; if it is
        // missing, null is passed as the data source.
        selectorWidget = contentView.findViewById(R.id.selector)
        // Hidden again only in onDataFetched.
        showProgressDialog()
        SelectorDataController.getInstance().getData(activity, selectorWidget?.widgetView?.getPropertyValue(PropertyId.DATA_SOURCE.propertyId), this)
    }

    /**
     * Pair stored by the container under PAYMENT_STATUS, refreshed each time options arrive and
     * used as the selector's preselection.
     */
    private var selectedData: KeyValuePair? = null

    fun loadSelectedData() {
        var data = containerCallback?.getData(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_STATUS.value)
        // An absent entry, or one that is not a KeyValuePair, gives null, so nothing is
        // preselected.
        selectedData = data as? KeyValuePair
    }

    override fun onDataFetched(dataSet: List<KeyValuePair>?) {
        hideProgressDialog()
        // Loaded when the options arrive rather than at creation, so the preselection matches the
        // container's latest value.
        loadSelectedData()
        (selectorWidget?.widgetView as? AbstractSelectorWidget)?.setDataList(this, dataSet, selectedData)
    }

    override fun onDataSelected(selectedData: KeyValuePair?) {
        // A null selection is ignored and leaves the stored status unchanged.
        if(selectedData != null) {
            // Stores a new pair with the same key and value, so the container's entry is a
            // separate object from the one the selector passed in.
            var pairCopy: KeyValuePair = KeyValuePair()
            pairCopy.key = selectedData.key
            pairCopy.value = selectedData.value
            containerCallback?.addData(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_STATUS.value, pairCopy)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
