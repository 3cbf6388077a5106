/*
 * Shows a list menu fragment with its own layout, whose close, home and logout buttons act on the
 * hosting activity. onCreate sets vc_id, onCreateView inflates and stores contentView, and
 * onActivityCreated then adjusts margins, binds the buttons and reveals home and logout for
 * signed-in users. The handlers cast activity to AppControlsActivity, so the fragment must be
 * hosted by one.
 */
package com.i2c.mcpcc.view.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.AppControlsActivity
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.menu.fragments.ListMenu

class ListMenuWithActions : ListMenu() {
    /**
     * Called when activity created for fragment
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast requires the inflated root to carry FrameLayout layout params; both margins
        // come from AppUtils.percentHeight and are written back so the view lays out again.
        contentView?.let {
            val lp = it.layoutParams as FrameLayout.LayoutParams
            lp.bottomMargin = AppUtils.percentHeight("0",context)
            lp.topMargin = AppUtils.percentHeight("150",context)
            it.layoutParams = lp

        }
        // These lookups rely on onCreateView having already set contentView, and each id must hold
        // a BaseWidgetView wrapping a ButtonWidget.
        var btnListMenuClose = contentView!!.findViewById<BaseWidgetView>(R.id.ivCloseListMenu)
            .widgetView as ButtonWidget
        var btnListMenuLogout = contentView!!.findViewById<BaseWidgetView>(R.id.ivLogoutListMenu)
            .widgetView as ButtonWidget
        var btnListMenuHome = contentView!!.findViewById<BaseWidgetView>(R.id.ivHomeListMenu)
            .widgetView as ButtonWidget

        btnListMenuLogout.setOnClickListener {
            Methods.showLogoutDialog(activity)
        }

        // Home clears the back stack through clearBackStackInclusive before the menu widget
        // refreshes its selection.
        btnListMenuHome.setOnClickListener(View.OnClickListener {
            clearBackStackInclusive(null)
            (activity as AppControlsActivity).getMenuWidget()?.handleSelection()
        })

        // Close pops the back stack of the parent fragment's activity, then restores the footer
        // and the menu selection.
        btnListMenuClose.setOnClickListener(View.OnClickListener {
            ((parentFragment?.activity) as BaseActivity).supportFragmentManager.popBackStack()
            (activity as AppControlsActivity).showFooterView()
            (activity as AppControlsActivity).getMenuWidget()?.handleSelection()
        })

        // Home and logout become visible only when signed in; otherwise they keep the visibility
        // set in the layout.
        if((activity as AppControlsActivity).isLoggedIn()){
            btnListMenuHome.visibility = View.VISIBLE
            btnListMenuLogout.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the value is already in place while the base
        // implementation runs.
        vc_id = ListMenuWithActions::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_list_menu_with_actions,container,false)
        return contentView
    }


}
