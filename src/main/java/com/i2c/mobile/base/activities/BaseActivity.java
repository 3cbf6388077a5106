/*
 * Hosts the app's screens as fragments stacked in one container, inside a toolbar, a left and
 * right drawer and a footer bar. onCreate inflates the layout, wires the toolbar and drawer
 * toggle, registers a back stack listener and adds the first fragment. That first fragment is
 * chosen from the menu item passed in the launch intent. The addFragmentOnTop variants push
 * fragments onto the back stack, tagged by class simple name, and the goTo and clear methods pop
 * by that name. The listener tracks the top fragment in visibleFragment, to which permission and
 * activity results are forwarded. Dialogs shown through the blur helpers rely on onDialogDismissed
 * to remove the blur overlay.
 */
package com.i2c.mobile.base.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.i2c.mobile.R;
import com.i2c.mobile.base.adapter.RecyclerExpandableAdapter;
import com.i2c.mobile.base.blurry_helper.Blurry;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.dashboard.DashboardConfig;
import com.i2c.mobile.base.dashboard.DashboardView;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DialogListener;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.fragment.ProgressVC;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.toolbar.BottombarView;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.LoadingWidget;
import com.i2c.mobile.modules.dashboard.MenuFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for activities that show menu-driven fragments in R.id.container_body; subclasses can swap
 * the layout by overriding getLayoutResourceId, which must still provide the view ids looked up in
 * onCreate.
 */
public class BaseActivity extends AppControlsActivity implements DialogListener {

    /**
     * Intent extra key whose serialized DashboardMenuItem decides the first fragment in
     * displayDefaultView.
     */
    private static final String KEY_DASHBOARD_MENU = "KEY_DASHBOARD_MENU";
    /**
     * Intent extra key for the optional parent menu item, stored only when present.
     */
    public static final String KEY_PARENT_DASHBOARD_MENU = "KEY_PARENT_DASHBOARD_MENU";
    private static final String TAG_ILLEGAL_STATE_EXCEPTION = "IllegalStateException";
    /**
     * Status bar heights in dp chosen by getBarheight according to screen density; converted to
     * pixels before use.
     */
    private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
    private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
    private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
    /**
     * Menu type value that switches showSliderMenu to the slider menus and their child lists.
     */
    public static final String MENU_VALUE_TYPE_NEW ="2";

    /**
     * The window's android.R.id.content view; it receives the top margin and is the target of the
     * blur overlay.
     */
    ViewGroup contentView;
    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    private FrameLayout mFooterView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DashboardMenuItem dashboardMenuItem;
    private DashboardMenuItem parentDashboardMenuItem;
    private ProgressVC progressDialogVC;
    /**
     * Top fragment of the container, refreshed only by the back stack listener; it is null until
     * the first back stack change and receives forwarded permission and activity results.
     */
    private BaseFragment visibleFragment;
    public enum AppEvent {
        LOGOUT,
    }

    /**
     * Empty hook for app-wide events such as LOGOUT; subclasses override it to react.
     */
    public void onAppEventReceived(AppEvent event, Object... data) {
    }

    protected long DELAY_SWITCH_FRAGMENT_MS = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and setContentView, because
        // Android rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById below, or the toolbar, drawer and
        // footer fields would be null.
        setContentView(getLayoutResourceId());
        setAppLayoutResource(contentView);
        setMenuWidget(null);
        setMenuWidgetLayout((LinearLayout) findViewById(R.id.llBottomMenuBar));
        this.mToolbar = getToolbar();
        this.mDrawerLayout = findViewById(R.id.drawer_layout);
        this.mFooterView = findViewById(R.id.footerView);
        setSupportActionBar(mToolbar);

