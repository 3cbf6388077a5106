/*
 * Lets the user pick a transaction-status filter from a selector list, restoring and saving the
 * choice through the container callback under the status filter key. A progress dialog is shown
 * while the selector's data source is fetched and hidden when the list arrives. The stored choice
 * is then read back and preselected. A new pick is copied into a fresh pair before it is saved.
 */
package com.i2c.mcpcc.transactionhistory.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.FilterTypes
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.selector.SelectorDataController
import com.i2c.mobile.base.selector.callback.DataFetcherCallback
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.widget.AbstractSelectorWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import java.util.concurrent.Executors

class TransactionStatusFilterVC :
    BaseFragment(),
    DataFetcherCallback,
    DataSelectorCallback {


    init {
        vc_id = TransactionStatusFilterVC::class.java.simpleName

        // The properties map loads on its own thread; shutdown lets the queued load finish but
        // does not wait for it.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute{
            appWidgetsProperties = RoomDataBaseUtil.getVcPropertiesMap(vc_id)
        }
        executor.shutdown()
    }

    private var selectorWidget: BaseWidgetView? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        contentView = inflater.inflate(R.layout.filter_selector_type, container, false)

        return contentView
    }

    private var selectedData: KeyValuePair? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        selectorWidget = contentView.findViewById(R.id.selector)
        // Paired with hideProgressDialog in onDataFetched, which the data controller calls back on
        // this fragment.
        showProgressDialog()
        SelectorDataController.getInstance().getData(
            activity,
            selectorWidget?.widgetView?.getPropertyValue(PropertyId.DATA_SOURCE.propertyId),
            this
        )
    }


    override fun onDataFetched(dataSet: List<KeyValuePair>) {
        hideProgressDialog()
        val selectedData = containerCallback.getData(FilterTypes.TRANSACTION_STATUS.value)
        // Recomputed on each fetch: a missing value or one that is not a key-value pair clears any
        // earlier selection, so the list opens with nothing preselected.
        this.selectedData = if (selectedData is KeyValuePair) {
            selectedData
        } else {
            null
        }

        (selectorWidget?.widgetView as? AbstractSelectorWidget)?.setDataList(
            this,
            dataSet,
            this.selectedData
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDataSelected(selectedData: KeyValuePair?) {
        if (selectedData != null) {

            // Copying keeps the saved filter separate from the list's own item.
            val newSelectedData = KeyValuePair()
            newSelectedData.key = selectedData.key
            newSelectedData.value = selectedData.value

            containerCallback.addData(
                FilterTypes.TRANSACTION_STATUS.value,
                newSelectedData
            )

        }
    }

}
