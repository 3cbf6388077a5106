/*
 * Fragment for the nickname filter, built on the same shared input layout. It prefills the input
 * from the cache manager's widget data under the NICK_NAME key when that value is non-empty.
 * getInputData pushes the typed text into the container callback under the same key. The fetch
 * callback only dismisses the progress dialog.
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

class BillPaymentNickFilterVC : BaseFragment(), DataFetcherCallback {

    private var nickWdgt : AbstractInputWidget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = BillPaymentNickFilterVC::class.java!!.getSimpleName()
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
        var widgetView = contentView.findViewById<View>(R.id.input) as? BaseWidgetView
        // Stays null if the wrapper or its inner widget is not of the expected type.
        nickWdgt = widgetView?.widgetView as? AbstractInputWidget

        // Needs both a present key and a non-empty value; otherwise the field keeps its layout
        // default.
        if (AppManager.getCacheManager()?.widgetData?.containsKey(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value) == true && !AppManager.getCacheManager().widgetData.get(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value).isNullOrEmpty()){
            nickWdgt?.setText(AppManager.getCacheManager().widgetData.get(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value))
        }
    }

    /**
     * Meaningful only after onActivityCreated. Before that nickWdgt is null, its text is null,
     * isNullOrEmpty is true, and nothing is added.
     */
    fun getInputData()
    {
        // Null or empty text adds nothing, so this call never overwrites an existing NICK_NAME
        // entry with a blank value.
        if(!nickWdgt?.text.isNullOrEmpty())
            containerCallback.addData(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value,nickWdgt?.text )
    }

    /**
     * The fetched data set is ignored.
     */
    override fun onDataFetched(dataSet: List<KeyValuePair>) {
        hideProgressDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
