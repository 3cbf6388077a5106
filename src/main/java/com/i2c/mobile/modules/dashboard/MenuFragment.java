/*
 * Shows one level of the dashboard menu as a grid. The five-argument constructor receives the
 * items, the click and expand listeners, the widget properties and the config, and
 * onActivityCreated wires them into a RecyclerView with a MenuAdapter. parentMenu records whose
 * submenus are shown, with null meaning the top level, and BottomSheetFragmentNew reads it to
 * decide the footer mode and title.
 */
package com.i2c.mobile.modules.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.adapter.MenuAdapter;
import com.i2c.mobile.base.dashboard.DashboardConfig;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.MenuExpandCallback;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;

import java.util.List;
import java.util.Map;

public class MenuFragment extends BaseFragment {
    private List<DashboardMenuItem> menusList;
    private IOnMenuClickListener menuClickListener;
    private MenuExpandCallback expandListener;
    private DashboardConfig config;
    private Map<String, Map<String, String>> appWidgetProperties;
    private DashboardMenuItem parentMenu = null;

    public MenuFragment() {
        // Required empty public constructor
    }

    /**
     * Set up the menu grid and its adapter with the click listeners
     */
    private void initUI() {
        RecyclerView rvMenuList = contentView.findViewById(R.id.menuListView);
        // The column count comes from AppUtils.getNumOfColumns and falls back to 3 when that is
        // null or empty. For example, "4" gives four columns. A non-numeric value makes parseInt
        // throw NumberFormatException.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, AppUtils.isNullOrEmpty(AppUtils.getNumOfColumns()) ? 3 : Integer.parseInt(AppUtils.getNumOfColumns()));
        rvMenuList.setLayoutManager(layoutManager);
        // The adapter receives the expand callback, so taps that open or close submenus reach
        // BottomSheetFragmentNew. Plain item clicks go to menuClickListener.
        MenuAdapter adapter = new MenuAdapter(getContext(), config, menusList, appWidgetProperties, expandListener);
        adapter.setMenuClickListener(menuClickListener);
        rvMenuList.setAdapter(adapter);
    }

    /**
     * get parent menu
     */
    public DashboardMenuItem getParentMenu() {
        return parentMenu;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initiate all views and call click listeners for that
        initUI();

        // send a delayed focus accessibility event for the content view
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may be gone if the fragment was replaced within the 200 ms delay.
                if (contentView != null) {
                    // Moves accessibility focus to the new grid after its slide-in animation has
                    // started.
                    contentView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }
        }, 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // inflate fragment layout
        contentView = inflater.inflate(R.layout.fragment_menu, container,
                false);
        return contentView;
    }

    /**
     * set parent menu to current menu
     */
    public void setParentMenuItem(DashboardMenuItem parentMenu) {
        this.parentMenu = parentMenu;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show up in the grid.
     */
    public MenuFragment(List<DashboardMenuItem> menusList, IOnMenuClickListener menuClickListener, MenuExpandCallback expandListener, Map<String, Map<String, String>> appWidgetProperties, DashboardConfig config) {
        this.menusList = menusList;
        this.menuClickListener = menuClickListener;
        this.expandListener = expandListener;
        this.appWidgetProperties = appWidgetProperties;
        this.config = config;
    }

}
