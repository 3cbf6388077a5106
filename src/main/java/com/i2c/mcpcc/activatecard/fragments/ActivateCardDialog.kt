/*
 * Shows a dialog fragment built from the generic dialog layout, with vc_id set to
 * "FingerprintDialog". onCreateView inflates the layout into contentView. onActivityCreated then
 * looks up the container, close icon and main column inside contentView, and passes the column to
 * setManualDataFL. The close icon hides the main container rather than dismissing the fragment.
 */
package com.i2c.mcpcc.activatecard.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.i2c.mcpcc.fragment.DynamicDialogFragment
import com.i2c.mobile.R
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.widget.BaseWidgetView

class ActivateCardDialog : DynamicDialogFragment(), DialogCallback {

    var dailogContent: BaseWidgetView? = null
    lateinit var dialogLayout: RelativeLayout
    lateinit var ivClose: ImageView
    lateinit var llMain: LinearLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the id is already set when the base onCreate runs.
        vc_id = "FingerprintDialog"
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialogLayout = contentView.findViewById(R.id.mainContainer)
        ivClose = contentView.findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.iv_close)
        llMain = contentView.findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.llMain)
        setManualDataFL(llMain)

        // Only the container's visibility changes here; the fragment is not dismissed.
        ivClose.setOnClickListener {
            dialogLayout.visibility = View.GONE
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(
            com.i2c.mcpcc.cmaFaceLift.R.layout.layout_generic_dialog, container, false
        )
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onButtonClick(tag: String?, dialogVCId: String?) {

    }

    override fun onTextChange(tag: String?) {}
}
