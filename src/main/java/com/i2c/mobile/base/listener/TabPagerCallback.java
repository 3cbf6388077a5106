package com.i2c.mobile.base.listener;

/**
 * Told when a tab of a tab pager is tapped.
 */
public interface TabPagerCallback {
    void onMethodCallback(int position, int numOfTabs);
}
