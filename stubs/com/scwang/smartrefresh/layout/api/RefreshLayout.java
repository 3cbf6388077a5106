package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout's refresh layout type (the library is not served): the calls
 * the app makes on a pull-to-refresh container. A view class here, so that a screen can look it
 * up with findViewById.
 */
public abstract class RefreshLayout extends FrameLayout {

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract RefreshLayout setRefreshHeader(RefreshHeader header);

    public abstract RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    public abstract RefreshLayout finishRefresh();
}
