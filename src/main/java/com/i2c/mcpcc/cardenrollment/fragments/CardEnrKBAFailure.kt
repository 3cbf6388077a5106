/*
 * Shows an enrollment failure screen built as a dynamic form from fragment_card_enr_kba_failure.
 * Tapping the widget tagged "5" cancels the card enrollment. The back button is consumed and does
 * not navigate.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mobile.base.widget.BaseWidgetView

class CardEnrKBAFailure : DynamicFormFragment() {

    override fun getVCID(): String {
        return CardEnrKBAFailure::class.java.simpleName
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //setting the manual data field layout
        setManualDataFL(R.id.llMain)

        // The lookup runs after setManualDataFL; if no widget has the tag "5", no listener is
        // attached.
        val cardNumRedirection: BaseWidgetView? = dynamicFormLayout?.findViewWithTag("5")
        cardNumRedirection?.setOnClickListener() {
            cancelCardEnrollment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = CardEnrKBAFailure::class.java.simpleName
        super.onCreate(savedInstanceState)
    }


    override fun getViewResId(): Int {
        return R.layout.fragment_card_enr_kba_failure
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLeftButtonClicked(): Boolean {
        // Returning true without jumping to a screen keeps the user here when they press back.
        return true
    }
}
