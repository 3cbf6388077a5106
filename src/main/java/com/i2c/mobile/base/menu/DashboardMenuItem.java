package com.i2c.mobile.base.menu;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the app's menus as the server sends it (brand, slider, bottom-bar menus). The task
 * id names the screen it opens (see AppUtils.createFragmentFor...); a menu URL opens web content
 * instead; sub-menus (or, for menu type "2", child menus) form the next menu level. It is passed
 * between screens in intent extras, hence Serializable.
 */
public class DashboardMenuItem implements Serializable, ParentListItem, Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * show_menu_opts value of a parent whose child menus open on their own sub-menu screen.
     */
    private static final String SHOW_OPTS_SUB_MENU_SCREEN = "2";
    private String brandId;
    private String isRoot;
    private String menuDesc;
    private String menuId;
    private String menuName;
    private String menuOrder;
    private String menuType;
    private String menuUrl;
    private String parentMenuId;
    private String separatorNeeded;
    private String taskId;
    private String webViewTaskId;
    private String toolTip;
    private String urlTarget;
    private String activityForTaskId;
    private List<DashboardMenuItem> subMenus;
    private String urlParamVelue;
    private String parent;
    private int iconResId;
    private String showMenuOpts;
    private String minVersionNo;
    private String iconDrawableName;
    private List<DashboardMenuItem> childMenu;
    private String cardsFilterAllowed;
    private String showAsActionFlag;
    private boolean menuEnable = true;

    public DashboardMenuItem() {
    }

    /**
     * An item that opens the given task, with its title and icon.
     */
    public DashboardMenuItem(String menuName, int iconResId, String taskId) {
        this.menuName = menuName;
        this.iconResId = iconResId;
        this.taskId = taskId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getIsRoot() {
        return isRoot;
    }

    public void setIsRoot(String isRoot) {
        this.isRoot = isRoot;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuOrder() {
        return menuOrder;
    }

    public void setMenuOrder(String menuOrder) {
        this.menuOrder = menuOrder;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public String getParentMenuId() {
        return parentMenuId;
    }

    public void setParentMenuId(String parentMenuId) {
        this.parentMenuId = parentMenuId;
    }

    public String getSeparatorNeeded() {
        return separatorNeeded;
    }

    public void setSeparatorNeeded(String separatorNeeded) {
        this.separatorNeeded = separatorNeeded;
    }

    public String getTaskId() {
        return taskId;
    }

    public DashboardMenuItem setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getWebViewTaskId() {
        return webViewTaskId;
    }

    public void setWebViewTaskId(String webViewTaskId) {
        this.webViewTaskId = webViewTaskId;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String getUrlTarget() {
        return urlTarget;
    }

    public void setUrlTarget(String urlTarget) {
        this.urlTarget = urlTarget;
    }

    public String getActivityForTaskId() {
        return activityForTaskId;
    }

    public void setActivityForTaskId(String activityForTaskId) {
        this.activityForTaskId = activityForTaskId;
    }

    public List<DashboardMenuItem> getSubMenus() {
        return subMenus;
    }

    public void setSubMenus(List<DashboardMenuItem> subMenus) {
        this.subMenus = subMenus;
    }

    public String getUrlParamVelue() {
        return urlParamVelue;
    }

    public void setUrlParamVelue(String urlParamVelue) {
        this.urlParamVelue = urlParamVelue;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getShowMenuOpts() {
        return showMenuOpts;
    }

    public void setShowMenuOpts(String showMenuOpts) {
        this.showMenuOpts = showMenuOpts;
    }

    public String getMinVersionNo() {
        return minVersionNo;
    }

    public void setMinVersionNo(String minVersionNo) {
        this.minVersionNo = minVersionNo;
    }

    public String getIconDrawableName() {
        return iconDrawableName;
    }

    public void setIconDrawableName(String iconDrawableName) {
        this.iconDrawableName = iconDrawableName;
    }

    public List<DashboardMenuItem> getChildMenu() {
        return childMenu;
    }

    public void setChildMenu(List<DashboardMenuItem> childMenu) {
        this.childMenu = childMenu;
    }

    public String getCardsFilterAllowed() {
        return cardsFilterAllowed;
    }

    public void setCardsFilterAllowed(String cardsFilterAllowed) {
        this.cardsFilterAllowed = cardsFilterAllowed;
    }

    public String getShowAsActionFlag() {
        return showAsActionFlag;
    }

    public void setShowAsActionFlag(String showAsActionFlag) {
        this.showAsActionFlag = showAsActionFlag;
    }

    /**
     * Whether the menu buttons may be shown while this item's screen is open. Items made for a
     * task without the menu (AppUtils.createFragmentForTask(.., false)) turn it off.
     */
    public boolean isMenuEnable() {
        return menuEnable;
    }

    public boolean getMenuEnable() {
        return menuEnable;
    }

    public void setMenuEnable(boolean menuEnable) {
        this.menuEnable = menuEnable;
    }

    public boolean isToShowMenuEnabled() {
        return menuEnable;
    }

    /**
     * True for a parent whose child menus are shown on a sub-menu screen of their own rather than
     * expanded in place.
     */
    public boolean openAsViewControllerMenu() {
        return SHOW_OPTS_SUB_MENU_SCREEN.equals(showMenuOpts) && childMenu != null && !childMenu.isEmpty();
    }

    /**
     * Same menu entry: equal menu id and task id, ignoring case. A null item is never the same.
     */
    public boolean isSame(DashboardMenuItem other) {
        if (other == null) {
            return false;
        }
        return equalsIgnoreCase(menuId, other.menuId) && equalsIgnoreCase(taskId, other.taskId);
    }

    private static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    @Override
    public List<DashboardMenuItem> getChildItemList() {
        return subMenus;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    /** A copy of this item (its lists are shared with the original). */
    @Override
    public DashboardMenuItem clone() throws CloneNotSupportedException {
        return (DashboardMenuItem) super.clone();
    }
}
