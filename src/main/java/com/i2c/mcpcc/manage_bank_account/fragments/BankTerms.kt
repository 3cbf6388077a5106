/*
 * Displays bank terms text in a single label. The label is found in onActivityCreated, and its
 * text is taken from the module data key "bankTerms" each time the fragment becomes visible, not
 * when it is created.
 */
package com.i2c.mcpcc.manage_bank_account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.LabelWidget

class BankTerms : MCPBaseFragment() {
    /**
     * Null until initView runs, or if the view is not a LabelWidget.
     */
    private var bankTermsLbl: LabelWidget? = null

    private fun initView() {
        bankTermsLbl = (contentView.findViewById<View>(R.id.bankTerms) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_my_bank_terms, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the id is already in place when the base onCreate runs.
        vc_id = BankTerms::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context ,BankTerms::class.java.simpleName)
            // If visibility arrives before initView, the label is still null and the text is set
            // on a later visible transition.
            bankTermsLbl?.setText(moduleContainerCallback?.getData("bankTerms"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
