/*
 * Shows the dashboard menu in a bottom sheet dialog as a stack of MenuFragment grids inside
 * layoutContainers, with a footer that switches between main-menu controls (home, logout, close)
 * and submenu controls (back, close, title). setBottomMenuView and the optional showPage must run
 * before the views are created, because onActivityCreated reads the config, callback, widget
 * properties and starting parent menu they store. Expanding an item pushes a grid of its submenus
 * onto the child back stack. Collapsing either pops that stack or rebuilds the parent level found
 * through findMenuItem. After each change the footer is restyled, and on the next layout pass the
 * grid height is capped at 60% of the screen.
 */
package com.i2c.mobile.modules.dashboard;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentTransaction;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.dashboard.DashboardConfig;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.fragment.BaseBottomDialog;
import com.i2c.mobile.base.listener.MenuExpandCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BottomSheetFragmentNew extends BaseBottomDialog
        implements MenuExpandCallback, View.OnClickListener {
    /**
     * Task id put on a bare DashboardMenuItem and handed to the config's listener when the logout
     * icon is tapped.
     */
    public static final String LOGOUT_MENU_TASKID = "m_LogOut";
    /**
     * Task id put on a bare DashboardMenuItem and handed to the config's listener when the home
     * icon is tapped.
     */
    public static final String HOME_MENU_TASKID = "m_Home";
    /**
     * Used both as the tag of the root menu fragment and as the name of every back-stack entry.
     */
    private static final String MENU_TAG = "MENU";
    /**
     * Notified by dismiss, so it must be set through setBottomMenuView before the sheet can be
     * dismissed.
     */
    private DialogListener callBack;
    private DashboardConfig config;
    private FrameLayout layoutContainers;
    private LinearLayout footerContainer;
    private BaseWidgetView ivLogout;
    private ImageView ivCloseMenu;
    private ImageView ivCloseSubmenu;
    private ImageView ivBackSubmenu;
    private ImageView ivHome;
    private LabelWidget tvTitle;
    /**
     * Set by showPage. When non-null, the sheet opens on this item's submenus, and collapsing
     * rebuilds parent levels instead of popping the back stack.
     */
    private DashboardMenuItem selectedParentMenu;
    /**
     * Shared with every MenuFragment. When setBottomMenuView supplies none, it is loaded under the
     * "BottomMenu" key in onActivityCreated.
     */
    private Map<String, Map<String, String>> appWidgetProperties;

    /**
     * find menu item from menu list for the given menu id
     */
    private DashboardMenuItem findMenuItem(String menuId, List<DashboardMenuItem> menuList) {
        // A null or empty id returns null without scanning, which callers treat as meaning the top
        // level.
        if (AppUtils.isNullOrEmpty(menuId)) {
            return null;
        }
        // Depth-first search. Each item is compared case-insensitively before its submenus are
        // searched, so the first match in list order wins. For example, searching "b" in [a{b}, b]
        // returns a's child b before reaching the top-level b.
        for (DashboardMenuItem item : menuList) {
            if (!AppUtils.isNullOrEmpty(menuId) && menuId.equalsIgnoreCase(item.getMenuId())) {
                return item;
            } else {
                if (item.getSubMenus() == null || item.getSubMenus().isEmpty()) {
                    continue;
                }
                DashboardMenuItem foundItem = findMenuItem(menuId, item.getSubMenus());
                if (foundItem != null) {
                    return foundItem;
                }
            }
        }
        return null;
    }

    /**
     * Waits 150 ms so the asynchronous popBackStack has finished, then sets the footer from the
     * fragment now visible. No parent gives the main-menu footer; a parent gives the submenu
     * footer titled with that parent.
     */
    private void handleFooter(DashboardMenuItem dashboardMenuItem) {
        new Handler().postDelayed(() -> {
            // The sheet may have been dismissed during the delay, and the child fragment manager
            // cannot be used after detach.
            if (!isAdded()) {
                return;
            }
            // The cast relies on layoutContainers only ever holding MenuFragment instances.
            MenuFragment frag = (MenuFragment) getChildFragmentManager().findFragmentById(R.id.layoutContainers);
            if (frag != null && frag.isAdded() && frag.isVisible()) {
                if (frag.getParentMenu() == null) {
                    handleFooterView(dashboardMenuItem, false);
                } else {
                    handleFooterView(frag.getParentMenu(), true);
                }
            }
        }, 150);
    }

    /**
     * With expand true it hides home, logout and close and shows close-submenu, back and the
     * title. With false it does the reverse. Every shown view fades in when the animation loads.
     */
    private void handleFooterView(DashboardMenuItem parentMenu, boolean expand) {
        Animation anim = null;
        try {
            // If the resource cannot be found, anim stays null and the views change without
            // fading.
            anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        } catch (Resources.NotFoundException ex) {
            ex.getLocalizedMessage();
        }
        if (expand) {
            if (ivHome != null) {
                ivHome.setVisibility(View.GONE);
            }
            if (ivCloseMenu != null) {
                ivCloseMenu.setVisibility(View.GONE);
            }
            if (ivLogout != null) {
                ivLogout.setVisibility(View.GONE);
            }
            if (anim != null) {
                if (ivCloseSubmenu != null) {
                    ivCloseSubmenu.setAnimation(anim);
                }
                if (ivBackSubmenu != null) {
                    ivBackSubmenu.setAnimation(anim);
                }
                if (tvTitle != null) {
                    tvTitle.setAnimation(anim);
                }
            }
            if (ivCloseSubmenu != null) {
                ivCloseSubmenu.setVisibility(View.VISIBLE);
            }
            if (ivBackSubmenu != null) {
                ivBackSubmenu.setVisibility(View.VISIBLE);
            }
            if (tvTitle != null) {
                tvTitle.setVisibility(View.VISIBLE);
                // Without a parent, the title keeps its earlier text and the close-submenu icon is
                // hidden again.
                if (parentMenu != null) {
                    tvTitle.setText(parentMenu.getMenuName());
                } else {
                    ivCloseSubmenu.setVisibility(View.GONE);
                }
            }
        } else {
            // Home and logout only reappear for secure menus. For other menus they stay hidden
            // from onActivityCreated.
            if (config.isSecureMenu()) {
                if (anim != null) {
                    ivHome.setAnimation(anim);
                    ivLogout.setAnimation(anim);
                }

                if (ivHome != null) {
                    ivHome.setVisibility(View.VISIBLE);
                }
                if (ivLogout != null) {
                    ivLogout.setVisibility(View.VISIBLE);
                }
            }
            // If the close icon was never found, the submenu controls are left as they were.
            if (ivCloseMenu == null) {
                return;
            }
            if (ivCloseSubmenu != null) {
                ivCloseSubmenu.setVisibility(View.GONE);
            }
            if (ivBackSubmenu != null) {
                ivBackSubmenu.setVisibility(View.GONE);
            }
            if (tvTitle != null) {
                // INVISIBLE rather than GONE, so the title keeps its space in the footer layout.
                tvTitle.setVisibility(View.INVISIBLE);
            }
            if (anim != null) {
                ivCloseMenu.setAnimation(anim);
            }
            ivCloseMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * check whether default menu is being displayed or not
     * if displayed anytime, adjust the height of it accordingly
     */
    private void mainMenuDisplayed(final View appLayout) {
        // Called with layoutContainers about 250 ms after a fragment change, so the new fragment's
        // menuListView is attached by then.
        final View layoutContainer = appLayout.findViewById(R.id.menuListView);
        if (layoutContainer != null) {
            layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //layout height is limited to 60% of the screen height
                    final int wantedHeight = (int) (AppUtils.getScreenHeight(activity) * .6);
                    if (layoutContainer.getHeight() >= wantedHeight) { // cap the
                        // widget height
                        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) layoutContainer.getLayoutParams();
                        parms.height = wantedHeight;
                        layoutContainer.setLayoutParams(parms);
                    } else { // set the widget height as per the wrap content of
                        // the
                        // children
                        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutContainer.setLayoutParams(parms);
                    }
                    // Removing the listener makes this adjustment run once. Otherwise the relayout
                    // caused by setLayoutParams would call it again on every pass.
                    layoutContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Set a white window background behind the navigation bar and apply the navigation bar color
     *
     * @param dialog The provided dialog which we need to set color to the navigation bar
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
        // Requires API 23 for setLayerInsetTop. onCreateDialog only calls it on API 27 and above.
        Window window = dialog.getWindow();
        if (window != null) {
            GradientDrawable dimDrawable = new GradientDrawable();
            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            // Insetting the white layer by the full screen height pushes it below the visible
            // screen area, so it only shows behind the navigation bar, while the first layer
            // covers the rest of the window.
            windowBackground.setLayerInsetTop(1, AppUtils.getScreenHeight(activity));

            window.setBackgroundDrawable(windowBackground);
            window.setNavigationBarColor(getResources().getColor(R.color.bottom_native_navigation));
        }
    }

    @Override
    public void dismiss() {
        // DialogFragment.dismiss commits a fragment transaction, which throws once state is saved,
        // so the call is skipped when the activity is finishing or destroyed, or state is saved.
        // In that case the callback is not notified either.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || isStateSaved()) {
            return;
        }
        // The listener is told before the dialog is actually dismissed.
        callBack.onDialogDismissed();
        super.dismiss();
    }

    @Override
    public void expandMenuCallback(DashboardMenuItem item, boolean isExpanding) {
        if (!isAdded()) {
            return;
        }
        // The submenus are copied into a new list and shown in a new grid that slides in from the
        // right and is pushed on the back stack. The footer switches to submenu mode immediately,
        // titled with the item.
        if (isExpanding) {
            List<DashboardMenuItem> subMenu = new ArrayList<>(item.getSubMenus());
            MenuFragment fragment = new MenuFragment(subMenu,
                    config.getListener(), this, appWidgetProperties, config);
            fragment.setParentMenuItem(item);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
            transaction.replace(R.id.layoutContainers, fragment).addToBackStack(MENU_TAG);
            transaction.commit();
            handleFooterView(item, isExpanding);
        } else {
            // With no preselected parent, every level below the root was pushed, so collapsing
            // just pops. The footer is set after a delay because the pop is asynchronous.
            if (selectedParentMenu == null) {
                getChildFragmentManager().popBackStack();
                handleFooter(item);
                return;
            }
            //need to fetch the current visible menu and open it parent's sub menu.
            MenuFragment frag = (MenuFragment) getChildFragmentManager().findFragmentById(R.id.layoutContainers);
            DashboardMenuItem dashboardMenuItem = frag != null ? frag.getParentMenu() : item;
            //check parent menu item
            DashboardMenuItem parentMenuItem = findMenuItem(dashboardMenuItem.getParentMenuId(), config.getMenus());
            List<DashboardMenuItem> subMenu = parentMenuItem == null ? new ArrayList<>(config.getMenus()) : new ArrayList<>(parentMenuItem.getSubMenus());
            MenuFragment fragment = new MenuFragment(subMenu,
                    config.getListener(), this, appWidgetProperties, config);
            fragment.setParentMenuItem(parentMenuItem);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
            // The rebuilt level is pushed too, sliding in from the left, so collapsing in this
            // mode adds back-stack entries rather than removing them.
            transaction.replace(R.id.layoutContainers, fragment).addToBackStack(MENU_TAG);
            transaction.commit();
            handleFooterView(parentMenuItem, parentMenuItem != null);
        }
        // Recomputes the height cap once the new grid has been laid out.
        new Handler().postDelayed(() -> mainMenuDisplayed(layoutContainers), 250);
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.BottomSheetDialogTheme;
        // The transaction is created before the guard, but if footerContainer is missing nothing
        // is added and it is never committed.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (footerContainer == null) {
            return;
        }
        if (appWidgetProperties == null) {
            appWidgetProperties = RoomDataBaseUtil.Companion.getVcPropertiesMapAwait("BottomMenu");
        }
        AppUtils.setWidgetPropertiesRecursive(footerContainer, appWidgetProperties);
        ivLogout = footerContainer.findViewById(R.id.ivLogout);
        ivCloseSubmenu = footerContainer.findViewById(R.id.ivCloseSubmenu);
        ivBackSubmenu = footerContainer.findViewById(R.id.ivBackSubmenu);
        // Auto-mirroring flips the back arrow for right-to-left locales.
        if (AppManager.getCacheManager().getLocaleRTL())
            ivBackSubmenu.getDrawable().setAutoMirrored(true);
        ivHome = footerContainer.findViewById(R.id.ivHome);
        // The title view is the inner LabelWidget of a BaseWidgetView wrapper.
        tvTitle = (LabelWidget) ((BaseWidgetView) footerContainer.findViewById(R.id.tvTitle)).getWidgetView();
        ivCloseMenu = footerContainer.findViewById(R.id.ivCloseMenu);
        // The root grid is added without a back-stack entry, so popping never removes it. The null
        // parent marks it as the top level.
        if (selectedParentMenu == null) {
            List<DashboardMenuItem> subMenu = new ArrayList<>(config.getMenus());
            MenuFragment fragmentMenu = new MenuFragment(subMenu,
                    config.getListener(), this, appWidgetProperties, config);
            fragmentMenu.setParentMenuItem(selectedParentMenu);
            transaction.add(R.id.layoutContainers, fragmentMenu, MENU_TAG);
            transaction.commit();
            handleFooterView(selectedParentMenu, false);
        } else {
            List<DashboardMenuItem> parentMenus = new ArrayList<>();
            parentMenus.add(selectedParentMenu);

            if (!parentMenus.isEmpty()) {
                // parentMenus holds exactly the selected parent, so this adds one level without a
                // back-stack entry. expandMenuCallback then replaces it with a stacked level and
                // switches to the submenu footer.
                for (int i = parentMenus.size() - 1; i >= 0; i--) {
                    MenuFragment fragmentMenu = new MenuFragment(parentMenus.get(i).getSubMenus(),
                            config.getListener(), this, appWidgetProperties, config);
                    fragmentMenu.setParentMenuItem(parentMenus.get(i));
                    transaction.add(R.id.layoutContainers, fragmentMenu, MENU_TAG);
                }
            }
            transaction.commit();
            // This pushes a second grid with the same submenus and switches the footer to submenu
            // mode with the parent's title.
            expandMenuCallback(selectedParentMenu, true);
        }
        // Non-secure menus never show home or logout, matching handleFooterView, which only
        // reveals them for secure menus.
        if (!config.isSecureMenu()) {
            if (ivHome != null) {
                ivHome.setVisibility(View.GONE);
            }
            if (ivLogout != null) {
                ivLogout.setVisibility(View.GONE);
            }
        }
        // These views are looked up in the footer layout and must all exist there by this point.
        ivLogout.setOnClickListener(this);
        ivCloseSubmenu.setOnClickListener(this);
        ivBackSubmenu.setOnClickListener(this);
        ivHome.setOnClickListener(this);
        ivCloseMenu.setOnClickListener(this);
        // Cancelling (back press or tapping outside) goes through the overridden dismiss, so the
        // listener is notified and the state checks apply.
        getDialog().setOnCancelListener(dialog -> dismiss());
        // Initial height cap for the first grid, applied after it has had time to attach.
        new Handler().postDelayed(() -> mainMenuDisplayed(layoutContainers), 250);

        ivLogout.setContentDescription(AppUtils.getMessage(getContext(), "11525"));
        ivCloseSubmenu.setContentDescription(AppUtils.getMessage(getContext(), "12093") + " " + AppUtils.getMessage(getContext(), "12980"));
        ivBackSubmenu.setContentDescription(AppUtils.getMessage(getContext(), "12984"));
        ivHome.setContentDescription(AppUtils.getMessage(getContext(), "10982"));
        // The close icon gets the same spoken description as the close-submenu icon.
        ivCloseMenu.setContentDescription(AppUtils.getMessage(getContext(), "12093") + " " + AppUtils.getMessage(getContext(), "12980"));
        ivLogout.setTag("Image:Logout");
        // Accessibility services see logout as a Button whose resource name matches its tag.
        ivLogout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setViewIdResourceName("Image:Logout");
                info.setClassName(Button.class.getName());
            }
        });
        AppUtils.setAccessibilityId(ivCloseSubmenu, "Image:CloseSubMenu");
        AppUtils.setAccessibilityId(ivBackSubmenu, "Image:BackSubMenu");
        AppUtils.setAccessibilityId(ivHome, "Image:HomeMenu");
        AppUtils.setAccessibilityId(ivCloseMenu, "Image:CloseMenu");
    }

    @Override
    public void onClick(View v) {
        // Both close icons dismiss the sheet. Logout and home send the listener a new item
        // carrying only a task id, with null and -1 for the other arguments. Back collapses one
        // level.
        int viewId = v.getId();
        if (viewId == R.id.ivCloseMenu || viewId == R.id.ivCloseSubmenu) {
            dismiss();
        } else if (viewId == R.id.ivLogout) {
            DashboardMenuItem logoutMenuItem = new DashboardMenuItem();
            logoutMenuItem.setTaskId(LOGOUT_MENU_TASKID);
            config.getListener().onMenuClicked(logoutMenuItem, null, null,
                    -1, -1L);
        } else if (viewId == R.id.ivBackSubmenu) {
            // With a null item, the popping path gives handleFooter null, and the rebuild path
            // reads the parent from the visible grid instead.
            expandMenuCallback(null, false);
        } else if (viewId == R.id.ivHome) {
            DashboardMenuItem homeItem = new DashboardMenuItem();
            homeItem.setTaskId(HOME_MENU_TASKID);
            config.getListener().onMenuClicked(homeItem, null, null,
                    -1, -1L);
        }
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The white navigation bar background is only applied on Android 8.1 (API 27) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(dialog);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_menu_new, container, false);
        // Kept for onActivityCreated, which fills the footer, and for mainMenuDisplayed, which
        // sizes the grid.
        layoutContainers = view.findViewById(R.id.layoutContainers);
        footerContainer = view.findViewById(R.id.footerContainer);
        return view;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // dismiss Bottom Menu on touching outside BottomMenu object
            dismiss();
        }
        // The event is never consumed, even after the sheet dismisses.
        return false;
    }

    /**
     * Must be called before the sheet is shown, because onActivityCreated and dismiss read the
     * config, callback and properties stored here.
     */
    public void setBottomMenuView(DialogListener callBack,
                                  DashboardConfig config,
                                  Map<String, Map<String, String>> appWidgetProperties,
                                  BaseActivity activity) {
        this.callBack = callBack;
        this.config = config;
        this.appWidgetProperties = appWidgetProperties;
    }

    /**
     * Call before showing. Null opens the top-level menu; an item opens directly on its submenus.
     */
    public void showPage(DashboardMenuItem selectedParentMenu) {
        this.selectedParentMenu = selectedParentMenu;
    }
}
