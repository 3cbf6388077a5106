/*
 * Lets the user pick a transaction-activity filter from a selector list and saves the choice
 * through the container callback. Once the activity exists, the selector's data source is
 * requested from the data controller with this fragment as the callback. When the list arrives,
 * any earlier choice stored under the activity filter key is read back and passed in as the
 * preselected item. A new pick is copied into a fresh pair and stored under the same key.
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

class TransactionActivityFilterVC :
    BaseFragment(),
    DataFetcherCallback,
    DataSelectorCallback {


    init {
        vc_id = TransactionActivityFilterVC::class.java.simpleName

        // The properties map is loaded on a separate thread; shutdown only stops new tasks, so the
        // queued load still runs and the constructor returns without waiting for it.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute{
            appWidgetsProperties = RoomDataBaseUtil.getVcPropertiesMap(vc_id)
        }
        executor.shutdown()
    }

    private var selectorWidget: BaseWidgetView? = null
    private var selectedData: KeyValuePair? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        contentView = inflater.inflate(R.layout.filter_selector_type, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        selectorWidget = contentView.findViewById(R.id.selector)
        SelectorDataController.getInstance().getData(
            activity,
            selectorWidget?.widgetView?.getPropertyValue(PropertyId.DATA_SOURCE.propertyId),
            this
        )
    }


    override fun onDataFetched(dataSet: List<KeyValuePair>) {
        // Runs first so the restored choice is ready to preselect when the list is filled.
        loadSelectedData()

        (selectorWidget?.widgetView as? AbstractSelectorWidget)?.setDataList(
            this,
            dataSet,
            selectedData
        )
    }

    fun loadSelectedData() {
        //Restoring the previously chosen filter value
        val selectedData = containerCallback.getData(FilterTypes.TRANSACTION_ACTIVITY.value)
        // A null result leaves the field unchanged, while a stored value of any other type clears
        // it.
        if (selectedData != null) {

            this.selectedData = if (selectedData is KeyValuePair) {
                selectedData
            } else {
                null
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDataSelected(selectedData: KeyValuePair?) {
        if (selectedData != null) {

            // A copy is stored so the saved filter is not the same object as the list item.
            val newSelectedData = KeyValuePair()
            newSelectedData.key = selectedData.key
            newSelectedData.value = selectedData.value

            containerCallback.addData(
                FilterTypes.TRANSACTION_ACTIVITY.value,
                newSelectedData
            )

        }
    }


}
