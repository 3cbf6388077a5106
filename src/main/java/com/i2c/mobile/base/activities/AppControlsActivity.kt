/*
 * Manages the app's bottom footer menu for any activity that extends this class, in one of two
 * modes. In the first mode, a menu widget is inflated from the "menu_display_style" app property
 * into the layout given to setMenuWidgetLayout. In the second mode, floating action buttons are
 * passed in through initializeFAB and setFABLayout. Either way, the class keeps references to the
 * left, center and right buttons and their sub-menu containers, fills their icons and
 * accessibility text from view-controller property maps, and toggles their visibility.
 * hideFooterView records which parts were showing so that showFooterView and hideBottomMenu can
 * restore them later. initializeDefaultMenu wires a separate bottom navigation button that blurs
 * the screen and opens a bottom sheet positioned on the current module's menu page.
 */
package com.i2c.mobile.base.activities

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.i2c.mobile.R
import com.i2c.mobile.base.application.BaseApplication
import com.i2c.mobile.base.blurry_helper.Blurry
import com.i2c.mobile.base.dashboard.DashboardConfig
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.listener.BaseModuleContainerCallback
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.ResourceUtils
import com.i2c.mobile.base.util.WidgetInflater
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.menu.AbstractMenuWidget
import com.i2c.mobile.base.widget.menu.DefaultBarMenuWidget
import com.i2c.mobile.base.widget.menu.MenuDisplayStyle
import com.i2c.mobile.modules.dashboard.BottomSheetFragmentNew

/**
 * Declared open so screens can extend it. initializeDefaultMenu casts this instance to
 * BaseActivity, so that path works only when the running subclass is a BaseActivity.
 */
open class AppControlsActivity : AppCompatActivity() {
    /**
     * Set through setMenuWidget once the footer is inflated. While it is null, the tag-based
     * setters fall back to matching vcProperties entries against the individual button fields.
     */
    private var menuWidget: AbstractMenuWidget? = null
    /**
     * In floating-button mode this layout's children are the right sub-menu FABs. addRightSubMenus
     * fills them from index childCount-2 downward, and removeRightFABMenus hides every child
     * except the last.
     */
    private var floatingActionButtonLayout: LinearLayout? = null
    /**
     * Filled either by initializeFAB or by initializeFloatingBtn. It may hold a ButtonWidget or a
     * FloatingActionButton, so most methods branch on its runtime type.
     */
    private var leftMenuBtn: View? = null
    private var rightMenuBtn: View? = null
    /**
     * The five right sub-menu fields are assigned only by initializeFAB. The tag-driven methods
     * reach only the first two of them.
     */
    private var rightSubMenuBtn1: View? = null
    private var rightSubMenuBtn2: View? = null
    private var rightSubMenuBtn3: View? = null
    private var rightSubMenuBtn4: View? = null
    private var rightSubMenuBtn5: View? = null
    private var centerMenuBtn: View? = null
    /**
     * The background of this layout acts as the fading edge. Setting it to null hides the fade,
     * and hideFooterView reads whether it is non-null.
     */
    private var bottomViews: RelativeLayout? = null
    /**
     * The three sub-menu containers are resolved by id from the inflated footer. Their children
     * are found by tags such as "btnLeftSub1" or by the tags assigned through setMenuBtnTag.
     */
    private var leftSubMenuBtnLayout: ViewGroup? = null
    private var rightSubMenuBtnLayout: ViewGroup? = null
    private var centerSubMenuBtnLayout: ViewGroup? = null
    private var defaultFadingEdgeView: View? = null
    private var bottomNavigationBtn: FloatingActionButton? = null
    /**
     * Written and read only through its accessor pair. No other method in this class reads it.
     */
    private var defaultBarSelectedItem: Int? = null
    private var activityLayout: ViewGroup? = null
    /**
     * These three flags are a snapshot taken by hideFooterView and consumed by showFooterView.
     * isFadingVisible is also read by hideBottomMenu. All three start false, so nothing is
     * restored before the first hide.
     */
    private var isLeftMenuButtonVisible = false
    private var isRightMenuButtonVisible = false
    private var isFadingVisible = false
    /**
     * True only when initializeMenuWidget received the exact string "Y".
     */
    private var isLoggedIn = false
    /**
     * The bottom sheet is created lazily on the first initializeDefaultMenu call and then reused,
     * so its state carries across openings.
     */
    private var defaultMenu: BottomSheetFragmentNew? = null
    /**
     * The container the footer layout is inflated into. Every tag or id lookup for menu buttons
     * searches inside it.
     */
    private var menuWgtLayout: LinearLayout? = null

    fun setAppLayoutResource(activityLayout: ViewGroup?) {
        this.activityLayout = activityLayout
    }

    fun getDefaultBarSelectedItem(): Int? {
        return defaultBarSelectedItem
    }

    fun setDefaultBarSelectedItem(defaultBarSelectedItem: Int) {
        this.defaultBarSelectedItem = defaultBarSelectedItem
    }

    fun getRightMenuBtn(): View? {
        return rightMenuBtn
    }

    fun getLeftMenuBtn(): View? {
        return leftMenuBtn
    }

    private fun getBottomViewLayout(): RelativeLayout? {
        return bottomViews
    }

    private fun getFABLayout(): LinearLayout? {
        return floatingActionButtonLayout
    }

    fun getLeftSubMenuBtnLayout(): ViewGroup? {
        return leftSubMenuBtnLayout
    }

    fun getCenterSubMenuBtnLayout(): ViewGroup? {
        return centerSubMenuBtnLayout
    }

    fun getRightSubMenuBtnLayout(): ViewGroup? {
        return rightSubMenuBtnLayout
    }

    fun setFABLayout(floatingLayout: LinearLayout?) {
        floatingActionButtonLayout = floatingLayout
    }

    private fun getRightSubMenuBtn1(): View? {
        return rightSubMenuBtn1
    }

    private fun getRightSubMenuBtn2(): View? {
        return rightSubMenuBtn2
    }

    private fun getRightSubMenuBtn3(): View? {
        return rightSubMenuBtn3
    }

    private fun getRightSubMenuBtn4(): View? {
        return rightSubMenuBtn4
    }

    private fun getRightSubMenuBtn5(): View? {
        return rightSubMenuBtn5
    }

