package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout (not served): a container whose content, pulled down from its
 * top by more than a sixth of its height, shows the header and tells the listener to refresh,
 * until finishRefresh.
 */
public class SmartRefreshLayout extends RefreshLayout {
    private RefreshHeader header;
    private OnRefreshListener listener;
    private float downY = -1;
    private boolean refreshing;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) removeView(this.header.getView());
        this.header = header;
        header.getView().setVisibility(View.GONE);
        addView(header.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        // The header is hidden at once here, whereas the library animates it closing.
        if (header != null) header.getView().setVisibility(View.GONE);
        return this;
    }

    /** Starts a refresh as a pull does. */
    public boolean autoRefresh() {
        if (refreshing) return false;
        refreshing = true;
        if (header != null) header.getView().setVisibility(View.VISIBLE);
        if (listener != null) listener.onRefresh(this);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = content != null && content.canScrollVertically(-1) ? -1 : event.getY();
        }
        return downY >= 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A refresh starts only when the finger is lifted past a sixth of the height, and nothing
        // moves before that, whereas the library drags the content and header along with the
        // finger while it is pulled.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0 && event.getY() - downY > getHeight() / 6f) {
            autoRefresh();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) downY = -1;
        return downY >= 0;
    }
}