        // The listener is registered before the first fragment is added, so every later back stack
        // change updates visibleFragment and accessibility.
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
        contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        // Needs mToolbar and mDrawerLayout, so it runs only after both are looked up.
        initializeDrawerLayout();
        displayDefaultView();
        if (contentView != null) {
            // The dp height from getBarheight is turned into pixels as the fallback margin used
            // when the system status bar is not taller than 24 dp.
            setMarginTopAccordingDisplayCutout(getApplicationContext(), contentView, convertDpToPixel(getBarheight()), 0);
        }
        // Created eagerly here; showProgressDialogVC still recreates it if it is null.
        progressDialogVC = new ProgressVC(this);

    }
    //DP to pixel conversion
    private int convertDpToPixel(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Android's baseline density is 160 dpi, so 25 dp on a 320 dpi screen gives 25 × 2 = 50
        // px, and 19 dp at 120 dpi gives 14.25, rounded to 14.
        float px = dp * (displayMetrics.densityDpi / 160f);
        return Math.round(px);
    }

    private void displayDefaultView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key sets dashboardMenuItem to null, which addDefaultFragment passes on to
            // createFragmentForMenu.
            setDashboardMenuItem((DashboardMenuItem) bundle.getSerializable(KEY_DASHBOARD_MENU));
            if (bundle.getSerializable(KEY_PARENT_DASHBOARD_MENU) != null)
                setParentDashboardMenuItem((DashboardMenuItem) bundle.getSerializable(KEY_PARENT_DASHBOARD_MENU));
        }
        // Runs even without extras, using whatever dashboardMenuItem holds, possibly null.
        addDefaultFragment(dashboardMenuItem);
    }
    /**
     * Sets the view's top margin to the system status bar height plus extraSpacing when that bar
     * is taller than 24 dp, otherwise to topMargin. The view's layout params must be
     * MarginLayoutParams or the cast throws.
     */
    private void setMarginTopAccordingDisplayCutout(Context context, View view, int topMargin, int extraSpacing) {
        int statusBarHeight = 0;
        // Reads the platform's own status_bar_height dimension; a resource id of 0 means it is
        // absent, leaving the height 0 so the fallback margin is used.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        int statusBarAbsentDps = 24;

        // Example at 440 dpi: 24 dp is round(24 × 2.75) = 66 px, so a 110 px status bar takes the
        // first branch and the margin becomes 110 + extraSpacing.
        if (statusBarHeight > convertDpToPixel(statusBarAbsentDps)) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParams.topMargin = statusBarHeight + extraSpacing;

            view.setLayoutParams(marginParams);
        } else {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParams.topMargin = topMargin;
            view.setLayoutParams(marginParams);
        }
    }

    /**
     * Picks the fragment in priority order: a menu URL wins, then a non-empty sub-menu list gives
     * a grid, and otherwise createFragmentForMenu decides, including for a null item. The result
     * is added without a back stack entry, so it stays as the bottom layer.
     */
    protected void addDefaultFragment(DashboardMenuItem dashboardMenuItem) {

        Fragment fragment = null;
        if (dashboardMenuItem != null && !AppUtils.isNullOrEmpty(dashboardMenuItem.getMenuUrl())) {
            fragment = AppUtils.createFragmentFor(this, dashboardMenuItem);
        } else if (dashboardMenuItem != null && dashboardMenuItem.getSubMenus() != null && !dashboardMenuItem.getSubMenus().isEmpty()) {
            fragment = getSubMenuFragment(dashboardMenuItem);
        } else {
            fragment = AppUtils.createFragmentForMenu(this, dashboardMenuItem);
        }
        if (fragment != null) {
            // Every created fragment receives the full launch intent extras as its arguments, not
            // only the menu item.
            fragment.setArguments(getIntent().getExtras());
            addFragment(fragment);
        }
    }

    /**
     * A grid of the item's sub-menus; choosing one opens it, and a parent opens its own level.
     */
    protected Fragment getSubMenuFragment(DashboardMenuItem dashboardMenuItem) {
        DashboardConfig config = new DashboardConfig();
        config.setMenus(dashboardMenuItem.getSubMenus());
        config.setMenuItemResId(R.layout.grid_item_parent);
        config.setShouldShowMenuIcon("1");
        // Choosing a sub-menu goes through openFragment, which adds without a back stack entry.
        config.setListener((menuItem, parentMenu, view, menuIndex, id) -> openFragment(menuItem));
        MenuFragment fragment = new MenuFragment(new ArrayList<>(dashboardMenuItem.getSubMenus()), config.getListener(),
                (item, isExpanding) -> {
                    if (isExpanding) {
                        // Each nested level is built only when its parent expands, and is pushed
                        // with addFragmentOnTop so Back returns to the previous grid.
                        addFragmentOnTop(getSubMenuFragment(item));
                    }
                }, null, config);
        fragment.setParentMenuItem(dashboardMenuItem);
        fragment.setDashboardMenuItem(dashboardMenuItem);
        return fragment;
    }

    /**
     * Looks up by tag among the manager's fragments; tags are the class simple names set by the
     * addFragmentOnTop variants, so two fragments of the same class share a tag. Returns null when
     * none matches.
     */
    public Fragment getFragmentFromBackStack(String methodName) {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentByTag(methodName);
    }

    /**
     * After each back stack change, the top fragment is resumed and made the only one
     * accessibility services read, and focus is announced on it.
     */
    protected FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();
                // The cast assumes every fragment in the container is a BaseFragment; any other
                // type throws ClassCastException.
                visibleFragment = (BaseFragment) manager.findFragmentById(R.id.container_body);
                if(visibleFragment == null || visibleFragment.getView()==null)
                    return;
                // onResume is called directly because a fragment uncovered by a pop is not resumed
                // again by the framework when it was only added over, not replaced.
                visibleFragment.onResume();
                try {
                    visibleFragment.requireView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    // The 200 ms delay lets the transition settle first; the fragment is checked
                    // again because it may have been removed or lost its view meanwhile.
                    new Handler().postDelayed(
                            () -> {
                                if(visibleFragment == null || visibleFragment.getView()==null)
                                    return;
                                visibleFragment.requireView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                            }, 200);
                    // Every other fragment with a view has its subtree hidden from accessibility,
                    // so screen readers do not read the stacked fragments underneath.
                    if (!manager.getFragments().isEmpty()) {
                        for (Fragment fragment : manager.getFragments()) {
                            if (fragment != null && visibleFragment != fragment && fragment.getView() != null) {
                                fragment.requireView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                            }
                        }
                    }
                }catch (IllegalStateException e){
                    e.getMessage();
                }
            }
        };

    }

    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }


    /* Add a new Fragment */
    public void addFragment(Fragment fragment) {
        // A null fragment only shows an error toast; every add, replace and remove method below
        // follows this rule.
        if (fragment == null) {
            Toast.makeText(this, getString(R.string.err_fragment_null), Toast.LENGTH_LONG).show();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Adds over the current fragment without a back stack entry, so Back does not remove
            // it; commit() throws if the activity state is already saved.
            transaction.setCustomAnimations(R.anim.enter_from_right, 0, R.anim.enter_from_right, R.anim.exit_to_right).add(R.id.container_body, fragment);
            transaction.commit();
        }

    }

    /**
     * Pushes the fragment with its class simple name as both tag and back stack name, which
     * goToFragment and clearBackStackInclusive match against.
     */
    public void addFragmentOnTop(Fragment fragment) {
        if (fragment == null) {
            Toast.makeText(this, getString(R.string.err_fragment_null), Toast.LENGTH_LONG).show();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
                    .add(R.id.container_body, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName());

            transaction.commitAllowingStateLoss();
            // Runs the transaction at once, so the back stack listener fires and the fragment is
            // in place before this method returns.
            fragmentManager.executePendingTransactions();
        }

    }

    /**
     * Same push as addFragmentOnTop with fade animations; a failure running pending transactions,
     * such as a call made while another transaction is running, is caught.
     */
    public void addFragmentOnTopWithFadeAnimation(Fragment fragment) {
        if (fragment == null) {
            Toast.makeText(this, getString(R.string.err_fragment_null), Toast.LENGTH_LONG).show();
        } else {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                    .add(R.id.container_body, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
            try {
                fragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                e.getLocalizedMessage();
            }
        }

    }

    public void addFragmentOnTopWithoutAnimation(Fragment fragment) {
        if (fragment == null) {
            Toast.makeText(this, getString(R.string.err_fragment_null), Toast.LENGTH_LONG).show();
        } else {
            // When the activity is finishing or destroyed the push is skipped without notice.
            if (!isFinishing() && !isDestroyed()) {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(0, 0)
                        .add(R.id.container_body, fragment, fragment.getClass().getSimpleName())
                        .addToBackStack(fragment.getClass().getSimpleName());

                transaction.commitAllowingStateLoss();
                try {
                    fragmentManager.executePendingTransactions();
                } catch (IllegalStateException e) {
                    e.getLocalizedMessage();
                }
            }
        }
    }

    /**
     * Walks the fragments in the manager's list order and removes each visible one until it
     * reaches the given fragment, which is kept. If it is absent, every visible fragment is
     * removed. Removals are plain commits, not back stack pops.
     */
    public void removeTopFragments(BaseFragment fragment) {
        if (fragment == null) {
            Toast.makeText(this, getString(R.string.err_fragment_null), Toast.LENGTH_LONG).show();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            for (Fragment fragmentItem : getSupportFragmentManager().getFragments()) {
                if (fragmentItem != null && fragmentItem.isVisible()) {
                    if (fragmentItem == fragment) {
                        break;
                    }
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragmentItem);
                    transaction.commit();
                }
            }
        }
    }

    /**
     * For each fragment whose class name equals the given one, ignoring case, it calls onResume.
     * For every other fragment it pops one back stack entry, so the number of pops equals the
     * count of other-class fragments, not their positions.
     */
    public void removeAllOtherFragments(BaseFragment fragment) {
        if (fragment == null) {
            Toast.makeText(this, getString(R.string.err_fragment_null), Toast.LENGTH_LONG).show();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> frList = fragmentManager.getFragments();
            if (frList == null) return;
            for (Fragment fragmentItem : frList) {
                if (fragmentItem == null) continue;
                if (fragmentItem.getClass().toString().equalsIgnoreCase(fragment.getClass().toString())) {
                    fragmentItem.onResume();
                } else {
                    try {
                        // The immediate pop runs synchronously; an IllegalStateException, for
                        // example after state is saved, is caught.
                        fragmentManager.popBackStackImmediate();
                    } catch (IllegalStateException e) {
                        e.getLocalizedMessage();
                    }
                }
            }
        }
    }

    /**
     * Replaces every fragment in the container and records no back stack entry, so Back cannot
     * restore the previous ones.
     */
    public void replaceFragment(Fragment fragment) {
        if (fragment == null) {
            Toast.makeText(this, getString(R.string.err_fragment_null), Toast.LENGTH_LONG).show();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, 0, R.anim.enter_from_right, R.anim.exit_to_right)
                    .replace(R.id.container_body, fragment);

            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Removes the given fragment and also pops the top back stack entry. Nothing happens when the
     * activity is finishing or destroyed, or when its state is saved.
     */
    public void removeTopFragment(BaseFragment fragment) {
        if (fragment == null) {
            Toast.makeText(this, getString(R.string.err_fragment_null), Toast.LENGTH_LONG).show();
        } else {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            if (!isFinishing() && !isDestroyed() && !fragmentManager.isStateSaved()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
                // popBackStack is asynchronous, so it runs after this method returns.
                fragmentManager.popBackStack();
            }
        }
    }


    protected void onResume() {
        super.onResume();
    }

    public void goToFragment(String className) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops every entry above the one named className, which stays on top.
        for (int index = 0; index < fragmentManager.getBackStackEntryCount(); index++) {
            // The search starts at the bottom entry, so when names repeat the lowest match is
            // kept. Matching ignores case, a className already on top pops nothing, and an unknown
            // name pops nothing.
            if (fragmentManager.getBackStackEntryAt(index) != null
                    && className.equalsIgnoreCase(fragmentManager.getBackStackEntryAt(index).getName())) {
                if (index + 1 < fragmentManager.getBackStackEntryCount()) {
                    fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(index + 1).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
            }
        }
    }

    /**
     * Pops the entry named fragmentTag and all entries above it; when state is saved or the
     * activity is going away the call does nothing.
     */
    public void clearBackStackInclusive(String fragmentTag) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!(fragmentManager.isStateSaved()))
            fragmentManager.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void goToFirstFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops every back stack entry, leaving the default fragment, which is not on the back
        // stack. The back stack needs at least one entry, or getBackStackEntryAt throws.
        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    /**
     * Every drawer callback hides the keyboard, and open and close also refresh the options menu.
     */
    public void initializeDrawerLayout() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                hideKeyborad();
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideKeyborad();
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                hideKeyborad();
                // Fades the toolbar as the drawer slides: an offset of 0 gives alpha 1, and a
                // fully open drawer at 1 gives 0.5.
                mToolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // syncState is posted so it runs after the drawer layout has restored its open or closed
        // state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });


    }


    /**
     * True if either the left or the right drawer is open.
     */
    public boolean isDrawerOpen() {
        return (mDrawerLayout.isDrawerOpen(Gravity.LEFT) || mDrawerLayout.isDrawerOpen(Gravity.RIGHT));
    }


    /**
     * Needs the support action bar set in onCreate; the same flag shows both the up button and the
     * drawer indicator.
     */
    public void setHomeButtonVisibility(boolean visibility) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(visibility);
        getSupportActionBar().setHomeButtonEnabled(visibility);
        mDrawerToggle.setDrawerIndicatorEnabled(visibility);
    }

    public void removeNavigationDrawerDefaultIcon() {
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            mDrawerToggle.syncState();
        }
    }


    /**
     * Locks both drawers closed and hides the indicator; enableDrawer unlocks them but leaves the
     * indicator as it is, so setHomeButtonVisibility(true) is needed to show it again.
     */
    public void disableDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.onDrawerStateChanged(DrawerLayout.STATE_IDLE);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.syncState();
    }

    public void enableDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDrawerToggle.onDrawerStateChanged(DrawerLayout.STATE_IDLE);
        mDrawerToggle.syncState();
    }

    public void openDrawer(int gravity) {
        try {
            mDrawerLayout.openDrawer(gravity);
        } catch (IllegalArgumentException e) {
            // DrawerLayout throws this when no drawer has the given gravity; the error is logged
            // instead of crashing.
            AppUtils.logError(BaseActivity.class.getSimpleName(), e.getLocalizedMessage());
        }
    }

    public void closeDrawer(int gravity) {
        mDrawerLayout.closeDrawer(gravity);
    }

    public void closeDrawers() {
        mDrawerLayout.closeDrawers();

    }

    public void closeRightDrawer() {

        mDrawerLayout.closeDrawer(Gravity.RIGHT);

    }

    public void openRightDrawer() {
        mDrawerLayout.openDrawer(Gravity.RIGHT);
    }

    public void enableRightDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);

    }

    public void disableRightDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    /**
     * Forces portrait whenever any other orientation is reported.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Checks the orientation of the layout
        if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * Nothing is shown when the activity is finishing or destroyed; the blur stays until
     * onDialogDismissed removes it.
     */
    public void showBlurredDialog(Dialog dialog) {

        if (!isFinishing() && !isDestroyed()) {
            /* show the dialog after blurring the view */
            catchAndBlurCurrentView();
            dialog.show();
        }

    }

    /**
     * Same as showBlurredDialog for a bottom sheet, shown with the tag "dialog" through the given
     * manager.
     */
    public void showBottomBlurredDialog(FragmentManager fragmentManager, BottomSheetDialogFragment dialog) {
        if (!isFinishing() && !isDestroyed()) {
            /* show the dialog after blurring the view */
            catchAndBlurCurrentView();
            dialog.show(fragmentManager, "dialog");
        }
    }

    /**
     * This method will capture the current view which is visible to user,
     * apply blur on it and then set it as full screen background.
     */
    public void catchAndBlurCurrentView() {
        // A black tint at alpha 30 of 255 is laid over the blurred capture of contentView.
        Blurry.with(this)
                .color(Color.argb(30, 0, 0, 0))
                .radius(17)/* higher the value, more will be blur */
                .sampling(2) /* higher the value, more will be blurry */
                .async()
                .onto(contentView);
    }

    /**
     * Removes the blur overlay from contentView, or from a fresh lookup of the content view when
     * the field is null.
     */
    @Override
    public void onDialogDismissed() {
        // Remove the blurry capture
        if (contentView != null) {
            Blurry.delete(contentView);
        } else {
            Blurry.delete((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
        }
    }

    /**
     * Results are forwarded only to visibleFragment, so a fragment that never became top through a
     * back stack change does not receive them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(visibleFragment!=null)
            visibleFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(visibleFragment!=null)
            visibleFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the manager directly, unlike the visibleFragment field, so it also finds a default
     * fragment added without a back stack entry.
     */
    public Fragment getVisibleFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * Display the footer view.
     */
    public void showFooter() {
        mFooterView.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the footer view.
     */
    public void hideFooter() {
        mFooterView.setVisibility(View.GONE);
    }

    /**
     * Replaces any existing footer content with the given view and makes the footer visible.
     */
    public void setFooterView(View footerView) {
        mFooterView.removeAllViews();
        mFooterView.addView(footerView);
        showFooter();
    }

    /**
     * Uses the same choice as addDefaultFragment: a URL first, then a sub-menu grid, otherwise
     * createFragmentForMenu. The fragment is added without a back stack entry and gets the launch
     * intent extras.
     */
    public void openFragment(DashboardMenuItem dashboardMenuItem) {

        Fragment fragment = null;
        if (dashboardMenuItem != null && !AppUtils.isNullOrEmpty(dashboardMenuItem.getMenuUrl())) {
            fragment = AppUtils.createFragmentFor(this, dashboardMenuItem);
        } else if (dashboardMenuItem != null && dashboardMenuItem.getSubMenus() != null && !dashboardMenuItem.getSubMenus().isEmpty()) {
            fragment = getSubMenuFragment(dashboardMenuItem);
        } else {

            fragment = AppUtils.createFragmentForMenu(this, dashboardMenuItem);
        }
        if (fragment != null) {
            fragment.setArguments(getIntent().getExtras());
            addFragment(fragment);
        }
    }

    public FloatingActionButton getBottomNavigationBtn() {
        return super.getBottomNavigationButton();
    }

    /**
     * Returns a height in dp, not pixels: 19 for low density, 38 for high density and 25 for every
     * other density, including extra-high ones.
     */
    public int getBarheight() {
        int heightDp;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);

        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                heightDp = LOW_DPI_STATUS_BAR_HEIGHT;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                heightDp = HIGH_DPI_STATUS_BAR_HEIGHT;
                break;
            default:
                heightDp = MEDIUM_DPI_STATUS_BAR_HEIGHT;
                break;
        }
        return heightDp;
    }

    /**
     * Clears the right drawer container, forces its gravity to RIGHT and shows the given view
     * there; its layout params must be DrawerLayout.LayoutParams.
     */
    public void setRightMenu(View rightMenu) {
        FrameLayout rightFrame = findViewById(R.id.drawer_container_right);
        rightFrame.removeAllViews();
        rightFrame.setVisibility(View.VISIBLE);

        DrawerLayout.LayoutParams params =
                (DrawerLayout.LayoutParams) rightFrame.getLayoutParams();
        params.gravity = Gravity.RIGHT;
        rightFrame.setLayoutParams(params);
        rightFrame.addView(rightMenu);
    }

    /**
     * Creates the progress view controller if it is null and shows it only when it is not already
     * showing, so repeated calls do not stack dialogs.
     */
    public void showProgressDialogVC() {
        if (progressDialogVC == null)
            progressDialogVC = new ProgressVC(this);
        if (!progressDialogVC.isShowing()) {
            progressDialogVC.show();
        }
    }

    public void hideProgressDialogVC() {
        // Dismissing is skipped once the activity is finishing or destroyed.
        if (progressDialogVC != null && progressDialogVC.isShowing() && !isFinishing() && !isDestroyed()) {
            progressDialogVC.dismiss();
        }
    }

    /**
     * Restarts the loading animation only while the progress view is showing.
     */
    public void resetProgressDialogVCAnimation() {
        if (progressDialogVC != null && progressDialogVC.isShowing()) {
            LoadingWidget loadingWidget = progressDialogVC.loadingWidget;
            if (loadingWidget != null)
                loadingWidget.startAnimation();
        }
    }

    public DashboardMenuItem getDashboardMenuItem() {
        return dashboardMenuItem;
    }

    public void setDashboardMenuItem(DashboardMenuItem dashboardMenuItem) {
        this.dashboardMenuItem = dashboardMenuItem;
    }

    public DashboardMenuItem getParentDashboardMenuItem() {
        return parentDashboardMenuItem;
    }

    public void setParentDashboardMenuItem(DashboardMenuItem parentDashboardMenuItem) {
        this.parentDashboardMenuItem = parentDashboardMenuItem;
    }

    public void openURL(String url) {
        CustomTabsIntent mCustomTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setShowTitle(true).build();
        mCustomTabsIntent.launchUrl(this, Uri.parse(url));
    }

    /**
     * Reads the "label" widget properties for the fragment and returns the LBL_MSG_ID entry. It
     * returns "" when no map comes back, and null when the map lacks that key.
     */
    public String getLabelProperties(Context mContext, String language, String sessionToken, String fragmentName) {
        Map<String, String> labelDataList = AppUtils.getWidgetProperties2(mContext, fragmentName, language, sessionToken, "label", "lbl_msg");
        if (labelDataList != null) {
            return labelDataList.get(PropertyId.LBL_MSG_ID.getPropertyId());
        } else
            return "";
    }

    /**
     * Sets the window to keep the soft keyboard hidden, then hides it from the focused view's
     * window; with no focused view only the soft input mode changes.
     */
    public void hideKeyborad() {
        try {
            Window window = null;
            window = getWindow();
            if (window != null)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            Object object = getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            IBinder binder = null;
            if (view != null) {
                binder = view.getWindowToken();
                if (object instanceof InputMethodManager && binder != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) object;
                    inputMethodManager.hideSoftInputFromWindow(binder, 0);
                }
            }
        } catch (IllegalStateException e) {
            AppUtils.logError(BaseActivity.class.getSimpleName(), e.getLocalizedMessage());

        }
    }

    /**
     * Builds the slider menu from cached menus and, when the current item is a child of a parent,
     * expands that parent. The view is then added to the drawer container with the configured
     * gravity. Earlier children of that container are not removed, so each call adds another view.
     */
    public void showSliderMenu(DashboardConfig dashboardConfig) {
        DashboardView dashboardView = new DashboardView(this);
        dashboardView.setConfigurations(dashboardConfig);

        List<DashboardMenuItem> menuItems;
        // Menu type "2" takes the visible secure slider menus and their child menus; any other
        // type takes the secure menus and their sub-menus.
        if(MENU_VALUE_TYPE_NEW.equals(AppManager.getCacheManager().menuType)){
            menuItems = AppUtils.filterVisibleMenuItems(CacheManager.getInstance().getSecureSliderMenus());
        }else{
            menuItems =  CacheManager.getInstance().getSecureMenus();
        }
        if (menuItems != null) {

            for (int i = 0; i < menuItems.size(); i++) {
                List<DashboardMenuItem> subMenu;

                if (MENU_VALUE_TYPE_NEW.equals(AppManager.getCacheManager().menuType)) {
                    subMenu = menuItems.get(i).getChildMenu();
                } else {
                    subMenu = menuItems.get(i).getSubMenus();
                }

                // The parent whose children contain the current item's task id is expanded and
                // recorded. Parents without children, or a missing current item, are skipped. This
                // needs every task id to be non-null, and the list adapter to be a
                // RecyclerExpandableAdapter. The break only ends the inner loop, so a later
                // matching parent wins.
                if (subMenu == null || dashboardMenuItem == null) continue;
                for (int j = 0; j < subMenu.size(); j++) {
                    if (subMenu.get(j).getTaskId().equalsIgnoreCase(dashboardMenuItem.getTaskId())) {
                        ((RecyclerExpandableAdapter)
                                dashboardView.getMenuListView().getAdapter()).collapseAllParents();
                        ((RecyclerExpandableAdapter)
                                dashboardView.getMenuListView().getAdapter()).expandParent(i);
                        dashboardView.getConfig().setAlreadyExpanded(true);
                        dashboardView.getConfig().setAlreadyExpandedPosition(i);
                        break;
                    }
                }


            }
        }
        FrameLayout frameLayout = findViewById(R.id.drawe_container);
        frameLayout.setVisibility(View.VISIBLE);
        DrawerLayout.LayoutParams filterParams =
                (DrawerLayout.LayoutParams) frameLayout.getLayoutParams();
        // The drawer side comes from the config direction, which must be a gravity the drawer
        // layout accepts.
        filterParams.gravity = dashboardConfig.getDirection();
        frameLayout.setLayoutParams(filterParams);
        frameLayout.addView(dashboardView);

    }
    /**
     * Adds a bottom bar to the footer without clearing what is already there; the footer is hidden
     * when the config is null or has no menus.
     */
    public void showBottombarMenu(DashboardConfig dashboardConfig){
        BottombarView bottombarView = new BottombarView(this);
        bottombarView.setConfigurations(dashboardConfig);
        FrameLayout frameLayout = findViewById(R.id.footerView);
        frameLayout.setVisibility((dashboardConfig != null) && (dashboardConfig.getMenus() != null) && (!dashboardConfig.getMenus().isEmpty()) ? View.VISIBLE : View.GONE);
        frameLayout.addView(bottombarView);
    }


    /**
     * Closes both drawers, then calls the inherited closeDefaultMenu with this activity.
     */
    public void closeMenu() {
        closeDrawers();
        closeDefaultMenu(this);
    }

}