    /**
     * Stores the floating-button views without changing their listeners or visibility. The
     * click-listener setters below work only after this call, because they null-check each field
     * and otherwise do nothing.
     */
    fun initializeFAB(
        leftMenuBtn: View, rightMenuBtn: View, rightSubMenuBtn1: View, rightSubMenuBtn2: View, rightSubMenuBtn3: View,
        rightSubMenuBtn4: View, rightSubMenuBtn5: View,
    ) {
        this.leftMenuBtn = leftMenuBtn
        this.rightMenuBtn = rightMenuBtn
        this.rightSubMenuBtn1 = rightSubMenuBtn1
        this.rightSubMenuBtn2 = rightSubMenuBtn2
        this.rightSubMenuBtn3 = rightSubMenuBtn3
        this.rightSubMenuBtn4 = rightSubMenuBtn4
        this.rightSubMenuBtn5 = rightSubMenuBtn5
    }

    fun setFadingEdgeView(fadingView: View?) {
        defaultFadingEdgeView = fadingView
    }

    /**
     * The drawable name is resolved through getIdentifier, which returns 0 when no drawable of
     * that name exists in the package. The id is then applied according to the button's runtime
     * type. Any other type only logs a warning.
     */
    fun setBottomLeftBtnImage(imgName: String) {
        val resId = BaseApplication.getContext().resources.getIdentifier(
            imgName, "drawable",
            BaseApplication.getContext().packageName
        )
        // A ButtonWidget takes the id through setImage, while a FloatingActionButton takes it
        // through setImageResource.
        if (getLeftMenuBtn() is ButtonWidget) {
            (getLeftMenuBtn() as ButtonWidget?)!!.setImage(resId)
        } else if (getLeftMenuBtn() is FloatingActionButton) {
            (getLeftMenuBtn() as FloatingActionButton?)!!.setImageResource(resId)
        } else {
            AppUtils.logWarning("leftMenuBtn", "image not set")
        }
    }

    /**
     * msgId is a message key resolved through AppUtils.getMessage, not literal text. The button is
     * marked important for accessibility so screen readers announce the description.
     */
    private fun setBottomLeftBtnMsg(msgId: String?) {
        getLeftMenuBtn()?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        getLeftMenuBtn()?.setContentDescription(AppUtils.getMessage(BaseApplication.getContext(), msgId))
    }

    /**
     * A FloatingActionButton stays on screen and only its enabled state changes. A ButtonWidget is
     * shown or hidden instead, and disableLeftMenuBtn mirrors this with GONE.
     */
    fun enableLeftMenuBtn() {
        if (getLeftMenuBtn() is FloatingActionButton) {
            (getLeftMenuBtn() as FloatingActionButton).setEnabled(true)
        } else if (getLeftMenuBtn() is ButtonWidget) {
            (getLeftMenuBtn() as ButtonWidget).setVisibility(View.VISIBLE)
        } else {
            AppUtils.logWarning("leftMenuBtn", "not set")
        }
    }

    fun disableLeftMenuBtn() {
        if (getLeftMenuBtn() is FloatingActionButton) {
            (getLeftMenuBtn() as FloatingActionButton).setEnabled(false)
        } else if (getLeftMenuBtn() is ButtonWidget) {
            (getLeftMenuBtn() as ButtonWidget).setVisibility(View.GONE)
        } else {
            AppUtils.logWarning("leftMenuBtn", "not set")
        }
    }

    /**
     * Mirrors setBottomLeftBtnImage but resolves through the activity's own resources and package
     * name. It logs nothing when the button is neither type.
     */
    fun setBottomRightBtnImage(imgName: String) {
        val resId = this.resources.getIdentifier(
            imgName, "drawable",
            packageName
        )
        if (getRightMenuBtn() is ButtonWidget) {
            (getRightMenuBtn() as ButtonWidget?)!!.setImage(resId)
        } else if (getRightMenuBtn() is FloatingActionButton) {
            (getRightMenuBtn() as FloatingActionButton?)!!.setImageResource(resId)
        }
    }

    /**
     * Takes ready-made text, whereas setBottomRightBtnMsg takes a message key to resolve.
     */
    fun setBottomRightBtnDynamicMsg(msgText: String?) {
        getRightMenuBtn()?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        getRightMenuBtn()?.setContentDescription(msgText)
    }

    private fun setBottomRightBtnMsg(msgId: String?) {
        getRightMenuBtn()?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        getRightMenuBtn()?.setContentDescription(AppUtils.getMessage(BaseApplication.getContext(), msgId))
    }

    fun setLeftMenuBtnClickListener(clickListener: View.OnClickListener?) {
        getLeftMenuBtn()?.setOnClickListener(clickListener)
    }

    fun setRightMenuBtnClickListener(clickListener: View.OnClickListener?) {
        getRightMenuBtn()?.setOnClickListener(clickListener)
    }

    fun setRightSubMenuBtn1ClickListener(listener: View.OnClickListener) {
        getRightSubMenuBtn1()?.setOnClickListener(listener)
    }

    fun setRightSubMenuBtn2ClickListener(listener: View.OnClickListener) {
        getRightSubMenuBtn2()?.setOnClickListener(listener)
    }

    fun setRightSubMenuBtn3ClickListener(listener: View.OnClickListener) {
        getRightSubMenuBtn3()?.setOnClickListener(listener)
    }

    fun setRightSubMenuBtn4ClickListener(listener: View.OnClickListener) {
        getRightSubMenuBtn4()?.setOnClickListener(listener)
    }

    fun setRightSubMenuBtn5ClickListener(listener: View.OnClickListener) {
        getRightSubMenuBtn5()?.setOnClickListener(listener)
    }

    /**
     * Splits the comma list and maps each name by position to a child tag. For example, "a,b"
     * targets "btnLeftSub1" with drawable a and "btnLeftSub2" with drawable b. This requires the
     * left sub-menu layout to exist and to hold a tagged BaseWidgetView for every name, because
     * the lookup result is cast directly.
     */
    private fun addLeftSubMenus(lftSubMenusArray: String?) {
        val imageNames = lftSubMenusArray?.split(",".toRegex())?.toTypedArray()
        for (i in imageNames?.indices!!) {
            val resId = this.resources
                .getIdentifier(
                    imageNames[i], "drawable",
                    BaseApplication.getContext().packageName
                )
            val subButtonView: View? = getLeftSubMenuBtnLayout()!!
                .findViewWithTag("btnLeftSub" + (i + 1))
            // Only children whose inner widget is a ButtonWidget are made visible and given the
            // image. Other widget types are left as they are.
            if ((subButtonView as BaseWidgetView).widgetView is ButtonWidget) {
                subButtonView.visibility = View.VISIBLE
                (subButtonView.widgetView as ButtonWidget).setImage(resId)
            }
        }
        // The container is revealed only after its children are filled, so the group appears with
        // its icons already set.
        if(getLeftSubMenuBtnLayout() != null){
            getLeftSubMenuBtnLayout()!!.visibility = View.VISIBLE
        }
    }

