/*
 * Holds one process-wide map of view-controller properties and turns its entries into styling
 * values for the navigation bar, tabs, upper buttons and module title. Each getter looks up one
 * fixed key and returns the entry's property value, or a built-in default when the map was never
 * set or lacks the key; numeric getters parse the value as a float. getBackAndPagerTintColor alone
 * also falls back to the app property nav_bar_tint_color.
 */
package com.i2c.mcpcc.view;

import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

public final class ThemeConfig   {

    /**
     * Null until setViewControllerProperties is called, so every getter returns its default before
     * then.
     */
    private Map<String, ViewControllerDao> viewControllerProperties;
    private static ThemeConfig instance;

    private ThemeConfig(){
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static ThemeConfig getInstance(){
        if(instance == null){
            instance = new ThemeConfig();
        }
        return instance;
    }

    public float getNavBarTitleFontSize() {
        if (viewControllerProperties != null) {
            ViewControllerDao navBarPropDao = viewControllerProperties.get("nav_bar_title_font_size");
            if (navBarPropDao != null) {
                // A present key whose value is not a number throws NumberFormatException, and a
                // null value throws NullPointerException; only a missing entry yields the 24
                // default.
                return Float.parseFloat(navBarPropDao.getPropertyValue());
            }
        }
        return 24.f;
    }

    public void setViewControllerProperties(Map<String, ViewControllerDao> viewControllerProperties) {
        // Keeps the given map itself, not a copy, so later changes to that map show in every
        // getter.
        this.viewControllerProperties = viewControllerProperties;
    }

    public String getNavBarTitleFont() {
        if (viewControllerProperties != null) {
            ViewControllerDao navBarPropDao = viewControllerProperties.get("nav_bar_title_font");
            if (navBarPropDao != null) {
                // A present entry is returned even when its value is null or empty; the default
                // applies only when the entry is missing.
                return navBarPropDao.getPropertyValue();
            }
        }
        return "SFProText-Bold";
    }

    public String getNavBarSelectedColor() {
        if (viewControllerProperties != null) {
            ViewControllerDao navBarPropDao = viewControllerProperties.get("nav_bar_selected_color");
            if (navBarPropDao != null) {
                return navBarPropDao.getPropertyValue();
            }
        }
        return "#000000";
    }

    public String getNavBarUnselectedColor() {
        if (viewControllerProperties != null) {
            ViewControllerDao navBarPropDao = viewControllerProperties.get("nav_bar_unselected_color");
            if (navBarPropDao != null) {
                return navBarPropDao.getPropertyValue();
            }
        }
        // Color.parseColor reads eight hex digits as alpha then RGB, so this default is black with
        // partial alpha.
        return "#4D000000";
    }

    public String getUprBtnTextColor() {
        if (viewControllerProperties != null) {
            ViewControllerDao navBarPropDao = viewControllerProperties.get("upr_btn_text_color");
            if (navBarPropDao != null) {
                return navBarPropDao.getPropertyValue();
            }
        }
        return "#4D000000";
    }

    public float getUprBtnFontSize() {
        if (viewControllerProperties != null) {
            ViewControllerDao navBarPropDao = viewControllerProperties.get("upr_btn_font_size");
            if (navBarPropDao != null) {
                return Float.parseFloat(navBarPropDao.getPropertyValue());
            }
        }
        // As with the other numeric getters, a non-numeric stored value throws rather than falling
        // back to 14.
        return 14.0f;
    }

    public String getUprBtnFontName() {
        if (viewControllerProperties != null) {
            ViewControllerDao navBarPropDao = viewControllerProperties.get("upr_btn_font_name");
            if (navBarPropDao != null) {
                return navBarPropDao.getPropertyValue();
            }
        }
        return "SFProText-Semibold";
    }

    public String getModuleTitleTextColor() {
        if (viewControllerProperties != null) {
            ViewControllerDao navBarPropDao = viewControllerProperties.get("module_title_text_color");
            if (navBarPropDao != null) {
                return navBarPropDao.getPropertyValue();
            }
        }
        return "#000000";
    }

    public String getModuleTitleFontName() {
        if (viewControllerProperties != null) {
            ViewControllerDao navBarPropDao = viewControllerProperties.get("module_title_font_name");
            if (navBarPropDao != null) {
                return navBarPropDao.getPropertyValue();
            }
        }
        return "SFProText-Bold";
    }

    public float getModuleTitleFontSize() {
        if (viewControllerProperties != null) {
            ViewControllerDao navBarPropDao = viewControllerProperties.get("module_title_font_size");
            if (navBarPropDao != null) {
                return Float.parseFloat(navBarPropDao.getPropertyValue());
            }
        }
        return 18.f;
    }

    public String getTabBarScroll() {
        if (viewControllerProperties != null) {
            ViewControllerDao navBarPropDao = viewControllerProperties.get("tab_bar_scroll");
            if (navBarPropDao != null) {
                return navBarPropDao.getPropertyValue();
            }
        }
        // TabsPagerAdapter compares this with "1" to turn on scrolling-tab behaviour; the default
        // "0" leaves it off.
        return "0";
    }



    public String getBackAndPagerTintColor() {

        // Unlike the other getters, this one skips an entry with an empty value. The order is the
        // stored entry, then the app property nav_bar_tint_color when non-empty, then "#FFFFFF";
        // when used, the app property is read twice.
        ViewControllerDao navBarPropDao = viewControllerProperties != null ? viewControllerProperties.get("back_and_pager_tint_color") : null;
        return navBarPropDao != null && !AppUtils.isNullOrEmpty(navBarPropDao.getPropertyValue()) ? navBarPropDao.getPropertyValue()
                : !AppUtils.isNullOrEmpty(Methods.getAppProperty2("nav_bar_tint_color")) ? Methods.getAppProperty2("nav_bar_tint_color")
                : "#FFFFFF";


    }


}
