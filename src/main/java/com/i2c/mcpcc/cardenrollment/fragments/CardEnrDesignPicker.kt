/*
 * Shows a dialog holding a card design list for the package-design fragment passed in. Back and
 * close both dismiss it. cardDesignSelected passes a chosen design to that fragment's
 * replaceDefaultCardDesign and then dismisses. The list gets its layout manager in show, built
 * from the fragment's activity.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.CardDesign
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.DynamicDialog
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

/**
 * The context is force-unwrapped, so a null activity throws before the dialog is built.
 */
class CardEnrDesignPicker(context : BaseActivity?, frgmt: CardEnrPackageDesign?) : DynamicDialog(context!!), DialogCallback, View.OnClickListener {

    private var rvCardDesigns: RecyclerView? = null
    public val fragment : CardEnrPackageDesign?
    init {
        // The activity passed in also becomes the dialog's listener.
        dialogListener = context
        fragment = frgmt
    }

    override fun getViewResId(): Int {
        return R.layout.layout_enrollment_designs_dialog
    }

    override fun getVcId(): String {
        return CardEnrDesignPicker::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUI()
    }

    private fun initUI() {
        val btnBack = dialogView?.findViewById<BaseWidgetView>(R.id.btnBack)
        val btnClose = dialogView?.findViewById<BaseWidgetView>(R.id.btnClose)
        rvCardDesigns = dialogView?.findViewById<RecyclerView>(R.id.rvCardDesigns)
        btnBack?.setOnClickListener(this)
        btnClose?.setOnClickListener(this)
        val btnWidget = btnBack?.widgetView as? ButtonWidget
        // The back icon's colour is stored as white and then applied by applyProperties.
        btnWidget?.putPropertyValue(
            PropertyId.IMG_COLOR.propertyId, "#ffffff"
        )
        btnWidget?.applyProperties()
    }

    override fun updateUI() {
        super.updateUI()

    }

    override fun show() {
        super.show()

        // Set on every show, and it uses the fragment's activity, not the dialog's own context.
        rvCardDesigns?.setLayoutManager(LinearLayoutManager(fragment?.activity))
    }

    override fun onTextChange(tag: String?) {

    }

    override fun onButtonClick(tag: String?, vcid: String?) {

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnClose,
            R.id.btnBack -> dismiss()
        }
    }

    /**
     * A null design is still handed on; with a null fragment the dialog just closes.
     */
    fun cardDesignSelected(cardDesign: CardDesign?) {
        fragment?.replaceDefaultCardDesign(cardDesign)
        dismiss()
    }
}
