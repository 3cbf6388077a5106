/*
 * The bottom bar menu: configureBottomMenu builds one equal-width item view per menu item and
 * wires each item's tap to select it and call openMenuContainer. Selection state lives in
 * selectedItemPos and the itemViews list, which stay parallel to widgetMenuList by index. Every
 * selection path ends in showSelected, which marks one view selected and colours it.
 */
package com.i2c.mobile.base.widget.menu

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.i2c.mobile.R
import com.i2c.mobile.base.activities.AppControlsActivity
import com.i2c.mobile.base.application.BaseApplication
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils

/**
 * The bottom bar menu (menu_display_style "default_bar_menu"): up to ITEM_COUNT menu items of the
 * slider menus (secure ones once logged in) side by side, each with its icon and name. A tap opens
 * the item's screen or, for an item with child menus, a MenuContainer; the item of the screen
 * shown is highlighted.
 */
class DefaultBarMenuWidget(
    context: Context?,
    widgetProperties: Map<String, String>?,
    fragment: BaseFragment?
) : AbstractMenuWidget(context, widgetProperties, fragment) {

    /**
     * -1 means no item is highlighted, which is the state before anything matches.
     */
    private var selectedItemPos = -1
    private val itemViews: MutableList<View> = mutableListOf()

    override fun getView(): View {
        val view = layoutInflater.inflate(R.layout.default_bar_menu_widget, null) as ViewGroup
        menuView = view.findViewById(R.id.llDefaultBarMenu)
        return view
    }

    override fun configureBottomMenu(layoutVCId: String, menuCount: Int) {
        // Logged-in users get the secure slider menus and everyone else the public ones. Without
        // an AppControlsActivity this counts as logged out.
        isLoggedIn = (activity as? AppControlsActivity)?.isLoggedIn() ?: false
        val menus = AppUtils.filterVisibleMenuItems(
            if (isLoggedIn) AppManager.getCacheManager().secureSliderMenus
            else AppManager.getCacheManager().publicSliderMenus
        ) ?: emptyList()
        // A menuCount of 0 or less keeps every visible menu; 3 keeps the first three.
        widgetMenuList = (if (menuCount > 0) menus.take(menuCount) else menus).toMutableList()
        // The old views are dropped along with the list, so a second call rebuilds from scratch
        // instead of appending.
        menuView?.removeAllViews()
        itemViews.clear()
        // Read once, and the same properties style every item.
        val itemProperties = RoomDataBaseUtil.getVcPropertiesMapAwait(layoutVCId)
        widgetMenuList.forEachIndexed { position, menuItem ->
            val itemView = createWidgetVC(
                menuView, R.layout.item_default_bar_menu, null, parentFragment, itemProperties,
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            )
            itemView.findViewById<TextView>(R.id.tvBarMenuName)?.text = menuItem.menuName
            val iconResId = BaseApplication.getMenuIconResIdForTaskId(menuItem.taskId)
            if (iconResId != 0) itemView.findViewById<ImageView>(R.id.ivBarMenuIcon)?.setImageResource(iconResId)
            itemView.contentDescription = menuItem.menuName
            // The taskId falls back to "" so the tag always holds a string.
            itemView.tag = MenuItemConfig(menuItem.taskId ?: "", position, menuItem)
            itemView.setOnClickListener { view ->
                setWidgetSelectedItemPos(position)
                // The selection is shown before the container opens.
                openMenuContainer(view)
            }
            itemViews.add(itemView)
        }
        handleSelection()
    }

    /**
     * Updates both the stored position and the highlight.
     */
    fun setWidgetSelectedItemPos(position: Int) {
        selectedItemPos = position
        showSelected(position)
    }

    /**
     * Highlights the item at tabPosition, or none when the screen has no data to show.
     */
    fun handleSelection(tabPosition: Int, isDataAvail: Boolean) {
        // Only the highlight changes here; selectedItemPos keeps its value, so a later
        // handleSelection() call can bring the stored item back.
        showSelected(if (isDataAvail) tabPosition else -1)
    }

    /**
     * Highlights the item of the screen shown now (the item itself or the top item holding it).
     */
    override fun handleSelection() {
        val selected = getSelectedMenuItem()
        // An item matches when it is the selected menu, or when the selected menu is anywhere in
        // its child menu tree.
        val position = widgetMenuList.indexOfFirst { it.isSame(selected) || holds(it, selected) }
        // When nothing matches, the previous highlight stays instead of being cleared.
        selectedItemPos = if (position >= 0) position else selectedItemPos
        showSelected(selectedItemPos)
    }

    /**
     * Searches the child menus depth-first through every level; a menu with no children holds
     * nothing.
     */
    private fun holds(menu: DashboardMenuItem, selected: DashboardMenuItem): Boolean =
        menu.childMenu?.any { it.isSame(selected) || holds(it, selected) } ?: false

    private fun showSelected(position: Int) {
        val selectedColor = getPropertyValue(PropertyId.SELECTED_TEXT_COLOR.propertyId)
        val textColor = getPropertyValue(PropertyId.TEXT_COLOR.propertyId)
        itemViews.forEachIndexed { index, view ->
            view.isSelected = index == position
            val color = if (index == position) selectedColor else textColor
            // An empty colour property leaves that view's current colour unchanged, so only the
            // selected state flag switches.
            if (!AppUtils.isNullOrEmpty(color)) {
                view.findViewById<TextView>(R.id.tvBarMenuName)?.setTextColor(Color.parseColor(color))
                view.findViewById<ImageView>(R.id.ivBarMenuIcon)?.setColorFilter(Color.parseColor(color))
            }
        }
    }
}
