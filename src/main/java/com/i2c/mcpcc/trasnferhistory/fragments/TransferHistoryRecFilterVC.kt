/*
 * Fills one selector with recurring-transfer filter options and stores each choice in the host
 * under the RECURRING_LIST key. On activity creation it shows a progress dialog and requests the
 * selector's data source. When the data arrives, it hides the dialog and fills the list,
 * preselecting any choice stored by an earlier visit.
 */
package com.i2c.mcpcc.trasnferhistory.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.TransferHistoryFilterTypes
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.selector.SelectorDataController
import com.i2c.mobile.base.selector.callback.DataFetcherCallback
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.widget.AbstractSelectorWidget
import com.i2c.mobile.base.widget.AbstractWidget
import com.i2c.mobile.base.widget.BaseWidgetView

class TransferHistoryRecFilterVC : BaseFragment(), DataFetcherCallback, DataSelectorCallback {
    private var selectorWidget: BaseWidgetView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView =
            inflater.inflate(R.layout.filter_frequency_type, container, false) as View?
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val view = contentView.findViewById<View>(R.id.selector)
        // This cast throws if the layout has no selector view of type BaseWidgetView.
        selectorWidget = view as BaseWidgetView
        showProgressDialog()
        val selectorDataController = SelectorDataController.getInstance()
        val dataSourceId = PropertyId.DATA_SOURCE.propertyId
        selectorDataController.getData(
            activity,
            selectorWidget?.widgetView?.getPropertyValue(dataSourceId),
            this
        )
    }

    override fun onDataFetched(dataSet: List<KeyValuePair>?) {
        hideProgressDialog()
        val baseWidget: AbstractWidget? = selectorWidget?.widgetView
        if (baseWidget is AbstractSelectorWidget) {
            val selectedData =
                containerCallback.getData(TransferHistoryFilterTypes.RECURRING_LIST.value)
            // The as? cast turns a missing or differently typed stored value into null, which
            // means no preselection.
            baseWidget.setDataList(this, dataSet, selectedData as? KeyValuePair)
        }
    }

    override fun onDataSelected(selectedData: KeyValuePair?) {
        // Copies the selection into a new pair. A null selection stores a pair whose key and value
        // are both null.
        val transferRecFilterDTO = KeyValuePair()
        transferRecFilterDTO.key = selectedData?.key
        transferRecFilterDTO.value = selectedData?.value
        containerCallback.addData(TransferHistoryFilterTypes.RECURRING_LIST.value, transferRecFilterDTO)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = TransferHistoryRecFilterVC::class.java.simpleName
        super.onCreate(savedInstanceState)
    }
}
