/*
 * Fragment that shows one text input for the bill payment amount filter. It inflates the shared
 * input-filter layout. Once the activity exists, it finds the input widget inside its wrapper and
 * prefills it from the cache manager's widget data under the AMOUNT key. The fetch callback does
 * nothing except dismiss the progress dialog.
 */
package com.i2c.mcpcc.billpayment.fragments.billpayment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mobile.R
import com.i2c.mobile.base.enums.BillPaymentEnums
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.selector.callback.DataFetcherCallback
import com.i2c.mobile.base.widget.AbstractInputWidget
import com.i2c.mobile.base.widget.BaseWidgetView

class BilPaymentAmountFilterVC : BaseFragment(), DataFetcherCallback {

    private var amountField : AbstractInputWidget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the identifier is already in place while the base class's
        // onCreate runs.
        vc_id = BilPaymentAmountFilterVC::class.java!!.getSimpleName()
        super.onCreate(savedInstanceState)
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        contentView = inflater.inflate(com.i2c.mcpcc.cmaFaceLift.R.layout.bill_payment_input_filter, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe casts leave amountField null if the view is not a BaseWidgetView or does not
        // wrap an input widget; every later use goes through ?. and is then skipped.
        var widgetView = contentView.findViewById<View>(R.id.input) as? BaseWidgetView
        amountField = widgetView?.widgetView as? AbstractInputWidget

        // Prefills only when the key exists and its value is neither null nor empty, so a cached
        // "" leaves the layout's default text in place.
        if (AppManager.getCacheManager()?.widgetData?.containsKey(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value) == true && !AppManager.getCacheManager().widgetData.get(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value).isNullOrEmpty()){
            amountField?.setText(AppManager.getCacheManager().widgetData.get(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value))
        }
    }

    override fun onDataFetched(dataSet: List<KeyValuePair>?) {
        // The fetched data set is ignored.
        hideProgressDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
