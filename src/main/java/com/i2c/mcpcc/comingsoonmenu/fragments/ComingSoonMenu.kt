/*
 * Shows a placeholder screen and renames the module header after the dashboard menu item that
 * opened it. onCreate sets vc_id before the base class runs, and onCreateView inflates the layout.
 * onActivityCreated then reads the menu item from the container's shared objects and pushes its
 * name into the header title property.
 */
package com.i2c.mcpcc.comingsoonmenu.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao
import com.i2c.mobile.base.menu.DashboardMenuItem

class ComingSoonMenu : MCPBaseFragment() {

    /**
     * Change the Module header title to selected Tile/Menu Name
     */
    private fun changeModuleTitle(menuItem: DashboardMenuItem?) {
        // Without a view controller id there are no properties to update, so the title stays
        // unchanged.
        if (!vc_id.isNullOrEmpty()) {
            val updatedProps = moduleContainerCallback.getUpdatedVCProps(vc_id)
            val moduleTitle = ViewControllerDao()
            moduleTitle.valueType = "value"
            moduleTitle.propertyValue = menuItem?.menuName
            // The menu name, stored as a plain value, replaces whatever the vc_title_msg_id
            // property held before the navigation update.
            updatedProps["vc_title_msg_id"] = moduleTitle

            moduleContainerCallback.updateParentNavigation(context, updatedProps, vc_id, true, true)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing object or one of another type yields null, and the title is left alone.
        val menuItem = moduleContainerCallback?.getSharedObjData("parent_menu_name") as? DashboardMenuItem
        if (menuItem != null) {
            changeModuleTitle(menuItem)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the id is already in place while the base class's onCreate
        // runs.
        vc_id = ComingSoonMenu::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_coming_soon, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
