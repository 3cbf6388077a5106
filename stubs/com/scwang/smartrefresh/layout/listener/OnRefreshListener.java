package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Stand-in for SmartRefreshLayout's refresh listener: told when the user pulls the content down. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
