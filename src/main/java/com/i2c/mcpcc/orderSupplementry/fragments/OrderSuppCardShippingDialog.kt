/*
 * A dialog for supplementary card shipping, drawn from its own layout, that closes when its
 * continue button is clicked.
 */
package com.i2c.mcpcc.orderSupplementry.fragments

import android.content.Context
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DynamicDialog

class OrderSuppCardShippingDialog(context: Context) :
    DynamicDialog(context), DialogCallback {



    private val  tagContinueButton = "5"

    override fun getVcId(): String {
        return OrderSuppCardShippingDialog::class.java.simpleName
    }



    override fun getViewResId(): Int {
        return R.layout.fragment_order_supp_shipping_dialog;
    }

    override fun onButtonClick(label: String?, vcId: String?) {

        // Only a click whose label equals tagContinueButton closes the dialog; other labels and
        // text changes are ignored.
        if(tagContinueButton .equals(label))
            this.dismiss()

    }

    override fun onTextChange(vcId: String?) {

    }
}
