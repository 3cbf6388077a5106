/*
 * Turns a DashboardConfig into a row of equally wide menu buttons. setConfigurations stores the
 * config, which every helper reads, and rebuilds the row from scratch. createButton and
 * createMoreButton build the slots, showMoreMenus opens the overflow popup, and inflate and
 * bindItem fill each button or row. Every click ends in onChosen, which records the menu as
 * selected in the config before the listener hears of it, along with the menu's index in the full
 * list.
 */
package com.i2c.mobile.base.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.dashboard.DashboardConfig;
import com.i2c.mobile.base.menu.DashboardMenuItem;

import java.util.List;

/**
 * A bottom bar of menu buttons. The first maxItemsToShowInBottomBar menus get a button each; when
 * there are more, the last slot becomes a More button that lists the rest in a popup. Choosing a
 * menu reaches the configuration's listener.
 */
public class BottombarView extends LinearLayout {

    /**
     * Set by setConfigurations and read by every button, popup row and click, so it must be set
     * before any of them exist.
     */
    private DashboardConfig config;

    public BottombarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setConfigurations(DashboardConfig dashboardConfig) {
        this.config = dashboardConfig;
        // Old buttons are removed first, so an empty or null configuration leaves an empty bar.
        removeAllViews();
        if (dashboardConfig == null || dashboardConfig.getMenus() == null || dashboardConfig.getMenus().isEmpty()) {
            return;
        }
        if (dashboardConfig.getBottomBarHeight() > 0) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dashboardConfig.getBottomBarHeight()));
        }
        List<DashboardMenuItem> menus = dashboardConfig.getMenus();
        // A limit of zero or less shows every menu. Example: 7 menus with limit 5 give 4 buttons
        // plus a More button holding menus 4 to 6. 5 menus with limit 5 give 5 buttons and no More
        // button. With limit 1 and several menus, the More button alone holds them all.
        int max = dashboardConfig.getMaxItemsToShowInBottomBar() > 0 ? dashboardConfig.getMaxItemsToShowInBottomBar() : menus.size();
        boolean needsMore = menus.size() > max;
        int buttons = needsMore ? max - 1 : menus.size();
        for (int i = 0; i < buttons; i++) {
            // Zero width with weight 1 splits the bar equally among the slots.
            addView(createButton(menus.get(i), i), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        if (needsMore) {
            // Popup positions start at the button count, so each menu keeps its index in the full
            // list.
            addView(createMoreButton(menus.subList(buttons, menus.size()), buttons),
                    new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private View createButton(final DashboardMenuItem item, final int position) {
        View button = inflate(config.getBottomBarButtonResId());
        if (config.getBottomBarButtonBackgroundResId() != 0) {
            button.setBackgroundResource(config.getBottomBarButtonBackgroundResId());
        }
        bindItem(button, item);
        button.setOnClickListener(v -> onChosen(item, v, position));
        return button;
    }

    private View createMoreButton(final List<DashboardMenuItem> rest, final int firstPosition) {
        // Falls back to the ordinary button layout when no More layout is set.
        View more = inflate(config.getMoreButtonResId() != 0 ? config.getMoreButtonResId() : config.getBottomBarButtonResId());
        ImageView icon = more.findViewById(R.id.imgMenuIcon);
        if (icon != null && config.getMoreButtonImageresId() != 0) {
            icon.setImageResource(config.getMoreButtonImageresId());
            // Integer.MAX_VALUE means no tint is configured; the icon then keeps its own colors.
            if (config.getMoreButtonImageColor() != Integer.MAX_VALUE) {
                icon.setColorFilter(config.getMoreButtonImageColor());
            }
        }
        more.setOnClickListener(anchor -> showMoreMenus(anchor, rest, firstPosition));
        return more;
    }

    private void showMoreMenus(View anchor, List<DashboardMenuItem> rest, int firstPosition) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(VERTICAL);
        // The width falls back to wrap content when the configured width is not positive.
        final PopupWindow popup = new PopupWindow(list,
                config.getMenuItemWidth() > 0 ? config.getMenuItemWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < rest.size(); i++) {
            final DashboardMenuItem item = rest.get(i);
            // Example: with 4 buttons, the first popup row reports position 4.
            final int position = firstPosition + i;
            View row = inflate(config.getMenuItemResId());
            bindItem(row, item);
            row.setOnClickListener(v -> {
                // The popup is closed before the listener runs.
                popup.dismiss();
                onChosen(item, v, position);
            });
            list.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    config.getMenuItemHeight() > 0 ? config.getMenuItemHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        popup.showAsDropDown(anchor);
    }

    private View inflate(int layoutResId) {
        // With no layout, a centered TextView carrying the name id is used, so bindItem still sets
        // the name. It has no icon view, so no icon is shown.
        if (layoutResId == 0) {
            TextView text = new TextView(getContext());
            text.setId(R.id.txtMenuName);
            text.setGravity(Gravity.CENTER);
            return text;
        }
        // The view is inflated against this bar for its layout params but not attached; the caller
        // adds it.
        return LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
    }

    private void bindItem(View view, DashboardMenuItem item) {
        TextView name = view.findViewById(R.id.txtMenuName);
        if (name != null) {
            name.setText(item.getMenuName());
        }
        ImageView icon = view.findViewById(R.id.imgMenuIcon);
        // Icons show only when the config flag is the string "1". A task with no icon (id 0) keeps
        // the layout's own image.
        if (icon != null && "1".equals(config.isShouldShowMenuIcon())) {
            int resId = BaseApplication.getMenuIconResIdForTaskId(item.getTaskId());
            if (resId != 0) {
                icon.setImageResource(resId);
                // As with the More icon, Integer.MAX_VALUE leaves the icon untinted.
                if (config.getMenuIconColor() != Integer.MAX_VALUE) {
                    icon.setColorFilter(config.getMenuIconColor());
                }
            }
        }
        // Screen readers announce the menu name, even when only an icon is visible.
        view.setContentDescription(item.getMenuName());
    }

    private void onChosen(DashboardMenuItem item, View view, int position) {
        config.setSelectedMenu(item);
        if (config.getListener() != null) {
            // The listener gets null as its second argument and the clicked view's id as its last.
            config.getListener().onMenuClicked(item, null, view, position, view.getId());
        }
    }
}
