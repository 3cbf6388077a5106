/*
 * Fills the result screen each time the page becomes visible. The transfer id and description come
 * from widget shared data written by earlier steps, and Done calls clearBackStackInclusive(null).
 */
package com.i2c.mcpcc.autoreload.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * The bank-to-card transfer was made: its id and, when it waits for an approval, that note; Done
 * closes the module.
 */
class BankToCardTransferSuccess : MCPBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = BankToCardTransferSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.bank_to_card_transfer_success, container, false)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // view is null before onCreateView, so a visibility call that early sets nothing. Each
        // later visible pass sets the labels again and registers Done again.
        if (menuVisible && view != null) {
            (widget(R.id.lblB2CTransferId) as? LabelWidget)?.setText(baseModuleCallBack.getWidgetSharedData(WidgetSource.B2C_TRANSFER_ID.value))
            (widget(R.id.lblB2CTransferDesc) as? LabelWidget)?.setText(baseModuleCallBack.getWidgetSharedData("SuccessB2C_transferDesc"))
            (widget(R.id.btnB2CDone) as? ButtonWidget)?.setTouchListener { clearBackStackInclusive(null) }
        }
    }

    /**
     * Null for a missing id or a view that is not a BaseWidgetView; the safe casts above then skip
     * that widget.
     */
    private fun widget(id: Int) = (contentView.findViewById<View>(id) as? BaseWidgetView)?.widgetView
}
