/*
 * Shows one level of the drill-down menu: the children of its parent item in a vertical
 * RecyclerView. Children whose show-menu option is "0" are left out. Taps and expand requests from
 * the list go to the listener and callback passed in, which ChildMenu supplies as itself, so
 * ChildMenu decides whether to open a screen, push a level or pop one. When its view is ready, the
 * level asks its owner to set the title to the parent item's name.
 */
package com.i2c.mcpcc.childmenu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.childmenu.adapter.ChildMenusVCAdapter;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mobile.base.listener.MenuExpandCallback;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.modules.dashboard.IOnMenuClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChildMenuListView extends MCPBaseFragment {

    /**
     * The item whose children this level lists. ChildMenu reads it through getParentMenuItem to
     * decide whether a collapse should close the module.
     */
    private final DashboardMenuItem parentMenu;
    private final IOnMenuClickListener menuClickListener;
    private final MenuExpandCallback expandListener;
    /**
     * Owning ChildMenu, used here only to update the module title.
     */
    private final ChildMenu parenfragment;
    private final ModuleContainerCallback moduleContainerCallback;
    private RecyclerView rvMenus;

    /**
     * Used when the system re-creates the level; the caller's menu and listeners are gone then, so
     * the level shows no entries.
     */
    public ChildMenuListView() {
        this(null, null, null, null, null);
    }

    public ChildMenuListView(DashboardMenuItem parentMenu, IOnMenuClickListener menuClickListener,
                             ModuleContainerCallback moduleContainerCallback, MenuExpandCallback expandListener, ChildMenu fragment) {
        this.parentMenu = parentMenu;
        this.menuClickListener = menuClickListener;
        this.moduleContainerCallback = moduleContainerCallback;
        this.expandListener = expandListener;
        this.parenfragment = fragment;
    }

    /**
     * A child is dropped only when its show-menu option equals "0", ignoring case; a null or empty
     * option keeps it. For example, options "1", null and "0" leave the first two children. A null
     * or empty child list still sets an adapter, but an empty one. A null parent sets no adapter
     * at all.
     */
    private void showChildMenus(DashboardMenuItem fatherMenuName) {
        if (fatherMenuName != null) {
            List<DashboardMenuItem> childMenu = fatherMenuName.getChildMenu();
            List<DashboardMenuItem> updated = new ArrayList<>();
            if (childMenu != null && !childMenu.isEmpty()) {
                for (DashboardMenuItem childR : childMenu) {
                    if (!AppUtils.isNullOrEmpty(childR.getShowMenuOpts()) && "0".equalsIgnoreCase(childR.getShowMenuOpts())) {
                        continue;
                    }
                    updated.add(childR);
                }
            }

            // The adapter gets the listeners from the constructor, so list events reach ChildMenu,
            // not this level.
            ChildMenusVCAdapter adapter = new ChildMenusVCAdapter(activity, updated,
                    appWidgetsProperties, menuClickListener, expandListener);
            rvMenus.setAdapter(adapter);
        }
    }

    public void closeModule() {
        onBackPressed();
    }

    public DashboardMenuItem getParentMenuItem() {
        return parentMenu;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onCreateView having set contentView first.
        rvMenus = (RecyclerView) contentView.findViewById(R.id.rvMenus);
        rvMenus.setLayoutManager(new LinearLayoutManager(activity));
        // Both values are null when the no-arg constructor built this level, hence the checks.
        if (parenfragment != null) {
            parenfragment.changeModuleTitle(parentMenu);
        }

        if (parentMenu != null) {
            showChildMenus(parentMenu);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host's class name is used as vc_id, so navigation updates from any level carry the
        // same id as ChildMenu.
        vc_id = ChildMenu.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_child_menu, container, false);
        return contentView;
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Back here calls the base onBackPressed directly instead of going through ChildMenu's
        // collapse logic.
        closeModule();
        return true;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            // Same navigation update as the host, made through the container callback handed over
            // by ChildMenu.
            moduleContainerCallback.updateParentNavigation(activity, vc_id);
        }
    }

}
