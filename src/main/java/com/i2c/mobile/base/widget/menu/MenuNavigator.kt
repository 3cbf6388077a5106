package com.i2c.mobile.base.widget.menu

import com.i2c.mobile.base.menu.DashboardMenuItem

/**
 * Finds where in the menu tree the user is, so a menu opens at the level of the screen shown now.
 */
object MenuNavigator {

    /**
     * The menu item of the screen shown now; used when no selected menu id is given.
     */
    var findParentOfMenu: DashboardMenuItem? = null

    /**
     * Returns the list, among the given menus and their child menus, that holds the menu with
     * selectedMenuId (or, without one, the menu of findParentOfMenu). Null when it is not there.
     */
    fun getSideMenus(menus: List<DashboardMenuItem>?, selectedMenuId: String?): List<DashboardMenuItem>? {
        val menuId = selectedMenuId ?: findParentOfMenu?.menuId ?: return null
        return findLevel(menus, menuId)
    }

    private fun findLevel(menus: List<DashboardMenuItem>?, menuId: String): List<DashboardMenuItem>? {
        if (menus == null) return null
        for (menu in menus) {
            if (menuId == menu.menuId) return menus
            val level = findLevel(menu.childMenu, menuId)
            if (level != null) return level
        }
        return null
    }
}
