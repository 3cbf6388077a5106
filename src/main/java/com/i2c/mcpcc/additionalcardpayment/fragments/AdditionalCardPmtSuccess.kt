/*
 * The last screen of the payment module: it inflates its layout and wires Done to onBackPressed.
 * Overriding onLeftButtonClicked to return true reports the left button as handled, which keeps
 * the user from going back to the review.
 */
package com.i2c.mcpcc.additionalcardpayment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

/** The supplementary-card payments were sent; Done closes the module. */
class AdditionalCardPmtSuccess : MCPBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = AdditionalCardPmtSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.fragment_additional_card_pmt_success, container, false)
        return contentView
    }

    /**
     * If the Done view is missing or is not a button widget, the safe casts leave it with no
     * listener.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ((contentView.findViewById<View>(R.id.btnDone) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget)
            ?.setTouchListener(IWidgetTouchListener { onBackPressed() })
    }

    /** Back stays here, so the review (and its Confirm) is not shown again. */
    override fun onLeftButtonClicked(): Boolean = true
}
