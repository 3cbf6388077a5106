/*
 * Builds each menu row in code as a full-width TextView with 16dp padding on every side and 16sp
 * text, with no layout file. Each bind decides whether the item has a non-empty child menu and
 * sets a click handler that closes over the item and its holder. Either listener may be null.
 */
package com.i2c.mcpcc.childmenu.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.base.listener.MenuExpandCallback;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.modules.dashboard.IOnMenuClickListener;

import java.util.List;
import java.util.Map;

/**
 * One level of the child menu (ChildMenuListView) as a list of menu names. An item with children
 * opens its level through the expand callback; any other item goes to the menu click listener.
 */
public class ChildMenusVCAdapter extends RecyclerView.Adapter<ChildMenusVCAdapter.MenuHolder> {

    private final Context context;
    private final List<DashboardMenuItem> menus;
    private final IOnMenuClickListener menuClickListener;
    private final MenuExpandCallback expandListener;

    public ChildMenusVCAdapter(Context context, List<DashboardMenuItem> menus, Map<String, Map<String, String>> appWidgetsProperties,
                               IOnMenuClickListener menuClickListener, MenuExpandCallback expandListener) {
        this.context = context;
        this.menus = menus;
        this.menuClickListener = menuClickListener;
        this.expandListener = expandListener;
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final TextView name;

        MenuHolder(TextView view) {
            super(view);
            name = view;
        }
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16dp is turned into pixels using the display density, so at density 2.0 the padding is
        // 32 px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        // The size is given in sp, so it follows the user's font-scale setting.
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return new MenuHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuHolder holder, int position) {
        final DashboardMenuItem menuItem = menus.get(position);
        // An empty child list counts as no children, so such an item is treated as a leaf.
        final boolean hasChildren = menuItem.getChildMenu() != null && !menuItem.getChildMenu().isEmpty();
        holder.name.setText(menuItem.getMenuName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An item with children but no expand callback falls through to the click listener
                // instead of doing nothing.
                if (hasChildren && expandListener != null) {
                    expandListener.expandMenuCallback(menuItem, true);
                } else if (menuClickListener != null) {
                    // The position is read at click time rather than taken from bind time, so it
                    // reflects later moves; it can be RecyclerView.NO_POSITION (-1) while the row
                    // is being removed.
                    menuClickListener.onMenuClicked(menuItem, null, view, holder.getAdapterPosition(), view.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, so onBindViewHolder never calls get on a null list.
        return menus == null ? 0 : menus.size();
    }
}
