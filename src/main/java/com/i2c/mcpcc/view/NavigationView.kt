/*
 * A navigation bar that shows a back button, a module title and a tab widget of view controllers
 * (`OrderedFragment`) for a module screen. The init block inflates the layout, applies stored
 * widget properties and sets the title. `setupLowerNavigationBar` then filters the controllers,
 * groups each virtual parent with its children into `fragmentsList` and hands those groups to the
 * tab widget. `updateTabs` and `switchMode` later rebuild or reuse that same shared
 * `fragmentsList`, so they depend on a lower-bar setup having created it. Tab taps come back
 * through `selectedItem`, which jumps the module container and rewrites each item's selection
 * flag.
 */
package com.i2c.mcpcc.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback
import com.i2c.mcpcc.modulecontainer.enums.VcStatusType
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.adapter.BaseNavigationWgtAdapter
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao
import com.i2c.mobile.base.enums.VCTypes
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.model.OrderedFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.AbstractWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.NavigationWidget

/**
 * Acts as the tab widget's `NavigationCallback`, which is why `setupLowerNavigationBar` passes
 * `this` into `initTabWgtProperties`.
 */
class NavigationView(
    context: Fragment,
    moduleContainerCallback: ModuleContainerCallback,
    fragmentList: List<OrderedFragment>,
    properties: Map<String, ViewControllerDao>,
    selectedFragment: Int,
    fragmentCount: Int
) : BaseNavigation(context, moduleContainerCallback, properties, selectedFragment, fragmentCount),
    BaseNavigationWgtAdapter.NavigationCallback {

    /**
     * Each widget field stays null until `initUI` finds it in the inflated layout.
     */
    var moduleTitle: LabelWidget? = null
    var tabWgt: NavigationWidget? = null
    var viewControllerList: Map<String, ViewControllerDao>? = null
    var orderedFragmentList: List<OrderedFragment>? = null
    var moduleContainer: Fragment? = null
    var ivBackArrow: ButtonWidget? = null
    var upperNavigation: RelativeLayout? = null
    /**
     * Holds groups of tabs, one inner list per tab: either a virtual parent followed by its
     * children, or a single top-level controller.
     */
    var fragmentsList: MutableList<MutableList<OrderedFragment>>? = null
    var ctx: Context? = null

    /**
     * `initUI` runs before `moduleContainer` and `ctx` are assigned, so nothing reached from
     * `initUI` can rely on those two fields. `setModuleTitle` uses the view's own context instead.
     */
    init {
        orderedFragmentList = fragmentList
        this.initUI()
        moduleContainer = context
        ctx = context.requireContext()
    }

    /**
     * Removes, in place, every controller marked hidden-in-navigation or flagged for exclusion. It
     * goes through the iterator so that deleting during the walk does not throw
     * `ConcurrentModificationException`; a null list is ignored.
     */
    private fun filterVCs(childVCs: MutableList<OrderedFragment>?) {
        if (childVCs == null) return
        val iterator = childVCs.listIterator()
        while (iterator.hasNext()) {
            val fragment = iterator.next()
            if (fragment.hideInNavigation.equals(
                    VCTypes.HIDE_IN_NAVIGATION.value,
                    ignoreCase = true
                ) || fragment.isShouldExclude
            ) {
                iterator.remove()
            }
        }
    }

    /**
     * Builds one tab group: the parent first, then every item in list order whose `parentVCName`
     * matches the parent's `vcId`, ignoring case. For example, parent "A" with items B (parent
     * "a") and C (no parent) gives [A, B].
     */
    private fun getInnerList(
        obj: OrderedFragment,
        list: MutableList<OrderedFragment>
    ): MutableList<OrderedFragment> {
        val vcs: MutableList<OrderedFragment> = ArrayList()
        vcs.add(obj)
        for (item in list) {
            if (obj.vcId.equals(item.parentVCName, ignoreCase = true)) {
                vcs.add(item)
            }
        }
        return vcs
    }

    /**
     * Property lookups use the "NavigationView" key. Each `findViewById` result is cast to
     * `BaseWidgetView`, so the layout must contain all three ids or the cast throws.
     */
    private fun initUI() {
        setContentInsetsAbsolute(0, 0)
        navigationView = inflate(context, R.layout.navigation_widget_v2, null)

        val viewControllerDaoMap =
            RoomDataBaseUtil.getVcPropertiesMapAwait("NavigationView")
        AppUtils.setWidgetPropertiesRecursive(navigationView as ViewGroup?, viewControllerDaoMap)

        tabWgt = (navigationView?.findViewById(R.id.tabWgt) as BaseWidgetView).widgetView as NavigationWidget?
        ivBackArrow =
            (navigationView?.findViewById(R.id.ivBackArrow) as BaseWidgetView).widgetView as ButtonWidget?
        moduleTitle =
            (navigationView?.findViewById(R.id.moduleTitle) as BaseWidgetView).widgetView as LabelWidget?
        setModuleTitle()
        upperNavigation = navigationView?.findViewById(R.id.upperNavigation)!!
        AppUtils.setAccessibilityId(upperNavigation, "ModuleLeftBtn")
        // The click passes `upperNavigation`, whose tag `setupUpperNavigationBar` sets to the
        // button event value. The listener must be assigned before the first click, because of the
        // `!!`.
        ivBackArrow?.setOnClickListener { navigationBarClickListener!!.onNavigationBarLeftBtnClick(upperNavigation) }
        // Tabs and back arrow start out visible; later setup calls may hide them.
        showNavigationSteps(true)

        addView(navigationView)
    }

    /**
     * Marks an item selected when its `vcId` equals `selectedVCId`, ignoring case, and appends
     * groups to `fragmentsList` (nothing is added if that list is null). A virtual parent yields
     * itself plus its children, and a top-level item yields a single-item group. A child yields no
     * group of its own, so it only shows up inside its parent's group. Example: [P virtual, X
     * parent P, Y no parent] gives [[P, X], [Y]].
     */
    private fun makeVCsListAccordingtoNavigation(
        childVCs: MutableList<OrderedFragment>,
        selectedVCId: String?
    ) {
        for (i in childVCs.indices) {
            val child = childVCs[i]
            childVCs[i].isSelected = selectedVCId.equals(childVCs[i].vcId, ignoreCase = true)

            val vcs: MutableList<OrderedFragment> = if (child.vcType.equals(
                    VcStatusType.VIRTUAl_PARENT.value,
                    ignoreCase = true
                )
            ) {
                getInnerList(child, childVCs)
            } else if (AppUtils.isNullOrEmpty(child.parentVCName)) {
                ArrayList(listOf(child))
            } else {
                ArrayList()
            }
            if (vcs.isNotEmpty())
                fragmentsList?.add(vcs)
        }
    }

    /**
     * Updates the visibility of the tab widget and returns the view controllers that are not hidden in navigation.
     *
     * @param allVcs : all view controllers of the module
     * @return list of view controllers that are not hidden in navigation
     */
    private fun removeTrVCs(allVcs: MutableList<OrderedFragment>): MutableList<OrderedFragment> {
        val fragmentList: MutableList<OrderedFragment> = ArrayList()
        for (fragment in allVcs) {
            if (!fragment.hideInNavigation.equals(
                    VCTypes.HIDE_IN_NAVIGATION.value,
                    ignoreCase = true
                )
            ) {
                fragmentList.add(fragment)
            }
        }
        // With one visible controller or none, the tab widget is hidden. This method never makes
        // it visible again.
        if (fragmentList.size <= 1) {
            tabWgt?.visibility = View.GONE
        }
        return fragmentList
    }

    @SuppressLint("SetTextI18n")
    private fun setModuleTitleFromVCProps(): Boolean {
        val vcProps = properties!!
        val moduleTitleMsgId = vcProps["module_title_msg_id"]
        if (moduleTitleMsgId != null && (!AppUtils.isNullOrEmpty(
                moduleTitleMsgId.propertyValue
            ) && !AppUtils.isNullOrEmpty(moduleTitleMsgId.propertyId))
        ) {
            if ("msg_id".equals(moduleTitleMsgId.valueType, ignoreCase = true)) {
                moduleTitle?.text = if (!AppUtils.isNullOrEmpty(
                        AppUtils.getMessage(
                            mContext,
                            moduleTitleMsgId.propertyValue
                        )
                    )
                ) AppUtils.getMessage(mContext, moduleTitleMsgId.propertyValue) else ""
                return true
            } else if ("value".equals(moduleTitleMsgId.valueType, ignoreCase = true)) {
                if (properties!!.containsKey("module_title_msg_id")) {
                    moduleTitle?.text = properties!!["module_title_msg_id"]!!.propertyValue
                    return true
                }
            }
            AppUtils.logWarning("moduleTitle", "not set")
        }
        return false
    }

    private fun setModuleTitle() {
        // The app property picks the source: "module_title" uses the controller properties; "none"
        // clears the title; "menu_name" tries the properties first, then the dashboard menu name,
        // then the selected fragment's title message. Unknown options leave the text unchanged.
        when (Methods.getAppProperty2("navigation_title_opts")) {
            "module_title" -> setModuleTitleFromVCProps()
            "none" -> moduleTitle?.text = ""
            "menu_name" -> if (!setModuleTitleFromVCProps()) {
                // Assumes the context is a `BaseActivity` whose visible fragment is a
                // `ModuleContainer`, otherwise the casts throw.
                moduleTitle?.text =
                    ((context as BaseActivity).visibleFragment as ModuleContainer).dashboardMenuItem.menuName
                if (AppUtils.isNullOrEmpty(((context as BaseActivity).visibleFragment as ModuleContainer).dashboardMenuItem.menuName)) moduleTitle?.text =
                    orderedFragmentList?.get(selectedFragment)?.titleMsg
            }
            else -> {}
        }
        // The accessibility text joins the trimmed title with a message looked up by id. An empty
        // title hides the label entirely.
        if (!AppUtils.isNullOrEmpty(moduleTitle?.text.toString())) {
            moduleTitle?.contentDescription =
                "${moduleTitle?.text.toString().trim { it <= ' ' }}, ${AppUtils.getMessage(context, "13139")}"
            moduleTitle?.visibility = View.VISIBLE
        } else {
            moduleTitle?.visibility = View.GONE
        }
    }

    /**
     * Always starts a fresh `fragmentsList`, replacing any earlier groups. The active controller
     * comes from the `vcId` of the "vc_class_name" property and stays empty when that property is
     * missing.
     */
    private fun setTabsProperty(
        vcMap: Map<String, ViewControllerDao>,
        vcList: MutableList<OrderedFragment>,
        isFragRemoved: Boolean
    ) {
        fragmentsList = ArrayList()
        var activeVc: String? = ""
        if (vcMap["vc_class_name"] != null)
            activeVc = vcMap["vc_class_name"]?.vcId?.toString()
        makeVCsListAccordingtoNavigation(vcList, activeVc)
    }

    override fun getLeftImageView(): ImageView? {
        return ivBackArrow?.getButtonImgView()
    }

    override fun getLytModuleTitle(): LinearLayout? {
        return null
    }

    override fun setLeftText(leftText: String?) {
        // Upper Navigation LeftText
    }

    override fun setLeftText(leftText: String?, isCancel: Boolean) {
        // Upper Navigation LeftText
    }

    /**
     * `isVertical` reads this stored tab type back and treats "VS" as vertical. The cast throws if
     * `tabWgt` is null.
     */
    override fun setNavWidgetType(tabType: String) {
        (tabWgt as AbstractWidget).putPropertyValue(PropertyId.TAB_TYPE.propertyId, tabType)
    }

    override fun setLeftBtnVisibility(visiblity: Boolean) {
        ivBackArrow?.visibility = if (visiblity) View.VISIBLE else View.GONE
    }

    /**
     * Left button option "0" or "1" hides the back image, and a missing event option defaults to
     * "4". The event value is stored as the tag that the back-button click hands to the listener.
     * `currentVCBundle` must not be null.
     */
    override fun setupUpperNavigationBar(
        mContext: Context?,
        currentVCBundle: Map<String, ViewControllerDao>?
    ) {
        var upperNavigationViewOptions: ViewControllerDao? = null
        var upperNavigationButtonEvent: ViewControllerDao? = null
        var tempLeftImageVisibility = true

        //Upper nav configs
        if (currentVCBundle!!["upr_lft_btn_evnt_opts"] != null) upperNavigationButtonEvent =
            currentVCBundle["upr_lft_btn_evnt_opts"]
        if (currentVCBundle["upr_lft_btn_opts"] != null) upperNavigationViewOptions =
            currentVCBundle["upr_lft_btn_opts"]

        if ("0".equals(
                upperNavigationViewOptions?.propertyValue,
                ignoreCase = true
            ) || "1".equals(upperNavigationViewOptions?.propertyValue, ignoreCase = true)
        )
            tempLeftImageVisibility = false

        val leftBtnEventVal: String? =
            if (upperNavigationButtonEvent != null) upperNavigationButtonEvent.propertyValue
            else "4"

        if (!tempLeftImageVisibility) {
            val leftImageView = getLeftImageView()
            leftImageView?.visibility = View.GONE
        }
        upperNavigation?.tag = leftBtnEventVal
    }


    override fun setUpperNavigationBarVisibility(isVisible: Boolean) {
        if (isVisible) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    /**
     * A "nav_bar_visibility_opts" value other than "1" returns early: "2" makes the tabs
     * invisible, "3" hides them, and any other value leaves visibility as it is. In that case
     * `fragmentsList` keeps its previous contents, or stays null on first use.
     */
    override fun setupLowerNavigationBar(
        mContext: Context?,
        vcMap: Map<String, ViewControllerDao>?,
        vcList: MutableList<OrderedFragment>?,
        isFragRemoved: Boolean
    ) {
        val navigationVcList = removeTrVCs(vcList!!)
        if (vcMap!!["nav_bar_visibility_opts"] != null) {
            val navigationWgtOption = vcMap["nav_bar_visibility_opts"]!!.propertyValue
            // Any option other than "1" only applies its visibility and skips the tab setup
            if (!"1".equals(navigationWgtOption, ignoreCase = true)) {
                if ("2".equals(navigationWgtOption, ignoreCase = true)) {
                    tabWgt?.visibility = View.INVISIBLE
                }
                if ("3".equals(navigationWgtOption, ignoreCase = true)) {
                    tabWgt?.visibility = View.GONE
                }
                return
            }
        }
        // This overrides any hiding done by `removeTrVCs` above. The size check uses the
        // unfiltered list, so exactly one controller hides the tabs even if others were filtered
        // out.
        tabWgt?.visibility = View.VISIBLE
        if (vcList.isNotEmpty() && vcList.size == 1) {
            tabWgt?.visibility = View.GONE
        } else {
            tabWgt?.visibility = View.VISIBLE
        }
        val tabBarModeProperty = ThemeConfig.getInstance().tabBarScroll
        // Only a theme value of "1" turns on scrolling tabs.
        val tabBarScroll = "1".equals(tabBarModeProperty, ignoreCase = true)
        // Hidden controllers were already dropped by `removeTrVCs`; this pass also drops excluded
        // ones.
        filterVCs(navigationVcList)
        setTabsProperty(vcMap, navigationVcList, false)

        tabWgt?.setParentFragment(moduleContainer as BaseFragment?)
        tabWgt?.initTabWgtProperties(this, fragmentsList, tabBarScroll, isFragRemoved)
    }

    override fun isVertical(): Boolean {
        return (tabWgt as AbstractWidget).getPropertyValue(PropertyId.TAB_TYPE.propertyId)
            .equals("VS")

    }

    override fun handleUpdatedProperties() {
        setModuleTitle()
    }

    /**
     * Recomputes the groups from the new list, rebuilding `fragmentsList` in place rather than
     * replacing it. If `setTabsProperty` never ran, `fragmentsList` is null and the widget
     * receives null.
     */
    override fun updateTabs(vcList: MutableList<OrderedFragment>?) {
        val new_list = removeTrVCs(vcList!!)
        var activeVC: String? = null
        // If several items are selected, the last one wins as the active controller.
        for (i in new_list.indices) {
            if (new_list[i].isSelected) activeVC = new_list[i].vcId
        }
        fragmentsList?.clear()
        makeVCsListAccordingtoNavigation(new_list, activeVC)
        tabWgt?.update(fragmentsList)
    }

    /**
     * Reuses the current groups with scrolling off, and passes true in the position that
     * `setupLowerNavigationBar` fills with `isFragRemoved`.
     */
    override fun switchMode(newMode: String) {
        setNavWidgetType(newMode)
        tabWgt?.initTabWgtProperties(this, fragmentsList, false, true)
    }

    /**
     * Acts only when the tapped position differs from the container's current position. It jumps
     * by `vcId`, then sets every item in every group to Highlighted and marks as selected only the
     * item whose `vcId` matches the tapped one, ignoring case.
     */
    override fun selectedItem(fragment: OrderedFragment?, listPosition: Int) {
        if (moduleContainerCallback != null && moduleContainerCallback?.currentFragPos != listPosition) {
            moduleContainerCallback?.jumpTo(fragment?.vcId)
            //update tabs properties
            for (i in fragmentsList!!.indices) {
                for (j in fragmentsList!![i].indices) {
                    fragmentsList?.get(i)?.get(j)?.setVCState(OrderedFragment.States.Highlighted)
                    fragmentsList?.get(i)?.get(j)?.isSelected =
                        fragment?.vcId.equals(fragmentsList?.get(i)?.get(j)?.vcId, true)
                }
            }
        }
    }

    override fun setModuleTitle(title: String?) {
        moduleTitle?.text = title
    }

    override fun updateCurrentVCTitle(title: String) {

    }

    override fun showHideLeftText(visibility: Boolean) {
    }

    override fun getTabs(): RecyclerView? {
        return tabWgt?.rvTabs
    }

    override fun showHideNavigationIndicator(show: Boolean) {
    }

    override fun scrollToPosition(position: Int, accessibilityText: String?) {
        tabWgt?.animateTabAdapter(position, accessibilityText)
    }

    /**
     * The tabs and the back arrow are always shown or hidden together.
     */
    override fun showNavigationSteps(showSteps: Boolean) {
        if (showSteps) {
            tabWgt?.visibility = View.VISIBLE
            ivBackArrow?.visibility = View.VISIBLE
        } else {
            tabWgt?.visibility = View.GONE
            ivBackArrow?.visibility = View.GONE
        }
    }

    override fun updateNavigationTitles() {

    }
}