    /**
     * The right button's runtime type picks the target. A ButtonWidget uses the tagged children of
     * the right sub-menu layout, and a FloatingActionButton uses the children of the FAB layout.
     */
    private fun addRightSubMenus(rytSubMenusArray: String, rytSubMenusMsgArray: String) {
        if (rightMenuBtn is ButtonWidget) {
            val imageNames = rytSubMenusArray.split(",".toRegex()).toTypedArray()
            val messageIds: Array<String>?
            messageIds = if (!AppUtils.isNullOrEmpty(rytSubMenusMsgArray)) {
                rytSubMenusMsgArray.split(",".toRegex()).toTypedArray()
            } else {
                null
            }
            for (i in imageNames.indices) {
                val resId = this.resources
                    .getIdentifier(
                        imageNames[i], "drawable",
                        packageName
                    )
                // The position maps to a tag such as "btnRightSub3" for the third name. A missing
                // child makes every step below skip that entry.
                val subButtonView: BaseWidgetView? = rightSubMenuBtnLayout?.findViewWithTag(
                    "btnRightSub" + (i + 1))
                if (subButtonView?.widgetView is ButtonWidget) {
                    subButtonView.visibility = View.VISIBLE
                    (subButtonView.widgetView as ButtonWidget).setImage(resId)
                }
                // The message list may be shorter than the image list. Buttons past its end keep
                // whatever description they already had.
                if (messageIds != null && i < messageIds.size) {
                    subButtonView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    subButtonView?.contentDescription = AppUtils.getMessage(
                        BaseApplication.getContext(),
                        messageIds[i]
                    )
                }
            }
            rightSubMenuBtnLayout?.visibility = View.VISIBLE
        } else if (rightMenuBtn is FloatingActionButton) {
            val imageNames = rytSubMenusArray.split(",".toRegex()).toTypedArray()
            var messageIds: Array<String>?
            messageIds = null
            if (!AppUtils.isNullOrEmpty(rytSubMenusMsgArray)) {
                messageIds = rytSubMenusMsgArray.split(",".toRegex()).toTypedArray()
            }
            // Sub menu buttons are filled from the bottom of the FAB layout upwards
            var count = getFABLayout()!!.childCount - 2
            for (i in imageNames.indices) {
                // Trace with a four-child layout: count starts at 2, so the first image lands on
                // child 2, the second on child 1 and the third on child 0. A fourth gets index -1,
                // for which getChildAt returns null, so it is skipped. The last child is never
                // filled.
                val index = count--
                val resId = BaseApplication.getContext().resources
                    .getIdentifier(
                        imageNames[i], "drawable",
                        BaseApplication.getContext().packageName
                    )
                if (getFABLayout()!!.getChildAt(index) != null) {
                    // Every child reached here is assumed to be a FloatingActionButton.
                    val fabMenuButton =
                        getFABLayout()!!.getChildAt(index) as FloatingActionButton
                    fabMenuButton.visibility = View.VISIBLE
                    fabMenuButton.setImageResource(resId)
                    if (messageIds != null && i < messageIds.size) {
                        fabMenuButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                        fabMenuButton.contentDescription = AppUtils.getMessage(
                            BaseApplication.getContext(),
                            messageIds[i]
                        )
                    }
                }
            }
        } else {
            AppUtils.logWarning("rightMenuBtn", "not found")
        }
    }

    /**
     * Hides children 0 through childCount-2 and leaves the last child untouched. With four
     * children, indices 0, 1 and 2 become GONE.
     */
    private fun removeRightFABMenus() {
        val floatingActionButtonLayout: LinearLayout? = getFABLayout()
        // childCount is null only when the layout itself is null, so this guards the whole loop.
        if (floatingActionButtonLayout?.childCount != null) {
            val childCount = floatingActionButtonLayout.childCount - 1
            for (i in 0 until childCount) {
                val fabItem: View? = floatingActionButtonLayout.getChildAt(i)
                fabItem?.visibility = View.GONE
            }
        }
    }

    private fun showFloatingRightMenus() {
        getRightSubMenuBtnLayout()?.visibility = View.VISIBLE
    }

    /**
     * The snapshot must be taken before hideSubMenus and hideActionButtons run. Reading visibility
     * afterwards would always record false, and showFooterView would restore nothing.
     */
    fun hideFooterView() {
        isFadingVisible = getBottomViewLayout()?.background != null
        isLeftMenuButtonVisible = getLeftMenuBtn()?.visibility == View.VISIBLE
        isRightMenuButtonVisible = getRightMenuBtn()?.visibility == View.VISIBLE
        getBottomViewLayout()?.background = null

        hideSubMenus()
        hideActionButtons()
    }

    /**
     * Restores only what the last hideFooterView recorded as showing. The right sub-menu container
     * is reopened together with the right button.
     */
    fun showFooterView() {
        if (isLeftMenuButtonVisible) {
            showLeftMenuBtn()
        }
        if (isRightMenuButtonVisible) {
            showRightMenuBtn()
            showFloatingRightMenus()
        }
        // showFadingEdge still declines to draw the fade when accessibility is enabled, even if it
        // was showing before.
        if (isFadingVisible) {
            showFadingEdge()
        }
    }

    /**
     * Closes the sub-menu groups of all three buttons, including the FAB sub-menus through
     * deActivateRightMenuBtn, without hiding the buttons themselves.
     */
    fun hideSubMenus() {
        deActivateLeftMenuBtn()
        deActivateRightMenuBtn()
        deActivateCenterMenuBtn()
    }

    fun hideActionButtons() {
        getLeftMenuBtn()?.visibility = View.GONE
        getRightMenuBtn()?.visibility = View.GONE
        getCenterMenuBtn()?.visibility = View.GONE
    }

    fun showLeftMenuBtn() {
        getLeftMenuBtn()?.visibility = View.VISIBLE
    }

    fun hideLeftMenuBtn() {
        getLeftMenuBtn()?.visibility = View.GONE
    }

    fun showRightMenuBtn() {
        getRightMenuBtn()?.visibility = View.VISIBLE
    }

    fun hideRightMenuBtn() {
        getRightMenuBtn()?.visibility = View.GONE
    }

