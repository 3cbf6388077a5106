package com.i2c.mcpcc.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that asks its pager for the next page when it is scrolled to its last item. While a page
 * loads the list is "refreshing"; the screen ends that with setRefreshing(false) when the page has
 * arrived (or failed).
 */
public class EndlessRecyclerView extends RecyclerView {

    /**
     * The screen that pages the list.
     */
    public interface EndlessPager {
        /**
         * Whether there is another page to load.
         */
        boolean shouldLoad();

        void loadNextPage();
    }

    private EndlessPager pager;
    private boolean refreshing;
    @LayoutRes
    private int progressView;

    public EndlessRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public EndlessRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndlessRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                loadNextPageIfAtEnd();
            }
        });
    }

    public void setPager(EndlessPager pager) {
        this.pager = pager;
    }

    /**
     * The layout of the row that stands for a page being loaded.
     */
    public void setProgressView(@LayoutRes int progressView) {
        this.progressView = progressView;
    }

    @LayoutRes
    public int getProgressView() {
        return progressView;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    private void loadNextPageIfAtEnd() {
        if (pager == null || refreshing || getAdapter() == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int itemCount = getAdapter().getItemCount();
        int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (itemCount > 0 && lastVisible >= itemCount - 1 && pager.shouldLoad()) {
            refreshing = true;
            pager.loadNextPage();
        }
    }
}
