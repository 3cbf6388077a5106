/*
 * Mutable settings bean that a menu view reads when it is built: the caller fills it through
 * setters, then passes it to a view such as DashboardView.setConfigurations. No setter checks or
 * copies its value, so the menu list, listener and header and footer views stay shared with the
 * caller. Unset ints are 0 and unset Strings null, except the two colour fields, direction and
 * alreadyExpandedPosition, which start at the values given below.
 */
package com.i2c.mobile.base.dashboard;

import android.view.Gravity;
import android.view.View;

import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.modules.dashboard.IOnMenuClickListener;

import java.util.List;

/**
 * How a menu is shown (slider, grid, bottom bar or bottom sheet): its items, layouts, colours and
 * the listener told about choices.
 */
public class DashboardConfig {

    /**
     * The menu items shown (first level).
     */
    private List<DashboardMenuItem> menus;
    /**
     * Told when an item is chosen.
     */
    private IOnMenuClickListener listener;
    /**
     * The item of the screen in front, highlighted in the menu.
     */
    private DashboardMenuItem selectedMenu;
    /**
     * True for the logged-in menus (they offer Home and Logout).
     */
    private boolean secureMenu;
    /**
     * Defaults to false; nothing here keeps it consistent with secureMenu or expandable.
     */
    private boolean bottomSheetMenu;
    /**
     * True when items with sub-menus expand in place.
     */
    private boolean expandable;
    /**
     * Layouts of the menu view, its items, sub-items and sub-menu popup.
     */
    private int viewResId;
    /**
     * Like viewResId these stay 0 when unset; DashboardView falls back to its own dashboard_menu
     * layout only for viewResId, while the others are passed on inside this object.
     */
    private int menuItemResId;
    private int subMenuItemResId;
    private int subMenuViewResId;
    /**
     * Views moved into the slider's header and footer slots; DashboardView first detaches them
     * from any current parent, so the same view objects can be reused across rebuilds.
     */
    private View headerView;
    private View footerView;
    /**
     * Background colour (#rrggbb) of an expanded parent, if any.
     */
    private String expandedMenuColor;
    /**
     * A String flag, like shouldShowMenuIcon, rather than a boolean; it is stored exactly as
     * given.
     */
    private String shouldShowExpandedMenu;
    /**
     * Tint of the menu icons; Integer.MAX_VALUE keeps them untinted.
     */
    private int menuIconColor = Integer.MAX_VALUE;
    /**
     * Uses the same Integer.MAX_VALUE default as menuIconColor, so 0, itself a valid ARGB value,
     * is not what marks it unset.
     */
    private int moreButtonImageColor = Integer.MAX_VALUE;
    /**
     * Resource ids of the More button and of its image; 0 until set.
     */
    private int moreButtonResId;
    private int moreButtonImageresId;
    /**
     * Item size; 0 until set, and no unit or range is checked here.
     */
    private int menuItemWidth;
    private int menuItemHeight;
    /**
     * Bottom bar: items shown before the rest go behind a More button.
     */
    private int maxItemsToShowInBottomBar;
    /**
     * Bottom bar height and button resources, all 0 until set.
     */
    private int bottomBarHeight;
    private int bottomBarButtonResId;
    private int bottomBarButtonBackgroundResId;
    /**
     * Stored as an int colour; unlike the two icon colours it defaults to 0.
     */
    private int borderColor;
    /**
     * Side of the screen the slider menu opens from.
     */
    private int direction = Gravity.START;
    /**
     * Parent expanded when the slider opened (position alreadyExpandedPosition).
     */
    private boolean alreadyExpanded;
    /**
     * Starts at -1, outside every list position, and is kept apart from alreadyExpanded: setting
     * one does not change the other.
     */
    private int alreadyExpandedPosition = -1;
    /**
     * Read through isShouldShowMenuIcon, which returns this String as stored.
     */
    private String shouldShowMenuIcon;

    /**
     * Returns the caller's own list, not a copy.
     */
    public List<DashboardMenuItem> getMenus() {
        return menus;
    }

    public void setMenus(List<DashboardMenuItem> menus) {
        this.menus = menus;
    }

    public IOnMenuClickListener getListener() {
        return listener;
    }

    public void setListener(IOnMenuClickListener listener) {
        this.listener = listener;
    }

    public DashboardMenuItem getSelectedMenu() {
        return selectedMenu;
    }

    public void setSelectedMenu(DashboardMenuItem selectedMenu) {
        this.selectedMenu = selectedMenu;
    }

    public boolean isSecureMenu() {
        return secureMenu;
    }

