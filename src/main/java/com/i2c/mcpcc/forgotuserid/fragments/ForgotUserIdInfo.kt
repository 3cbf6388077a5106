package com.i2c.mcpcc.forgotuserid.fragments

import android.os.Bundle
import android.view.View
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicDialogFragment
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

/**
 * First screen of forgot user id: the card number or mobile number the user is found by. Its
 * fields come from its view controller, each named by its widget_placeholder ("cardNo",
 * "cellPhoneNumber"); the button tagged "4" keeps the filled ones as the module's data, which
 * ForgotUserIdOptions sends with the channel.
 */
class ForgotUserIdInfo : DynamicDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = this::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setManualDataFL(R.id.llMain)
        ((contentView.findViewWithTag<View>("4") as? BaseWidgetView)?.widgetView as? ButtonWidget)?.setTouchListener {
            moduleContainerCallback.addData(fieldsData)
            moduleContainerCallback.jumpTo(getString(R.string.vc_forgot_user))
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(context, this::class.java.simpleName)
        }
    }
}
