/*
 * Shows the confirmation screen after a bank account edit and wires two dynamic-form buttons,
 * which are found by tag. The manage button and the left button both set a refresh flag in the
 * module container and jump to MyBankAccounts. The transfer button opens the first available
 * secure menu item on top with a fade. initView runs in onActivityCreated after setManualDataFL.
 * When no menu is available, it hides the transfer button and rewrites the manage button's
 * margins.
 */
package com.i2c.mcpcc.manage_bank_account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class EditBankAccountSuccess : DynamicFormFragment() {

    /**
     * Tag strings that findViewWithTag matches against the form's widget views.
     */
    private val mngeAcctBtn = "5"
    private val transBtn = "6"

    override fun getVCID(): String {
        return EditBankAccountSuccess::class.java.simpleName
    }

    private val manageAccountBtnClickListener = IWidgetTouchListener {
        onLeftButtonClicked()
    }

    /**
     * If no secure menu item is found, the tap does nothing. The content height is passed only
     * when the new fragment is a ModuleContainer and mainContentView exists.
     */
    private val transferBtnClickListener = IWidgetTouchListener { view ->
        val menuItem = Methods.findSecureMenuItem(Methods.findFirstAvailableMenu())
        menuItem?.let {
            val fragment = AppUtils.createFragmentForMenu(activity, it)
            val contentView = contentView.findViewById<View>(R.id.mainContentView)
            if (fragment is ModuleContainer && contentView != null) {
                fragment.addData("previousContainerHeight", contentView.height.toString())
            }
            addFragmentOnTopWithFadeAnimation(fragment)
        }
    }

    private fun initView() {
        // If either the tag lookup or a cast fails, the button is null and no listener is
        // attached.
        val bankBtn = (dynamicFormLayout.findViewWithTag<View>(mngeAcctBtn) as? BaseWidgetView)
            ?.widgetView as? ButtonWidget
        val transactionBtn = (dynamicFormLayout.findViewWithTag<View>(transBtn) as? BaseWidgetView)
            ?.widgetView as? ButtonWidget

        bankBtn?.setTouchListener(manageAccountBtnClickListener)
        transactionBtn?.setTouchListener(transferBtnClickListener)

        // Without a transfer menu, hide the transfer button and give the remaining button its top margin at the bottom too
        if (Methods.findFirstAvailableMenu().isNullOrEmpty()) {
            transactionBtn?.visibility = View.GONE
            if (!bankBtn?.widgetMargins.isNullOrEmpty()) {
                val currentMargins = bankBtn?.widgetMargins
                if (!currentMargins.isNullOrEmpty()) {
                    val marginParts = currentMargins.split(",")
                    if (marginParts.size == 4) {
                        // The fourth value is replaced by the second, so "10,20,30,40" becomes
                        // "10,20,30,20". Margin strings without exactly four parts are left as
                        // they are, but applyProperties still runs.
                        val margins = marginParts[0] + "," + marginParts[1] + "," + marginParts[2] + "," + marginParts[1]
                        bankBtn?.widgetProperties?.put(PropertyId.WIDGET_MARGIN_ANDROID.propertyId, margins)
                    }
                }
                bankBtn?.applyProperties()
            }
        }
    }

    override fun getViewResId(): Int = R.layout.fragment_edit_bank_account_success

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setManualDataFL(R.id.EditBankSuccess_view)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The id is set before super.onCreate, so it is already in place while the base class's
        // onCreate runs.
        vc_id = EditBankAccountSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        contentView = inflater.inflate(viewResId, container, false)

        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This also serves as the manage button's handler. It returns true after asking the container
     * to jump.
     */
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.addData("achListRefreshAfterSuccess", "Y")
        moduleContainerCallback?.jumpTo(MyBankAccounts::class.java.simpleName)
        return true
    }

    /**
     * Only a fragment that becomes visible reports its id to the parent navigation.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            val parent: ModuleContainerCallback? = moduleContainerCallback
            parent?.updateParentNavigation(context, EditBankAccountSuccess::class.java.simpleName)
        }
    }
}
