/*
 * Runs a drill-down menu. When the activity is ready, it reads the top menu item from the module
 * container's shared data and puts a ChildMenuListView for it in the manuContainer frame. Every
 * level it builds gets this fragment as its click listener, its expand callback and its owner.
 * Expanding an item replaces the current level with a new one and pushes it on the child back
 * stack. Collapsing pops one level, or closes the whole module when the first level is showing.
 * Tapping a leaf item opens its screen on top.
 */
package com.i2c.mcpcc.childmenu.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.MenuExpandCallback;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.modules.dashboard.IOnMenuClickListener;

public class ChildMenu extends MCPBaseFragment implements IOnMenuClickListener, MenuExpandCallback {

    /**
     * Shared-data key under which the module container must already hold the top menu item by the
     * time onActivityCreated runs.
     */
    public static final String TAG_PARENT_MENU_NAME = "parent_menu_name";
    /**
     * Tag given to the first level, and the back-stack name under which each expanded level is
     * recorded.
     */
    private static final String MENU_TAG = "MENU_TAG";
    /**
     * Root menu item, kept so expandMenuCallback can tell when the level being collapsed is the
     * first one.
     */
    private DashboardMenuItem extremeParentMenu = null;

    /**
     * Each level calls this as it is shown, so the title follows the level on screen. Nothing
     * happens until onCreate has set vc_id, or when the item is null.
     */
    public void changeModuleTitle(DashboardMenuItem agumentationDetails) {
        if (!AppUtils.isNullOrEmpty(vc_id) && agumentationDetails != null) {
            moduleContainerCallback.updateCurrentVCTitle(agumentationDetails.getMenuName());
        }
    }

    /**
     * This method should only be called when all previously opened fragments in stack are closed.
     */
    public void closeModule() {
        onBackPressed();
    }

    /**
     * When isOpen is true, a level is built for the item, slid in from the right, and replaces the
     * current level. When isOpen is false, the level now in the container is checked. If its item
     * has no id, or its id equals the root's id ignoring case, the module closes. Otherwise one
     * level is popped. If there is no level, or it has no item, nothing happens.
     */
    @Override
    public void expandMenuCallback(DashboardMenuItem dashboardMenuItem, boolean isOpen) {
        if (isOpen) {
            ChildMenuListView fragment = new ChildMenuListView(dashboardMenuItem, this,
                    moduleContainerCallback, this, this);

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
            // Recording the replace is what lets popBackStack in the collapse branch bring the
            // previous level back.
            fragmentTransaction.replace(R.id.manuContainer, fragment).addToBackStack(MENU_TAG);
            fragmentTransaction.commit();

        } else {
            ChildMenuListView fragment = (ChildMenuListView)
                    getChildFragmentManager().findFragmentById(R.id.manuContainer);
            if (fragment != null && fragment.getParentMenuItem() != null) {
                if (AppUtils.isNullOrEmpty(fragment.getParentMenuItem().getMenuId()) ||
                        fragment.getParentMenuItem().getMenuId().equalsIgnoreCase(extremeParentMenu.getMenuId())) {
                    this.closeModule();
                } else {
                    // Removes current fragment from back stack.
                    getChildFragmentManager().popBackStack();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        extremeParentMenu = (DashboardMenuItem) moduleContainerCallback.getSharedObjData(TAG_PARENT_MENU_NAME);
        ChildMenuListView fragment = new ChildMenuListView(extremeParentMenu, this,
                moduleContainerCallback, this, this);
        // The first level is added without going on the back stack, so popBackStack never removes
        // it and leaving it has to go through closeModule.
        ft.add(R.id.manuContainer, fragment, MENU_TAG);
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is assigned before super.onCreate, so it is already set while the base setup runs.
        vc_id = ChildMenu.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_screen_menus_parent, container, false);
        return contentView;
    }

    @Override
    public boolean onLeftButtonClicked() {
        // The toolbar back button collapses one level through the same path as a collapse from the
        // list. The item passed is null because only isOpen is read on that path.
        this.expandMenuCallback(null, false);
        return true;
    }

    @Override
    public void onMenuClicked(DashboardMenuItem menuItem, DashboardMenuItem parentMenu, View view, int menuIndex, long id) {
        // The task id is rewritten on the passed item itself before the fragment is created, so
        // the caller's item keeps the secure id afterwards.
        if ("m_ContactUs".equalsIgnoreCase(menuItem.getTaskId())) {
            menuItem.setTaskId("m_SecureContactUs");
        }
        BaseFragment fragment = AppUtils.createFragmentFor(activity, menuItem);
        // An item with no URL is matched to the slider-menu entry with the same task id and opened
        // through it; if no entry matches, nothing opens. An item with a URL opens the fragment
        // built above with a fade, provided one could be built.
        if (AppUtils.isNullOrEmpty(menuItem.getMenuUrl())) {
            DashboardMenuItem sliderMenuItem = Methods.findSliderMenuItem(menuItem.getTaskId());
            if (sliderMenuItem != null) {
                addFragmentOnTop(sliderMenuItem);
            }
        } else if (fragment != null) {
            fragment.setDashboardMenuItem(menuItem);
            addFragmentOnTopWithFadeAnimation(fragment);
        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            moduleContainerCallback.updateParentNavigation(activity, vc_id);
        }
    }
}
