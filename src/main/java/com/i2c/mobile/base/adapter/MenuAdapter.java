/*
 * Renders a list of DashboardMenuItem entries in the item layout named by DashboardConfig and
 * routes taps on them. Each bind sets the name, shows a drop-down arrow when the item has sub
 * menus, sets or clears the icon according to a config flag, and highlights the item whose task id
 * matches the config's selected menu. A tap on an item with sub menus expands it through
 * MenuExpandCallback; other taps go to IOnMenuClickListener, which is set after construction.
 */
package com.i2c.mobile.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.dashboard.DashboardConfig;
import com.i2c.mobile.base.listener.MenuExpandCallback;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.viewholders.MainViewHolder;
import com.i2c.mobile.modules.dashboard.IOnMenuClickListener;

import java.util.List;
import java.util.Map;

/**
 * One level of the dashboard menu as grid cells. Tapping an item with sub menus opens its level
 * through the expand callback; any other item goes to the menu click listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private final Context context;
    private final DashboardConfig config;
    private final List<DashboardMenuItem> menus;
    private final Map<String, Map<String, String>> appWidgetProperties;
    private final MenuExpandCallback expandListener;
    /**
     * Optional; when it is null, taps that are not expansions do nothing.
     */
    private IOnMenuClickListener menuClickListener;

    public MenuAdapter(Context context, DashboardConfig config, List<DashboardMenuItem> menus,
                       Map<String, Map<String, String>> appWidgetProperties, MenuExpandCallback expandListener) {
        this.context = context;
        this.config = config;
        this.menus = menus;
        this.appWidgetProperties = appWidgetProperties;
        this.expandListener = expandListener;
    }

    public void setMenuClickListener(IOnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(config.getMenuItemResId(), parent, false);
        return new MainViewHolder(view, context, appWidgetProperties);
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        final DashboardMenuItem menuItem = menus.get(position);
        // A null sub menu list and an empty one both count as none.
        final boolean hasSubMenus = menuItem.getSubMenus() != null && !menuItem.getSubMenus().isEmpty();
        holder.setMenuName(menuItem.getMenuName());
        holder.setDropDownArrowVisibility(hasSubMenus ? View.VISIBLE : View.GONE);
        // Icons show only when the config flag is the string "1"; any other value, null included,
        // hides the icon view.
        if ("1".equalsIgnoreCase(config.isShouldShowMenuIcon())) {
            int iconResId = BaseApplication.getMenuIconResIdForTaskId(menuItem.getTaskId());
            // A resource id of 0 or a blank task id means no icon; the drawable is cleared so that
            // a recycled holder does not keep the previous item's icon.
            if (!AppUtils.isNullOrEmpty(menuItem.getTaskId()) && iconResId != 0) {
                holder.setMenuIcon(iconResId, config);
            } else if (holder.getImgMenu() != null) {
                holder.getImgMenu().setImageDrawable(null);
            }
        } else if (holder.getImgMenu() != null) {
            holder.getImgMenu().setVisibility(View.GONE);
        }
        // Task ids match ignoring case, so "CARD" matches "card"; with no selected menu, or one
        // without a task id, every item is drawn unselected.
        if (config.getSelectedMenu() != null && config.getSelectedMenu().getTaskId() != null
                && config.getSelectedMenu().getTaskId().equalsIgnoreCase(menuItem.getTaskId())) {
            holder.setSelected();
        } else {
            holder.setUnSelected();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An item with sub menus falls through to the click listener when no expand
                // callback was given.
                if (hasSubMenus && expandListener != null) {
                    expandListener.expandMenuCallback(menuItem, true);
                } else if (menuClickListener != null) {
                    // The position is read at tap time, so it reflects moves made since binding
                    // and may be RecyclerView.NO_POSITION.
                    menuClickListener.onMenuClicked(menuItem, null, view, holder.getAdapterPosition(), view.getId());
                }
            }
        });
        // A null task id gives the accessibility id "Menu:null".
        AppUtils.setAccessibilityId(holder.itemView, "Menu:" + menuItem.getTaskId());
    }

    @Override
    public int getItemCount() {
        // With no list the menu is simply empty.
        return menus != null ? menus.size() : 0;
    }
}
