/*
 * Fragment that lists some of the current dashboard menu item's sub-menus as tappable widgets and
 * opens the one the user taps. onCreate sets vc_id, then onCreateView inflates contentView, and
 * onActivityCreated fills its LinearLayout from getSubmenus. For each entry, onActivityCreated
 * pushes shared icon and title data and then adds a clickable widget with the task id as the last
 * argument. A tap goes through menuClickListener to openMenu, which marks the parent item selected
 * and pushes a fragment for that task id. setMenuVisibility sets the title from the parent item
 * whenever the fragment becomes visible.
 */
package com.i2c.mcpcc.submenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.activity.MCPPublicActivity
import com.i2c.mcpcc.activity.MCPSecureActivity
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.application.BaseApplication
import com.i2c.mobile.base.dashboard.DashboardConfig
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.WidgetInflater
import java.util.ArrayList

class SubMenu : MCPBaseFragment() {

    /**
     * Builds a fresh list, so callers get an empty list, never null, when the item or its
     * sub-menus are missing; for entries with showMenuOpts "5", "1", "5" it returns two items.
     */
    private fun getSubmenus(): List<DashboardMenuItem> {

        val submenus = ArrayList<DashboardMenuItem>()

        val dashboardMenuItem = dashboardMenuItem

        if (dashboardMenuItem != null &&
                dashboardMenuItem.subMenus != null &&
                dashboardMenuItem.subMenus.isNotEmpty()) {

            for (subMenu in dashboardMenuItem.subMenus) {
                // Case-insensitive match against "5"; Kotlin's nullable equals makes a null
                // showMenuOpts fail the match.
                if (subMenu.showMenuOpts.equals("5", ignoreCase = true)) {
                    submenus.add(subMenu)
                }
            }
        }

        return submenus
    }

    /**
     * Expects the clicked view's tag to be a String; any other tag type throws ClassCastException
     * on the cast.
     */
    private val menuClickListener = View.OnClickListener {
        openMenu(it.tag as String)
    }

    private fun openMenu(menuTaskId: String) {

        val activity = activity

        // Only these two activity types supply a DashboardConfig; any other host gives null and
        // the selection update is skipped.
        val dashboardConfig: DashboardConfig? = when (activity) {
            is MCPPublicActivity -> activity.dashboardConfig
            is MCPSecureActivity -> activity.dashboardConfig
            else -> null
        }

        // Runs before the empty-id check, so even a tap with an empty id still records the parent
        // item as selected.
        dashboardConfig?.setSelectedMenu(dashboardMenuItem)

        if (menuTaskId.isNullOrEmpty()) {
            return
        }

        // A minimal item carrying only the task id, with isMenuEnable false, is what
        // createFragmentForMenu receives to build the fragment added on top.
        val menu = DashboardMenuItem().apply {
            taskId = menuTaskId
            isMenuEnable = false
        }

        addFragmentOnTopWithFadeAnimation(
                AppUtils.createFragmentForMenu(
                        this.activity,
                        menu
                )
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // contentView is assigned in onCreateView, which runs before onActivityCreated, so the
        // lookup finds the inflated layout.
        val containerView = contentView.findViewById<LinearLayout>(R.id.llContentView)

        val submenus = getSubmenus()

        if (submenus.isNotEmpty()) {

            for (submenu in submenus) {
                // The same two keys are rewritten for every sub-menu just before its widget is
                // added, so the values present during each addClickableWidget call belong to that
                // sub-menu.
                moduleContainerCallback?.addWidgetSharedData("taskImage", BaseApplication.getMenuIconNameResIdForTaskId(submenu.taskId))
                moduleContainerCallback?.addWidgetSharedData("taskTitle", submenu.menuName)

                WidgetInflater.addClickableWidget(containerView, R.layout.item_vc_sub_menu, null, this, appWidgetsProperties, menuClickListener, submenu.taskId)
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the id is already in place when the base implementation
        // runs.
        vc_id = SubMenu::class.java.simpleName
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        contentView = inflater.inflate(R.layout.fragment_sub_menu, container, false)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // Merges a title property built from the parent item's menuName into the current
            // properties, replacing any existing vc_title_msg_id entry.
            val allProps = moduleContainerCallback.getUpdatedVCProps(SubMenu::class.java.simpleName)
            val vcTitleProp = ViewControllerDao().apply {
                valueType = "value"
                propertyValue = dashboardMenuItem.menuName
                propertyId = "vc_title_msg_id"
                vcId = SubMenu::class.java.simpleName
                taskId = dashboardMenuItem.taskId
            }
            allProps["vc_title_msg_id"] = vcTitleProp
            moduleContainerCallback.updateParentNavigation(context, allProps, SubMenu::class.java.simpleName, true, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
