/*
 * A holder with getters only: this class never assigns its four lists. Each getter returns the
 * stored list itself, not a copy, so a caller's change to the list shows in this object.
 */
package com.i2c.mobile.base.model;

import com.i2c.mobile.base.menu.DashboardMenuItem;

import java.util.List;

/**
 * The grouped menus of menu type "2": slider, bottom-bar, login and manage-account menus.
 */
public class MenusList {

    /**
     * Any of these lists may be null, so callers should check before use.
     */
    private List<DashboardMenuItem> sliderMenus;
    private List<DashboardMenuItem> bottomBarMenus;
    private List<DashboardMenuItem> loginMenus;
    private List<DashboardMenuItem> manageAccountMenus;

    public List<DashboardMenuItem> getSliderMenus() {
        return sliderMenus;
    }

    public List<DashboardMenuItem> getBottomBarMenus() {
        return bottomBarMenus;
    }

    public List<DashboardMenuItem> getLoginMenus() {
        return loginMenus;
    }

    public List<DashboardMenuItem> getManageAccountMenus() {
        return manageAccountMenus;
    }
}
