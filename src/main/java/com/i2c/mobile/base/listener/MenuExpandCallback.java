package com.i2c.mobile.base.listener;

import com.i2c.mobile.base.menu.DashboardMenuItem;

/**
 * Opens the sub-menu level of a menu item (isExpanding true) or goes back up one level (false).
 */
public interface MenuExpandCallback {
    void expandMenuCallback(DashboardMenuItem item, boolean isExpanding);
}
