package com.i2c.mobile.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.i2c.mobile.R;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.dashboard.DashboardConfig;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.viewholders.MainViewHolder;
import com.i2c.mobile.base.viewholders.SubViewHolder;
import com.i2c.mobile.modules.dashboard.IOnMenuClickListener;

import java.util.List;
import java.util.Map;

/**
 * Expandable RecyclerView adapter that shows the dashboard menus as parent rows
 * and their sub menus as child rows.
 *
 * @see ExpandableRecyclerAdapter
 */
public class RecyclerExpandableAdapter extends ExpandableRecyclerAdapter<MainViewHolder, SubViewHolder> {

    private final LayoutInflater mInflater;
    private final Context ctx;
    private final Map<String, Map<String, String>> appWidgetsProperties;
    private IOnMenuClickListener menuClickListener;
    private final DashboardConfig config;

    public static final String VC_MENU_TASK_ID = "m_SubMenu";

    /**
     * Creates the adapter with the menus of the given dashboard configuration.
     *
     * @param context          Context used to inflate the rows.
     * @param dashboardConfig  Dashboard configuration providing the menus and layouts.
     * @param widgetProperties Widget properties passed to the parent view holders.
     */
    public RecyclerExpandableAdapter(@NonNull Context context, @NonNull DashboardConfig dashboardConfig, Map<String, Map<String, String>> widgetProperties) {
        // The menus are passed as a raw List so the library takes them as its parent items. Parent
        // rows appear in the order getMenus() returns them.
        super((List) dashboardConfig.getMenus());
        ctx = context;
        config = dashboardConfig;
        appWidgetsProperties = widgetProperties;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Same as the other constructor with the map and config arguments swapped. Both leave the
     * adapter in the same state.
     */
    public RecyclerExpandableAdapter(@NonNull Context context, Map<String, Map<String, String>> widgetProperties, @NonNull DashboardConfig dashboardConfig) {
        super((List) dashboardConfig.getMenus());
        ctx = context;
        config = dashboardConfig;
        appWidgetsProperties = widgetProperties;
        mInflater = LayoutInflater.from(context);
    }

    public DashboardConfig getConfig() {
        return config;
    }

    /**
     * Set the listener for our ViewHolders.
     *
     * @param menuClickListener Listener to be set.
     */
    public void setMenuClickListener(IOnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Implementation of ExpandableRecyclerAdapter, requires returning a new instance of
     * a ParentViewHolder to be used by the RecyclerView.
     *
     * @param viewGroup viewGroup to use a parent of the newly created ParentViewHolder
     * @return Returns a new {@link MainViewHolder}
     * to be displayed
     */
    @Override
    public MainViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View parent = mInflater.inflate(config.getMenuItemResId(), viewGroup, false);
        return new MainViewHolder(parent, ctx, appWidgetsProperties);
    }

    /**
     * Implementation of ExpandableRecyclerAdapter, requires returning a new instance of
     * a ChildViewHolder to be used by the RecyclerView.
     *
     * @param viewGroup viewGroup to use a parent of the newly created ChildViewHolder
     * @return Returns a new {@link SubViewHolder}
     * to be displayed
     */
    @Override
    public SubViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View child = mInflater.inflate(config.getSubMenuItemResId(), viewGroup, false);
        return new SubViewHolder(child, ctx);
    }