    public void setSecureMenu(boolean secureMenu) {
        this.secureMenu = secureMenu;
    }

    public boolean isBottomSheetMenu() {
        return bottomSheetMenu;
    }

    public void setBottomSheetMenu(boolean bottomSheetMenu) {
        this.bottomSheetMenu = bottomSheetMenu;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public int getViewResId() {
        return viewResId;
    }

    public void setViewResId(int viewResId) {
        this.viewResId = viewResId;
    }

    public int getMenuItemResId() {
        return menuItemResId;
    }

    public void setMenuItemResId(int menuItemResId) {
        this.menuItemResId = menuItemResId;
    }

    public int getSubMenuItemResId() {
        return subMenuItemResId;
    }

    public void setSubMenuItemResId(int subMenuItemResId) {
        this.subMenuItemResId = subMenuItemResId;
    }

    public int getSubMenuViewResId() {
        return subMenuViewResId;
    }

    public void setSubMenuViewResId(int subMenuViewResId) {
        this.subMenuViewResId = subMenuViewResId;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public String getExpandedMenuColor() {
        return expandedMenuColor;
    }

    public void setExpandedMenuColor(String expandedMenuColor) {
        this.expandedMenuColor = expandedMenuColor;
    }

    public String getShouldShowExpandedMenu() {
        return shouldShowExpandedMenu;
    }

    public void setShouldShowExpandedMenu(String shouldShowExpandedMenu) {
        this.shouldShowExpandedMenu = shouldShowExpandedMenu;
    }

    public int getMenuIconColor() {
        return menuIconColor;
    }

    public void setMenuIconColor(int menuIconColor) {
        this.menuIconColor = menuIconColor;
    }

    public int getMoreButtonImageColor() {
        return moreButtonImageColor;
    }

    public void setMoreButtonImageColor(int moreButtonImageColor) {
        this.moreButtonImageColor = moreButtonImageColor;
    }

    public int getMoreButtonResId() {
        return moreButtonResId;
    }

    public void setMoreButtonResId(int moreButtonResId) {
        this.moreButtonResId = moreButtonResId;
    }

    public int getMoreButtonImageresId() {
        return moreButtonImageresId;
    }

    public void setMoreButtonImageresId(int moreButtonImageresId) {
        this.moreButtonImageresId = moreButtonImageresId;
    }

    public int getMenuItemWidth() {
        return menuItemWidth;
    }

    public void setMenuItemWidth(int menuItemWidth) {
        this.menuItemWidth = menuItemWidth;
    }

    public int getMenuItemHeight() {
        return menuItemHeight;
    }

    public void setMenuItemHeight(int menuItemHeight) {
        this.menuItemHeight = menuItemHeight;
    }

    public int getMaxItemsToShowInBottomBar() {
        return maxItemsToShowInBottomBar;
    }

    public void setMaxItemsToShowInBottomBar(int maxItemsToShowInBottomBar) {
        this.maxItemsToShowInBottomBar = maxItemsToShowInBottomBar;
    }

    public int getBottomBarHeight() {
        return bottomBarHeight;
    }

    public void setBottomBarHeight(int bottomBarHeight) {
        this.bottomBarHeight = bottomBarHeight;
    }

    public int getBottomBarButtonResId() {
        return bottomBarButtonResId;
    }

    public void setBottomBarButtonResId(int bottomBarButtonResId) {
        this.bottomBarButtonResId = bottomBarButtonResId;
    }

    public int getBottomBarButtonBackgroundResId() {
        return bottomBarButtonBackgroundResId;
    }

    public void setBottomBarButtonBackgroundResId(int bottomBarButtonBackgroundResId) {
        this.bottomBarButtonBackgroundResId = bottomBarButtonBackgroundResId;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Expected to be a Gravity value such as START or END, but any int is accepted.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isAlreadyExpanded() {
        return alreadyExpanded;
    }

    public void setAlreadyExpanded(boolean alreadyExpanded) {
        this.alreadyExpanded = alreadyExpanded;
    }

    public int getAlreadyExpandedPosition() {
        return alreadyExpandedPosition;
    }

    public void setAlreadyExpandedPosition(int alreadyExpandedPosition) {
        this.alreadyExpandedPosition = alreadyExpandedPosition;
    }

    /**
     * "1" when menu icons are shown.
     */
    public String isShouldShowMenuIcon() {
        // Returns the stored String, or null when it was never set.
        return shouldShowMenuIcon;
    }

    public void setShouldShowMenuIcon(String shouldShowMenuIcon) {
        this.shouldShowMenuIcon = shouldShowMenuIcon;
    }
}