    /**
     * Despite the method name, true makes the second right sub-menu button VISIBLE and false makes
     * it GONE.
     */
    fun hideRightSubMenuBtn2(isVisible: Boolean) {
        getRightSubMenuBtn2()?.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The fade is drawn only when the accessibility service reports disabled. A missing context or
     * a missing service counts as disabled. When drawn, both the standalone fading view and the
     * bottom layout background are set.
     */
    fun showFadingEdge() {
        val accessibilityEnabled =
            if (BaseApplication.getContext() != null && BaseApplication.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE) != null) (BaseApplication.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isEnabled else false
        if (!accessibilityEnabled) {
            defaultFadingEdgeView?.visibility = View.VISIBLE
            getBottomViewLayout()?.background =
                ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.fading_edge_view)
        }

    }

    /**
     * Clears both parts that showFadingEdge sets, without any accessibility check.
     */
    fun hideFadingEdge() {
        defaultFadingEdgeView?.visibility = View.GONE
        getBottomViewLayout()?.background = null

    }

    /**
     * Returns at once if the sheet is already attached. It also stops when the layout has no
     * R.id.bottom_navigation_btn. Otherwise it sets the button's description, loads the
     * "BottomMenu" view-controller properties, hands them with the config and listener to the
     * sheet, and installs the click handler.
     */
    fun initializeDefaultMenu(
        config: DashboardConfig,
        listener: DialogListener,
    ) {
        if (defaultMenu != null && defaultMenu!!.isAdded) {
            return
        }
        setBottomNavigationButton(findViewById<View>(R.id.bottom_navigation_btn) as FloatingActionButton?)
        if (getBottomNavigationButton() == null) return
        getBottomNavigationButton()?.contentDescription = AppUtils.getMessage(this, "12980")
        // The property map is fetched once here and captured by the sheet, so later property
        // changes are not seen until this method runs again.
        val vcPropertiesMap = RoomDataBaseUtil.getVcPropertiesMapAwait("BottomMenu")
        getBottomNavigationButton()?.show()
        if (defaultMenu == null) {
            defaultMenu = BottomSheetFragmentNew()
        }
        defaultMenu?.setBottomMenuView(
            listener,
            config,
            vcPropertiesMap,
            this as BaseActivity
        )
        AppUtils.setAccessibilityId(getBottomNavigationButton(), "MenuButton")
        // Both guards stop a second tap from opening the sheet twice. The button is disabled while
        // the sheet is prepared and re-enabled only on the path that actually shows it.
        getBottomNavigationButton()?.setOnClickListener(View.OnClickListener {
            if (defaultMenu != null && defaultMenu!!.isVisible) return@OnClickListener
            if (defaultMenu != null && defaultMenu!!.isAdded) return@OnClickListener
            getBottomNavigationButton()?.isEnabled = false

            // The current content view is blurred before the sheet is built so that it appears
            // behind the sheet.
            catchAndBlurCurrentView(this as BaseActivity)

            // The visible fragment must be a BaseFragment, since its dashboardMenuItem decides
            // which page the sheet opens on.
            val currentFragment =
                (this as BaseActivity).visibleFragment as BaseFragment
            var currentModuleMenu: DashboardMenuItem? = currentFragment.dashboardMenuItem
            val selectedMenu: DashboardMenuItem? = config.selectedMenu
            // The fragment's own menu item is replaced by config.selectedMenu in three cases: it
            // has none, it equals the selected menu, or it has menu showing turned off.
            if (currentModuleMenu == null || currentModuleMenu.isSame(selectedMenu) ||
                !currentModuleMenu.isToShowMenuEnabled
            ) {
                currentModuleMenu = selectedMenu
            }
            if (currentModuleMenu != null) {
                val currentModuleId = currentModuleMenu.getMenuId()
                // The id is searched through the whole menu tree, so a sub-menu item can be found
                // as well as a top-level one.
                val moduleMenu = findMenuItem(currentModuleId, config.menus!!)
                var isChild = false
                var parentModuleMenu: DashboardMenuItem? = null
                // For a child item whose parent has sub-menus, the parent page is shown here and
                // again below. For example, a menu B under parent A with entries ends on A's page.
                // A parent with no sub-menus is discarded, so the sheet opens on the top level
                // instead.
                if (moduleMenu != null && !AppUtils.isNullOrEmpty(moduleMenu.parentMenuId)) {
                    isChild = true
                    val parentModuleId = currentModuleMenu.getParentMenuId()
                    parentModuleMenu = findMenuItem(parentModuleId, config.menus!!)
                    if (parentModuleMenu!!.subMenus!!.size > 0) {
                        defaultMenu?.showPage(parentModuleMenu)
                    } else {
                        parentModuleMenu = null
                    }
                }
                // The resolved menu becomes the config's selection, which the sheet and the next
                // tap will see.
                config.selectedMenu = (currentModuleMenu)
                if(isChild && parentModuleMenu!= null){
                    defaultMenu?.showPage(parentModuleMenu)
                } else{
                    defaultMenu?.showPage(null)
                }
            }
            // A fragment transaction committed after the state is saved throws
            // IllegalStateException, so the sheet is not shown in that state.
            if (defaultMenu != null && !defaultMenu!!.isAdded && !(this as BaseActivity).supportFragmentManager.isStateSaved) {
                defaultMenu?.show(
                    (this as BaseActivity).supportFragmentManager.beginTransaction(),
                    "dialog"
                )
                getBottomNavigationButton()?.isEnabled = true
            }
        })
    }

    private fun setBottomNavigationButton(bottomMenu: FloatingActionButton?) {
        bottomNavigationBtn = bottomMenu
    }

    fun getBottomNavigationButton(): FloatingActionButton? {
        return bottomNavigationBtn
    }

    /**
     * Acts only when the sheet is used as a dialog and that dialog exists. The activity is told
     * about the dismissal before the dialog closes.
     */
    fun closeDefaultMenu(activity: BaseActivity) {
        if (defaultMenu != null && defaultMenu!!.dialog != null && defaultMenu!!.showsDialog) {
            activity.onDialogDismissed()
            defaultMenu?.dialog?.dismiss()
        }
    }

    /**
     * Applies an asynchronous blur with radius 17 and sampling 2, plus a black tint at alpha 30 of
     * 255 (about 12%), over the activity's android.R.id.content view.
     */
    private fun catchAndBlurCurrentView(activity: BaseActivity) {
        Blurry.with(activity)
            .color(Color.argb(30, 0, 0, 0))
            .radius(17)
            .sampling(2)
            .async()
            .onto(activity.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup)
    }

