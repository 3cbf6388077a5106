/*
 * A list fragment that walks a menu tree in place. Its levels deque is a stack of menu lists: the
 * first comes from the parent MenuContainer's menuList, tapping an item with children pushes them,
 * and Back pops. Each level is shown by swapping in a new MenuListAdapter. A tap on a leaf item
 * creates that item's fragment, clears the activity's back stack, and adds the fragment on top.
 */
package com.i2c.mobile.base.widget.menu.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mobile.R
import com.i2c.mobile.base.activities.AppControlsActivity
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.application.BaseApplication
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.menu.MenuContainer

/**
 * A vertical list of menu items inside a MenuContainer. An item with child menus opens their
 * level in place (Back returns to the level before); any other item opens its screen on top of a
 * cleared back stack.
 */
open class ListMenu : BaseFragment() {

    /**
     * The last entry is the level on screen; it holds at least one entry once onActivityCreated
     * has run.
     */
    private val levels = ArrayDeque<List<DashboardMenuItem>>()
    private var rvListMenu: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // A vc_id set from outside is kept; otherwise the class's simple name names the view
        // controller whose properties are loaded.
        if (vc_id == null) {
            vc_id = ListMenu::class.java.simpleName
        }
        super.onCreate(savedInstanceState)
        // These properties are applied to the inflated layout in onActivityCreated.
        appWidgetsProperties = RoomDataBaseUtil.getVcPropertiesMapAwait(vc_id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_list_menu, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (contentView as? ViewGroup)?.let { AppUtils.setWidgetPropertiesWithFragment(it, appWidgetsProperties, this) }
        rvListMenu = contentView?.findViewById(R.id.rvListMenu)
        rvListMenu?.layoutManager = LinearLayoutManager(context)
        // Only the first time: if the view is made again, the levels already pushed stay and the
        // deepest one shows.
        if (levels.isEmpty()) {
            // Without a MenuContainer parent, or with a null menuList, the first level is empty.
            levels.addLast((parentFragment as? MenuContainer)?.menuList ?: emptyList())
        }
        showLevel()
    }

    private fun showLevel() {
        // Each level gets a new adapter, so the list shows exactly that level's items.
        rvListMenu?.adapter = MenuListAdapter(levels.last())
    }

    /**
     * Goes back one menu level; false at the first level.
     */
    override fun onBackPressed(): Boolean {
        // With two or more levels it pops back to the one before; with a single level it leaves
        // Back to the caller.
        if (levels.size > 1) {
            levels.removeLast()
            showLevel()
            return true
        }
        return false
    }

    protected open fun onMenuItemClicked(menuItem: DashboardMenuItem) {
        val children = menuItem.childMenu
        // An item with children only goes one level deeper; it opens no screen.
        if (!children.isNullOrEmpty()) {
            levels.addLast(children)
            showLevel()
            return
        }
        // An item with a menuUrl uses createFragmentFor, and any other item uses
        // createFragmentForItem.
        val target = if (!AppUtils.isNullOrEmpty(menuItem.menuUrl)) AppUtils.createFragmentFor(context, menuItem)
        else AppUtils.createFragmentForItem(context, menuItem)
        // With no fragment, a toast is shown and the menu stays as it is.
        if (target == null) {
            Toast.makeText(context, R.string.err_fragment_null, Toast.LENGTH_LONG).show()
            return
        }
        val baseActivity = activity as BaseActivity
        // Clears the whole back stack, this menu included, so the screen is the only one above
        // the first.
        baseActivity.clearBackStackInclusive(null)
        (baseActivity as? AppControlsActivity)?.setSelectedMenu(menuItem)
        // The selected menu is set before the screen is added, and the footer and menu-close calls
        // follow it.
        baseActivity.addFragmentOnTopWithFadeAnimation(target)
        (baseActivity as? AppControlsActivity)?.showFooterView()
        (baseActivity as? AppControlsActivity)?.handleMenuClose()
    }

    /**
     * Rows are bound from the list passed in for one level; changing levels replaces the adapter
     * rather than this list.
     */
    private inner class MenuListAdapter(private val items: List<DashboardMenuItem>) :
        RecyclerView.Adapter<MenuListAdapter.MenuViewHolder>() {

        /**
         * The icon and arrow views may be missing from the row layout; the name view is required.
         */
        inner class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivMenuIcon: ImageView? = view.findViewById(R.id.ivMenuIcon)
            val tvMenuName: TextView = view.findViewById(R.id.tvMenuName)
            val ivMenuArrow: ImageView? = view.findViewById(R.id.ivMenuArrow)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder =
            MenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_menu, parent, false))

        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            val item = items[position]
            holder.tvMenuName.text = item.menuName
            val iconResId = BaseApplication.getMenuIconResIdForTaskId(item.taskId)
            if (iconResId != 0) holder.ivMenuIcon?.setImageResource(iconResId)
            // Visibility is set on every bind so a recycled row does not keep the previous item's
            // icon. A task with no icon (resource id 0) hides the view.
            holder.ivMenuIcon?.visibility = if (iconResId != 0) View.VISIBLE else View.GONE
            // The arrow marks items that open a deeper level.
            holder.ivMenuArrow?.visibility = if (item.childMenu.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Each bind sets the listener again, so a recycled row calls back with its current
            // item.
            holder.itemView.setOnClickListener { onMenuItemClicked(item) }
        }

        override fun getItemCount(): Int = items.size
    }
}
