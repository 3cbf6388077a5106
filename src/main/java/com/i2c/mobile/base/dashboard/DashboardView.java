/*
 * Builds the slider menu in one pass from a DashboardConfig: setConfigurations inflates the chosen
 * layout, moves the config's header and footer views into their slots and gives the config to a
 * RecyclerExpandableAdapter on a vertical list. Both getters return null until setConfigurations
 * has run.
 */
package com.i2c.mobile.base.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.adapter.RecyclerExpandableAdapter;

/**
 * The slider (drawer) menu: the configuration's header view, its menus as an expandable list, and
 * its footer view. Choosing an item reaches the configuration's listener.
 */
public class DashboardView extends FrameLayout {

    private DashboardConfig config;
    private RecyclerView menuListView;

    public DashboardView(Context context) {
        super(context);
    }

    public void setConfigurations(DashboardConfig dashboardConfig) {
        this.config = dashboardConfig;
        // Clearing first lets a second call rebuild the menu instead of stacking a new one over
        // the old.
        removeAllViews();
        // 0 is an unset int in DashboardConfig, so that case falls back to the bundled
        // dashboard_menu layout.
        int layout = dashboardConfig.getViewResId() != 0 ? dashboardConfig.getViewResId() : R.layout.dashboard_menu;
        View menuView = LayoutInflater.from(getContext()).inflate(layout, this, false);
        addView(menuView);

        ViewGroup header = menuView.findViewById(R.id.dashboardHeader);
        if (header != null && dashboardConfig.getHeaderView() != null) {
            // A View may have only one parent and addView throws if it already has one, which
            // happens when the same config is applied again.
            detach(dashboardConfig.getHeaderView());
            header.addView(dashboardConfig.getHeaderView());
        }
        ViewGroup footer = menuView.findViewById(R.id.dashboardFooter);
        if (footer != null && dashboardConfig.getFooterView() != null) {
            detach(dashboardConfig.getFooterView());
            footer.addView(dashboardConfig.getFooterView());
        }

        // Any layout given as viewResId must contain dashboardMenuList; the header and footer
        // slots are optional, as the null checks above allow.
        menuListView = menuView.findViewById(R.id.dashboardMenuList);
        menuListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
        RecyclerExpandableAdapter adapter = new RecyclerExpandableAdapter(getContext(), dashboardConfig, null);
        adapter.setMenuClickListener(dashboardConfig.getListener());
        menuListView.setAdapter(adapter);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public RecyclerView getMenuListView() {
        return menuListView;
    }

    public DashboardConfig getConfig() {
        return config;
    }
}
