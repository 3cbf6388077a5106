/*
 * A fragment holding one menu level. On first creation it puts a list fragment into
 * menuContainerBody, and it passes Back on to that list when the list is a ListMenu. ListMenu
 * reads menuList from this parent to get its first level, so menuList must be set before the
 * list's onActivityCreated runs.
 */
package com.i2c.mobile.base.widget.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.i2c.mobile.R
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.menu.fragments.ListMenu

/**
 * Full-screen holder of a menu level opened from the bottom menu. The list fragment is the class
 * named by vc_class_name of the view controller in the "vcId" argument, or ListMenu; it shows
 * menuList.
 */
class MenuContainer : BaseFragment() {

    var menuList: List<DashboardMenuItem>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_menu_container, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A list already in the body is kept, so re-running this does not stack a second one.
        if (childFragmentManager.findFragmentById(R.id.menuContainerBody) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.menuContainerBody, createListFragment())
                .commitNow()
        }
    }

    /**
     * Falls back to ListMenu in three cases: there is no vcId argument, the view controller has no
     * vc_class_name, or createFragment returns null.
     */
    private fun createListFragment(): Fragment {
        val vcId = arguments?.getString(VC_ID)
        val className = if (AppUtils.isNullOrEmpty(vcId)) null
        else RoomDataBaseUtil.getViewControllerPropertiesAwait(vcId)?.get(VC_CLASS_NAME)?.propertyValue
        val fragment = if (AppUtils.isNullOrEmpty(className)) null else AppUtils.createFragment(className)
        return fragment ?: ListMenu()
    }

    override fun onBackPressed(): Boolean {
        val listMenu = childFragmentManager.findFragmentById(R.id.menuContainerBody) as? ListMenu
        // A ListMenu that is back at its first level returns false, so Back falls through to the
        // base handling.
        return listMenu?.onBackPressed() ?: super.onBackPressed()
    }

    companion object {
        const val VC_ID = "vcId"
        private const val VC_CLASS_NAME = "vc_class_name"
    }
}
