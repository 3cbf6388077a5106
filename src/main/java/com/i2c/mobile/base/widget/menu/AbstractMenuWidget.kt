/*
 * Abstract base for menu widgets. It reads an item count and two view-config ids from the widget's
 * properties, then passes the layout id and count to the subclass's configureBottomMenu. It keeps
 * the menu list and the currently selected item. openMenuContainer, driven by a MenuItemConfig
 * stored in a tapped view's tag, either shows a MenuContainer of child items or replaces the back
 * stack with the item's own fragment. createWidgetVC inflates a nested layout, publishes shared
 * data and applies widget properties to it.
 */
package com.i2c.mobile.base.widget.menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.i2c.mobile.R
import com.i2c.mobile.base.activities.AppControlsActivity
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.AbstractWidget

abstract class AbstractMenuWidget(
    context: Context?,
    widgetProperties: Map<String, String>?,
    fragment: BaseFragment?
) : AbstractWidget(context, widgetProperties, fragment) {

    private var layoutVCId: String? = null
    private var childMenusVcId: String? = null
    /**
     * Starts as an empty item rather than null, so getSelectedMenuItem never returns null;
     * setSelectedMenuItem keeps it that way.
     */
    private var selectedMenuItem: DashboardMenuItem = DashboardMenuItem()
    /**
     * Stays 0 when the item-count property is empty or missing.
     */
    private var itemCount = 0

    protected var menuView: ViewGroup? = null
    protected var isLoggedIn = false

    protected var widgetMenuList: MutableList<DashboardMenuItem> = mutableListOf()

    override fun applyProperties() {
        super.applyProperties()
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ITEM_COUNT.propertyId))) {
            // toInt throws NumberFormatException on a non-numeric value such as "3a".
            itemCount = getPropertyValue(PropertyId.ITEM_COUNT.propertyId).toInt()
        }
        layoutVCId = getPropertyValue(PropertyId.LAYOUT_VC_ID.propertyId)
        childMenusVcId = getPropertyValue(PropertyId.CHILD_MENU_VC_ID.propertyId)
        tag = "AbstractMenuWidget"
        // A local copy is needed because the var property cannot be smart-cast to non-null.
        val layoutVCId = this.layoutVCId
        if (layoutVCId != null) {
            // Runs last so that childMenusVcId is already set when the subclass builds its menu;
            // it is skipped when no layout id is configured.
            configureBottomMenu(layoutVCId, itemCount)
        }
    }


    protected fun createWidgetVC(
        viewToPopulate: ViewGroup?,
        viewToBePopulated: Int,
        data: Map<String, String>?,
        baseFragment: BaseFragment?,
        appWidgetsProperties: Map<String, Map<String, String>>?,
        layoutParams: ViewGroup.LayoutParams
    ): View {
        if (data != null) {
            // Every data entry is pushed to the module callback before the layout is inflated and
            // its properties applied.
            for ((key, entryValue) in data) {
                val value = entryValue
                baseFragment?.baseModuleCallBack?.addWidgetSharedData(key, value)
            }
        }
        // Inflated with a null root, so the layout params must be set explicitly below; the cast
        // fails if the layout's root is not a ViewGroup.
        val view = LayoutInflater.from(baseFragment?.context)
            .inflate(viewToBePopulated, null)
                as ViewGroup
        view.layoutParams = layoutParams
        viewToPopulate?.addView(view)
        AppUtils.setWidgetPropertiesWithFragment(view, appWidgetsProperties, baseFragment)
        return view
    }

    abstract fun configureBottomMenu(layoutVCId: String, menuCount: Int)

    open fun handleSelection() {
        AppUtils.logWarning("handle", "notOverRide")
    }

    open fun getSliderMenus(): List<DashboardMenuItem> {
        return widgetMenuList
    }

    open fun getSelectedMenuItem(): DashboardMenuItem {
        return selectedMenuItem
    }

    // Items with child menus open a menu container; others open their target fragment.
    protected fun openMenuContainer(view: View) {
        // The tapped view's tag must be a MenuItemConfig, or this cast throws.
        val config = view.tag as MenuItemConfig
        if (config.menuItem.childMenu.size > 0) {
            (activity as AppControlsActivity).hideFooterView()
            (activity as AppControlsActivity).setDefaultBarSelectedItem(config.position)
            val menuContainer = MenuContainer()
            val bundle = Bundle()
            bundle.putString("vcId", childMenusVcId)
            menuContainer.arguments = bundle
            // Uses the list MenuNavigator derives from the children and the current selection's
            // menuId when it returns one; otherwise the raw children are used.
            if (MenuNavigator.getSideMenus(
                    config.menuItem.childMenu,
                    selectedMenuItem.menuId
                ) != null
            ) {
                menuContainer.menuList =
                    MenuNavigator.getSideMenus(config.menuItem.childMenu, selectedMenuItem.menuId)
            } else {
                menuContainer.menuList = config.menuItem.childMenu
            }
            val actvity = parentFragment.activity as BaseActivity
            // When a container tagged "MenuContainer" already exists, the top back-stack entry is
            // popped before the new container is added.
            if (actvity.supportFragmentManager.findFragmentByTag("MenuContainer") != null) {
                actvity.supportFragmentManager.popBackStackImmediate()
            }
            actvity.addFragmentOnTopWithFadeAnimation(menuContainer)
        } else {
            // The selection changes only for leaf items; opening a child-menu container leaves it
            // unchanged.
            selectedMenuItem = config.menuItem
            var target: BaseFragment? = null
            // A non-empty menuUrl selects createFragmentFor; otherwise createFragmentForItem
            // builds the fragment.
            if (!AppUtils.isNullOrEmpty(config.menuItem.menuUrl)) {
                target = AppUtils.createFragmentFor(context, config.menuItem)
            } else {
                target = AppUtils.createFragmentForItem(context, config.menuItem)
            }
            if (target != null) {
                // The back stack is cleared before the target is added.
                parentFragment.clearBackStackInclusive(null)
                val activity = parentFragment.activity as BaseActivity
                activity.addFragmentOnTopWithFadeAnimation(target)
                (this.activity as AppControlsActivity).handleMenuClose()
            } else {
                // The selection has already been updated even though nothing is opened.
                Toast.makeText(context, R.string.err_fragment_null, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Payload stored in a menu view's tag; position is what setDefaultBarSelectedItem receives.
     */
    class MenuItemConfig(var taskId: String, var position: Int, var menuItem: DashboardMenuItem)


    open fun setSelectedMenuItem(selectedMenu: DashboardMenuItem?) {
        /**
         * Null is ignored, so the previous selection is kept.
         */
        if (selectedMenu !== null) {
            selectedMenuItem = selectedMenu
        }
    }

    interface OnMenuClickListener {
        fun onMenuButtonClick(view: View?)
    }

}