    /**
     * Depth-first and case-insensitive. Each item is checked before its sub-menus are searched.
     * For example, searching "b" in [A with subs [B]] misses A, recurses into A's list and returns
     * B. A null or empty id never matches, so it walks the whole tree and returns null.
     */
    private fun findMenuItem(
        menuId: String?,
        dbMenus: List<DashboardMenuItem>,
    ): DashboardMenuItem? {
        for (iDashboardMenuItem in dbMenus) {
            if (!AppUtils.isNullOrEmpty(menuId)
                && menuId.equals(iDashboardMenuItem.getMenuId(), ignoreCase = true)
            ) {
                return iDashboardMenuItem
            }
            if (iDashboardMenuItem.subMenus != null && iDashboardMenuItem.subMenus!!.size > 0) {
                val subMenuItem = findMenuItem(menuId, iDashboardMenuItem.subMenus!!)
                if (subMenuItem != null) {
                    return subMenuItem
                }
            } else {
                // Logs for every leaf item that did not match, so one unsuccessful search can log
                // many times.
                AppUtils.logWarning("menu", "not found")
            }
        }
        return null
    }

    /**
     * Runs only when "menu_display_style" is set. Each reference is replaced only when its id is
     * found in the inflated footer, so views stored earlier by initializeFAB survive when an id is
     * absent.
     */
    private fun initializeFloatingBtn() {
        if (!AppUtils.isNullOrEmpty(AppUtils.getAppProperty2("menu_display_style"))) {
            if (getMenuWidgetLayout()?.findViewById<View?>(R.id.bottomViews) != null) {
                bottomViews =
                    getMenuWidgetLayout()?.findViewById<RelativeLayout>(R.id.bottomViews)
            }
            if (getMenuWidgetLayout()?.findViewById<View>(R.id.subMenusLeft) != null) {
                leftSubMenuBtnLayout =
                    getMenuWidgetLayout()?.findViewById<ViewGroup>(R.id.subMenusLeft)
            }
            if (getMenuWidgetLayout()?.findViewById<View>(R.id.subMenusCenter) != null) {
                centerSubMenuBtnLayout =
                    getMenuWidgetLayout()?.findViewById<ViewGroup>(R.id.subMenusCenter)
            }

            if (getMenuWidgetLayout()?.findViewById<View>(R.id.subMenusRight) != null) {
                rightSubMenuBtnLayout =
                    getMenuWidgetLayout()?.findViewById<ViewGroup>(R.id.subMenusRight)
            }
            if (getMenuWidgetLayout()?.findViewById<View>(R.id.btnLeftMenu) != null) {
                leftMenuBtn = getMenuWidgetLayout()?.findViewById(R.id.btnLeftMenu)
            }
            if (getMenuWidgetLayout()?.findViewById<View>(R.id.btnCenterMenu) != null) {
                centerMenuBtn = getMenuWidgetLayout()?.findViewById(R.id.btnCenterMenu)
            }
            if (getMenuWidgetLayout()?.findViewById<View>(R.id.btnRightMenu) != null) {
                rightMenuBtn = getMenuWidgetLayout()?.findViewById(R.id.btnRightMenu)

            }

        }
    }

    /**
     * Sub-menus are added only when "lft_sub_menu_images" has a non-empty value and a left button
     * exists. Otherwise the current sub-menu state is kept.
     */
    fun activateLeftMenuBtn(vcProperties: Map<String, ViewControllerDao>) {
        val leftSubButtonImages: String?
        leftSubButtonImages = vcProperties["lft_sub_menu_images"]?.propertyValue
        if (!AppUtils.isNullOrEmpty(leftSubButtonImages) && getLeftMenuBtn() != null) {
            addLeftSubMenus(leftSubButtonImages)
        }
    }

    fun deActivateLeftMenuBtn() {
        getLeftSubMenuBtnLayout()?.visibility = View.GONE

        val linearLayout = getLeftSubMenuBtnLayout()
            ?.findViewById<LinearLayout>(R.id.subMenuBtnsLeft)
        if (linearLayout != null) {
            for (idx in 0 until linearLayout.childCount) {
                val fabItem = linearLayout.getChildAt(idx)
                fabItem?.visibility = View.GONE
            }
        }
    }

    /**
     * Both "ryt_sub_menu_images" and "ryt_sub_menu_msgs" must be present. The message value may be
     * an empty string, in which case only icons are set.
     */
    fun activateRightMenuBtn(vcProperties: Map<String, ViewControllerDao>) {
        val rightSubButtonImages: String?
        var rightSubButtonMessages: String? = null
        rightSubButtonImages = vcProperties["ryt_sub_menu_images"]?.propertyValue
        rightSubButtonMessages = vcProperties["ryt_sub_menu_msgs"]?.propertyValue
        if (getRightMenuBtn() != null) {
            if(rightSubButtonImages != null && rightSubButtonMessages != null)
                addRightSubMenus(rightSubButtonImages, rightSubButtonMessages)
        }
    }

    /**
     * Besides hiding the tagged right sub-menu container and its children, this also hides the
     * FAB-mode sub-menu buttons. That lets one call close the right sub-menus in either mode.
     */
    fun deActivateRightMenuBtn() {
        getRightSubMenuBtnLayout()?.visibility = View.GONE

        val linearLayout = getRightSubMenuBtnLayout()
            ?.findViewById<LinearLayout>(R.id.subMenuBtnsRight)
        if (linearLayout != null) {
            for (idx in 0 until linearLayout.childCount) {
                val fabItem = linearLayout.getChildAt(idx)
                fabItem?.visibility = View.GONE
            }
        }
        removeRightFABMenus()
    }

    /**
     * Hides the center sub-menu container and every child of its inner row.
     */
    fun deActivateCenterMenuBtn() {
        getCenterSubMenuBtnLayout()?.visibility = View.GONE

        val linearLayout = getCenterSubMenuBtnLayout()
            ?.findViewById<LinearLayout>(R.id.subMenuBtnsCenter)
        if (linearLayout != null) {
            for (idx in 0 until linearLayout.childCount) {
                val fabItem = linearLayout.getChildAt(idx)
                fabItem?.visibility = View.GONE
            }
        }
    }