    /**
     * Implementation of ExpandableRecyclerAdapter, requires implementation of binding data to the
     * ParentViewHolder that is to be created.
     *
     * @param crimeParentViewHolder ParentViewHolder to bind the data to
     * @param position           Integer value of the position
     * @param object             Object to get the data from
     */
    @Override
    public void onBindParentViewHolder(final MainViewHolder crimeParentViewHolder,
                                       final int position, ParentListItem object) {

        final DashboardMenuItem menuItem = (DashboardMenuItem) object;

        // The arrow and color change are enabled only when the menu has at least one sub menu and
        // the config is expandable. A null sub menu list counts the same as an empty one.
        if (menuItem.getSubMenus() == null || menuItem.getSubMenus().size() == 0 || !config.isExpandable()) {
            crimeParentViewHolder.setDropDownArrowVisibility(View.GONE);
            crimeParentViewHolder.setChangeColor(false);
        } else if (config.isExpandable()) {
            crimeParentViewHolder.setDropDownArrowVisibility(View.VISIBLE);
            crimeParentViewHolder.setChangeColor(true);
        }

        // Icons are shown only when the flag equals "1", ignoring case. A task id with no icon
        // mapping (resource id 0) leaves the icon view as it is.
        if ("1".equalsIgnoreCase(config.isShouldShowMenuIcon())) {
            if (!AppUtils.isNullOrEmpty(menuItem.getTaskId()) &&
                    BaseApplication.getMenuIconResIdForTaskId(menuItem.getTaskId()) != 0) {
                crimeParentViewHolder.setMenuIcon(BaseApplication
                        .getMenuIconResIdForTaskId(menuItem.getTaskId()), config);
            }

        } else if (crimeParentViewHolder.getImgMenu() != null) {
            crimeParentViewHolder.getImgMenu().setVisibility(View.GONE);
        }

        // Set DynamicMenu Colors
        if (!AppUtils.isNullOrEmpty(config.getExpandedMenuColor())) {
            // Applied only when a color is configured. Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            crimeParentViewHolder.setSelectedColor(Color.parseColor(config
                    .getExpandedMenuColor()));
        }
        crimeParentViewHolder.setUnSelectedColor(ResourcesCompat.getColor(ctx.getResources(),
                R.color.black, null));

        // Set Selected Parent
        if (config.isBottomSheetMenu()) {
            if (config.getSelectedMenu() != null && config.getSelectedMenu().getTaskId() != null
                    && config.getSelectedMenu().getTaskId()
                    .equalsIgnoreCase(menuItem.getTaskId())) {
                crimeParentViewHolder.setSelected();
            } else {
                crimeParentViewHolder.setUnSelected();
            }
        }
        // Set Parent
        crimeParentViewHolder.setMenuName(menuItem.getMenuName());
        // Returning false leaves the touch unconsumed, so other handlers on the row still receive
        // it.
        crimeParentViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                // Acts only on ACTION_UP, so one gesture is handled at most once.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (menuItem.openAsViewControllerMenu()) {
                        // This changes the shared menu item itself. Later binds match selection
                        // against VC_MENU_TASK_ID, and the accessibility id becomes
                        // "Menu:m_SubMenu".
                        menuItem.setTaskId(VC_MENU_TASK_ID);

                        // for selected item
                        if (config.isBottomSheetMenu()) {
                            crimeParentViewHolder.setSelected();

                        }
                        // Rebinds every row so the selection state of the other rows is refreshed
                        // before the listener runs.
                        notifyDataSetChanged();
                        menuClickListener.onMenuClicked(menuItem,
                                null, view, position, view.getId());

                    } else if (menuItem.getSubMenus() != null &&
                            !menuItem.getSubMenus().isEmpty() && config.isExpandable()) {
                        // Menu is expandable, nothing to do here

                    } else {
                        if (config.isBottomSheetMenu()) {
                            crimeParentViewHolder.setSelected();

                        }
                        notifyDataSetChanged();
                        menuClickListener.onMenuClicked(menuItem,
                                null, view, position, view.getId());
                    }
                }
                return false;
            }
        });

        // Expansion is restored only for the configured position, and only while isAlreadyExpanded
        // is set.
        if (config.getAlreadyExpandedPosition() == position && config.isAlreadyExpanded()) {
            crimeParentViewHolder.setExpanded(true);
        }
        // A null task id gives "Menu:null".
        AppUtils.setAccessibilityId(crimeParentViewHolder.itemView, "Menu:" + menuItem.getTaskId());

    }

    /**
     * Implementation of ExpandableRecyclerAdapter, requires implementation of binding data to the
     * ChildViewHolder that is to be created.
     *
     * @param holder ChildViewHolder to bind the data to
     * @param position        Integer value of the position
     * @param child             Object to get the data from
     */
    @Override
    public void onBindChildViewHolder(SubViewHolder holder, final int position, Object child) {
        final DashboardMenuItem menuItem = (DashboardMenuItem) child;
        holder.txtMenuName.setText(menuItem.getMenuName());
        // Reports the adapter position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClickListener.onMenuClicked(menuItem, null, v,
                        position, v.getId());
            }
        });


        if ("1".equalsIgnoreCase(config.isShouldShowMenuIcon())) {
            if (!AppUtils.isNullOrEmpty(menuItem.getTaskId()) &&
                    BaseApplication.getMenuIconResIdForTaskId(menuItem.getTaskId()) != 0) {
                holder.setMenuIcon(BaseApplication.getMenuIconResIdForTaskId(menuItem.getTaskId()),
                        config);
            }

        } else if (holder.getImgMenu() != null) {
            holder.getImgMenu().setVisibility(View.GONE);
        }
        // A null task id gives "ChildMenu:null".
        AppUtils.setAccessibilityId(holder.itemView, "ChildMenu:" + menuItem.getTaskId());
    }

}
