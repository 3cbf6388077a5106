package com.i2c.mobile.modules.dashboard;

import android.view.View;

import com.i2c.mobile.base.menu.DashboardMenuItem;

/**
 * Told when a menu entry is chosen: the item, its parent (if any), the view tapped (null when
 * chosen by code), its position and the view's id (-1 when none).
 */
public interface IOnMenuClickListener {
    void onMenuClicked(DashboardMenuItem menuItem, DashboardMenuItem parentMenu, View view, int menuIndex, long id);
}
