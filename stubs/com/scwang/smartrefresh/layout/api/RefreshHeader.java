package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** Stand-in for SmartRefreshLayout's refresh header: the view shown above the content while refreshing. */
public interface RefreshHeader {
    View getView();
}