    /**
     * isActive picks the active or inactive pair of property keys. The image changes only when its
     * key is present, but the description is always reassigned, so a missing message key passes
     * null to AppUtils.getMessage.
     */
    fun setLeftMenuButtonState(
        isActive: Boolean,
        vcProperties: Map<String, ViewControllerDao>,
    ) {
        if (isActive) {
            var menuBtnIcon: String?
            menuBtnIcon = vcProperties["lft_menu_btn_active_img"]?.propertyValue
            if (menuBtnIcon != null) {
                setBottomLeftBtnImage(menuBtnIcon)
            }
            val menuBtnMsg: String?
            menuBtnMsg = vcProperties["lft_menu_btn_active_msg"]?.propertyValue
            setBottomLeftBtnMsg(menuBtnMsg)
        } else {
            var menuBtnIcon: String?
            menuBtnIcon = vcProperties["lft_menu_btn_inactive_img"]?.propertyValue
            if (menuBtnIcon != null) {
                setBottomLeftBtnImage(menuBtnIcon)
            }
            val menuBtnMsg: String?
            menuBtnMsg = vcProperties["lft_menu_btn_inactive_msg"]?.propertyValue
            setBottomLeftBtnMsg(menuBtnMsg)
        }
    }

    /**
     * Same key selection as setLeftMenuButtonState, using the "ryt_" keys and the right button.
     */
    fun setRightMenuButtonState(
        isActive: Boolean,
        vcProperties: Map<String, ViewControllerDao>,
    ) {
        if (isActive) {
            var menuBtnIcon: String?
            menuBtnIcon = vcProperties["ryt_menu_btn_active_img"]?.propertyValue
            if (menuBtnIcon != null) {
                setBottomRightBtnImage(menuBtnIcon)
            }
            val menuBtnMsg: String?
            menuBtnMsg = vcProperties["ryt_menu_btn_active_msg"]?.propertyValue
            setBottomRightBtnMsg(menuBtnMsg)
        } else {
            var menuBtnIcon: String?
            menuBtnIcon = vcProperties["ryt_menu_btn_inactive_img"]?.propertyValue
            if (menuBtnIcon != null) {
                setBottomRightBtnImage(menuBtnIcon)
            }
            val menuBtnMsg: String?
            menuBtnMsg = vcProperties["ryt_menu_btn_inactive_msg"]?.propertyValue
            setBottomRightBtnMsg(menuBtnMsg)
        }
    }

    /**
     * For the default bar, the outer buttons get a side margin equal to AppUtils.percentWidth for
     * "16" and no bottom margin, so they sit in line with the visible bar.
     */
    fun showBottomMenu() {
        bottomNavigationBtn?.visibility = View.VISIBLE
        getMenuWidget()?.visibility = View.VISIBLE
        if(getMenuWidget() is DefaultBarMenuWidget){
            if(leftMenuBtn is ButtonWidget) {
                ((leftMenuBtn!! as ButtonWidget).applyMargins(AppUtils.percentWidth("16", this), 0, 0, 0))
            }
            if(centerMenuBtn is ButtonWidget) {
                ((centerMenuBtn!! as ButtonWidget).applyMargins(0, 0, 0, 0))
            }
            if(rightMenuBtn is ButtonWidget) {
                ((rightMenuBtn!! as ButtonWidget).applyMargins(0, 0, AppUtils.percentWidth("16", this), 0))
            }
        }
    }



    /**
     * With the bar gone, each default-bar button gets a bottom margin equal to
     * AppUtils.percentHeight for "16", keeping it raised where the bar used to be.
     */
    fun hideBottomMenu() {
        bottomNavigationBtn?.visibility = View.GONE
        getMenuWidget()?.visibility = View.GONE
        if(getMenuWidget() is DefaultBarMenuWidget){
            if(leftMenuBtn is ButtonWidget) {
                ((leftMenuBtn!! as ButtonWidget).applyMargins(AppUtils.percentWidth("16", this), 0, 0,
                    AppUtils.percentHeight("16", this)))
            }
            if(centerMenuBtn is ButtonWidget) {
                ((centerMenuBtn!! as ButtonWidget).applyMargins(0, 0, 0,
                    AppUtils.percentHeight("16", this)))
            }
            if(rightMenuBtn is ButtonWidget) {
                ((rightMenuBtn!! as ButtonWidget).applyMargins(0, 0, AppUtils.percentWidth("16", this),
                    AppUtils.percentHeight("16", this)))
            }
        }
        // The fade background returns only if the last hideFooterView recorded it as showing.
        if(isFadingVisible){
            getBottomViewLayout()?.background = ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.fading_edge_view)
        }
    }

    /**
     * Each button and sub-menu child is redrawn and has its tag cleared. After this, tag lookups
     * such as setMenuBtnImage no longer find them until setMenuBtnTag runs again.
     */
    fun removeActionButtons() {
        if (rightMenuBtn is BaseWidgetView) {
            (rightMenuBtn as BaseWidgetView).redrawWidget()
            (rightMenuBtn as BaseWidgetView).tag = null
        }
        if (leftMenuBtn is BaseWidgetView) {
            (leftMenuBtn as BaseWidgetView).redrawWidget()
            (leftMenuBtn as BaseWidgetView).tag = null
        }
        if (centerMenuBtn is BaseWidgetView) {
            (centerMenuBtn as BaseWidgetView).redrawWidget()
            (centerMenuBtn as BaseWidgetView).tag = null
        }
        if (getLeftSubMenuBtnLayout()?.childCount != null) {
            // The range includes childCount itself. getChildAt returns null for that index, and
            // the is check then skips it.
            for (idx in 0..getLeftSubMenuBtnLayout()?.childCount!!) {
                if (getLeftSubMenuBtnLayout()?.getChildAt(idx) is BaseWidgetView) {
                    (getLeftSubMenuBtnLayout()?.getChildAt(idx) as BaseWidgetView).redrawWidget()
                    (getLeftSubMenuBtnLayout()?.getChildAt(idx) as BaseWidgetView).tag = null
                }
            }
        }
        if (getRightSubMenuBtnLayout()?.childCount != null) {
            for (idx in 0..getRightSubMenuBtnLayout()?.childCount!!) {
                if (getRightSubMenuBtnLayout()?.getChildAt(idx) is BaseWidgetView) {
                    (getRightSubMenuBtnLayout()?.getChildAt(idx) as BaseWidgetView).redrawWidget()
                    (getRightSubMenuBtnLayout()?.getChildAt(idx) as BaseWidgetView).tag = null
                }
            }
        }
        if (getCenterSubMenuBtnLayout()?.childCount != null) {
            for (idx in 0..getCenterSubMenuBtnLayout()?.childCount!!) {
                if (getCenterSubMenuBtnLayout()?.getChildAt(idx) is BaseWidgetView) {
                    (getCenterSubMenuBtnLayout()?.getChildAt(idx) as BaseWidgetView).redrawWidget()
                    (getCenterSubMenuBtnLayout()?.getChildAt(idx) as BaseWidgetView).tag = null
                }
            }
        }
    }

    /**
     * Applies the count as a badge in the fixed color "#ff0000" to whichever widget carries the
     * tag. An unknown tag does nothing.
     */
    fun setMenuBtnBadge(tag: String, count: String) {
        getMenuWidgetLayout()?.findViewWithTag<BaseWidgetView>(tag)?.widgetView
            ?.setBadgeCountWithColor(count, "#ff0000")
    }

    /**
     * With a menu widget, the tagged view's inner widget is cast to ButtonWidget and given the
     * image. Otherwise the tag is matched against vcProperties to find the right field.
     */
    fun setMenuBtnImage(imgName: String?, tag: String, vcProperties: Map<String, ViewControllerDao>) {
        val resId = BaseApplication.getContext().resources.getIdentifier(
            imgName, "drawable",
            BaseApplication.getContext().packageName
        )
        if (getMenuWidget() != null) {
            if (getMenuWidgetLayout()?.findViewWithTag<BaseWidgetView>(tag) != null) {
                ((getMenuWidgetLayout()?.findViewWithTag<BaseWidgetView>(tag) as BaseWidgetView)
                    .widgetView as ButtonWidget).setImage(resId)
            }
        } else {
            // Without a menu widget the buttons are matched through the tags configured in vcProperties
            for ((_, entry) in vcProperties) {
                // The first test is a case-insensitive substring match, so a short tag can select
                // several entries. For the sub-menu entry, the comma pieces must equal the tag
                // exactly. For example, "a,b" with tag "b" picks index 1, which is the second
                // right sub-menu button.
                if (entry.propertyValue?.contains(tag, ignoreCase = true) == true) {
                    when (entry.propertyId) {
                        "lft_menu_btn_tag" -> (leftMenuBtn as FloatingActionButton).setImageResource(resId)
                        "ryt_menu_btn_tag" -> (rightMenuBtn as FloatingActionButton).setImageResource(resId)
                        "ryt_sub_menu_btn_tag" -> {
                            val subMenuTags = entry.propertyValue.split(",").toTypedArray()
                            for (i in subMenuTags.indices) {
                                if (subMenuTags[i] == tag) {
                                    when (i) {
                                        0 -> (rightSubMenuBtn1 as FloatingActionButton).setImageResource(resId)
                                        1 -> (rightSubMenuBtn2 as FloatingActionButton).setImageResource(resId)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same lookup rules as setMenuBtnImage. A null listener removes the click handling
     * from the matched view.
     */
    fun setMenuBtnListener(
        listener: View.OnClickListener?,
        tag: String,
        vcProperties: Map<String, ViewControllerDao>,
    ) {
        if (getMenuWidget() == null) {
            for ((_, entry) in vcProperties) {
                if (entry.propertyValue?.contains(tag, ignoreCase = true) == true) {
                    when (entry.propertyId) {
                        "lft_menu_btn_tag" -> leftMenuBtn?.setOnClickListener(listener)
                        "ryt_menu_btn_tag" -> rightMenuBtn?.setOnClickListener(listener)
                        "ryt_sub_menu_btn_tag" -> {
                            val subMenuTags = entry.propertyValue.split(",").toTypedArray()
                            for (i in subMenuTags.indices) {
                                if (subMenuTags[i] == tag) {
                                    when (i) {
                                        0 -> rightSubMenuBtn1?.setOnClickListener(listener)
                                        1 -> rightSubMenuBtn2?.setOnClickListener(listener)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            getMenuWidgetLayout()?.findViewWithTag<BaseWidgetView>(tag)?.setOnClickListener(listener)
        }
    }

    /**
     * Like setMenuBtnImage, but the drawable id comes from ResourceUtils.getDrawableResId. In
     * widget mode, a tagged view that is not a ButtonWidget is left unchanged.
     */
    fun setMenuBtnState(tag: String, imgName: String?, vcProperties: Map<String, ViewControllerDao>) {
        if (getMenuWidget() == null) {
            for ((_, entry) in vcProperties) {
                if (entry.propertyValue?.contains(tag, ignoreCase = true) == true) {
                    when (entry.propertyId) {
                        "lft_menu_btn_tag" -> (leftMenuBtn as FloatingActionButton)
                            .setImageResource(ResourceUtils.getDrawableResId(BaseApplication.getContext(), imgName))
                        "ryt_menu_btn_tag" -> (rightMenuBtn as FloatingActionButton)
                            .setImageResource(ResourceUtils.getDrawableResId(BaseApplication.getContext(), imgName))
                        "ryt_sub_menu_btn_tag" -> {
                            val subMenuTags = entry.propertyValue.split(",").toTypedArray()
                            for (i in subMenuTags.indices) {
                                if (subMenuTags[i] == tag) {
                                    if (i == 0) {
                                        (rightSubMenuBtn1 as FloatingActionButton)
                                            .setImageResource(ResourceUtils.getDrawableResId(BaseApplication.getContext(), imgName))
                                    } else if (i == 1) {
                                        (rightSubMenuBtn2 as FloatingActionButton)
                                            .setImageResource(ResourceUtils.getDrawableResId(BaseApplication.getContext(), imgName))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (getMenuWidgetLayout()?.findViewWithTag<BaseWidgetView>(tag)?.widgetView is ButtonWidget) {
                (getMenuWidgetLayout()?.findViewWithTag<BaseWidgetView>(tag)?.widgetView as ButtonWidget)
                    .setImage(ResourceUtils.getDrawableResId(BaseApplication.getContext(), imgName))
            }
        }
    }

    /**
     * Tags assigned here are what the tag-based setters search for, so this must run after the
     * footer is inflated and before those setters.
     */
    fun setMenuBtnTag(viewId: Int, tag: String) {
        getMenuWidgetLayout()?.findViewById<BaseWidgetView>(viewId)?.tag = tag
    }

    /**
     * The title is applied only when the tagged view wraps a ButtonWidget.
     */
    fun setMenuBtnTitle(title: String, tag: String) {
        if (getMenuWidgetLayout()?.findViewWithTag<BaseWidgetView>(tag)?.widgetView is ButtonWidget) {
            (getMenuWidgetLayout()?.findViewWithTag<BaseWidgetView>(tag)?.widgetView as ButtonWidget)
                .setText(title)
        }
    }

    /**
     * In the fallback path, a match on the sub-menu entry toggles the whole right sub-menu group
     * through activateRightMenuBtn or deActivateRightMenuBtn, not a single button.
     */
    fun setMenuBtnVisibility(
        tag: String,
        isVisible: Boolean,
        vcProperties: Map<String, ViewControllerDao>,
    ) {
        if (getMenuWidget() == null) {
            for ((_, entry) in vcProperties) {
                if (entry.propertyValue?.contains(tag, ignoreCase = true) == true) {
                    when (entry.propertyId) {
                        "lft_menu_btn_tag" -> (leftMenuBtn as FloatingActionButton).visibility =
                            if (isVisible) View.VISIBLE else View.GONE
                        "ryt_menu_btn_tag" -> (rightMenuBtn as FloatingActionButton).visibility =
                            if (isVisible) View.VISIBLE else View.GONE
                        "ryt_sub_menu_btn_tag" -> if (isVisible) {
                            activateRightMenuBtn(vcProperties)
                        } else {
                            deActivateRightMenuBtn()
                        }
                    }
                }
            }
        } else {
            // When showing, the first container holding the tag, checked in the order right, left,
            // center, is revealed. Hiding never closes a container.
            if (isVisible) {
                if (getRightSubMenuBtnLayout()?.findViewWithTag<BaseWidgetView>(tag) != null) {
                    getRightSubMenuBtnLayout()?.visibility = View.VISIBLE
                } else if (getLeftSubMenuBtnLayout()?.findViewWithTag<BaseWidgetView>(tag) != null) {
                    getLeftSubMenuBtnLayout()?.visibility = View.VISIBLE
                } else if (getCenterSubMenuBtnLayout()?.findViewWithTag<BaseWidgetView>(tag) != null) {
                    getCenterSubMenuBtnLayout()?.visibility = View.VISIBLE
                }
            } else {
                AppUtils.logWarning("buttonLayout", "not found or visible")
            }
            getMenuWidgetLayout()?.findViewWithTag<BaseWidgetView>(tag)?.visibility =
                if (isVisible) View.VISIBLE else View.GONE
            // A separator tagged with the button tag plus "sepWgt" follows the button's
            // visibility.
            getMenuWidgetLayout()?.findViewWithTag<BaseWidgetView>(tag + "sepWgt")?.visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }
    }

    fun setSeparatorTag(viewId: Int, tag: String) {
        getMenuWidgetLayout()?.findViewById<BaseWidgetView>(viewId)?.tag = tag
    }

    /**
     * Maps "floating_button_menu" and "default_bar_menu" to their footer layouts. Any other value,
     * including a missing one, gets the floating-button footer.
     */
    private val appFooterView: Int
        get() {
            if (AppUtils.getAppProperty2("menu_display_style").equals("floating_button_menu")) {
                return R.layout.floating_button_footer
            } else if (AppUtils.getAppProperty2("menu_display_style").equals("default_bar_menu")) {
                return R.layout.default_bar_footer
            }
            return R.layout.floating_button_footer
        }

    /**
     * Runs only while no menu widget exists and a callback is supplied. setMenuWidgetLayout must
     * be called first, because inflation and every later lookup use that layout.
     */
    fun initializeMenuWidget(
        loggedIn: String?,
        dashboardFragment: BaseFragment?,
        baseModuleCallBack: BaseModuleContainerCallback?,
    ) {
        if (getMenuWidget() == null && baseModuleCallBack != null) {
            var menuDisplayStyle: MenuDisplayStyle? = null
            // The first enum entry whose propertyValue equals the configured style wins. No match
            // leaves the style null, and then nothing is inflated.
            for (menuDisplayStyle1 in MenuDisplayStyle.values()) {
                if (menuDisplayStyle1.propertyValue == AppUtils.getAppProperty2("menu_display_style")) {
                    menuDisplayStyle = menuDisplayStyle1
                    break
                }
            }
            if (menuDisplayStyle?.menuView!= null) {
                // Only the exact value "Y" means logged in. The raw string, even when null, is
                // shared with the widgets under the key "loggedIn".
                isLoggedIn = loggedIn == "Y"
                baseModuleCallBack.addWidgetSharedData("loggedIn", loggedIn)
                // The footer is added with full width and content height, so it spans the screen
                // and sizes to its buttons.
                WidgetInflater.addLayoutParamsWidget(getMenuWidgetLayout(), appFooterView, null,
                    dashboardFragment, menuDisplayStyle.menuView, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
                // If no view tagged "AbstractMenuWidget" exists, the widget stays null and a later
                // call will try to inflate again.
                setMenuWidget(getMenuWidgetLayout()?.findViewWithTag("AbstractMenuWidget"))
                initializeFloatingBtn()
            }
        }
    }

    fun getMenuWidgetLayout(): LinearLayout? {
        return menuWgtLayout
    }

    fun getMenuWidget(): AbstractMenuWidget? {
        return menuWidget
    }

    fun setMenuWidget(menuWidget: AbstractMenuWidget?) {
        this.menuWidget = menuWidget
    }

    fun setMenuWidgetLayout(menuWidgetLayout: LinearLayout?) {
        menuWgtLayout = menuWidgetLayout
    }

    fun isLoggedIn(): Boolean {
        return isLoggedIn
    }

    /**
     * Delegates to the menu widget and is null whenever no widget has been set.
     */
    val selectedMenu: DashboardMenuItem?
        get() {
            val abstractMenuWidget: AbstractMenuWidget? = getMenuWidget()
            return abstractMenuWidget?.getSelectedMenuItem()
        }


    val sliderMenus: List<DashboardMenuItem>?
        get() {
            val abstractMenuWidget: AbstractMenuWidget? = getMenuWidget()
            return abstractMenuWidget?.getSliderMenus()
        }

    fun setSelectedMenu(selectedMenu: DashboardMenuItem?) {
        getMenuWidget()?.setSelectedMenuItem(selectedMenu)
    }

    /**
     * Applies only to the default bar widget with a non-null position. The position is stored
     * before handleSelection runs so that the selection uses it.
     */
    fun handleMenuSelection(tabPosition: Int?, isDataAvail: Boolean) {
        val abstractMenuWidget: AbstractMenuWidget? = getMenuWidget()
        if (abstractMenuWidget is DefaultBarMenuWidget && tabPosition != null) {
            abstractMenuWidget.setWidgetSelectedItemPos(tabPosition)
            abstractMenuWidget.handleSelection(tabPosition, isDataAvail)
        }
    }

    /**
     * Works for any widget type and calls the no-argument handleSelection. It does nothing when no
     * widget exists.
     */
    fun handleMenuClose() {
        val abstractMenuWidget: AbstractMenuWidget? = getMenuWidget()
        if (abstractMenuWidget != null) {
            abstractMenuWidget.handleSelection()
        }
    }

    fun getCenterMenuBtn(): View? {
        return centerMenuBtn
    }

}
