/*
 * Shows a row of tab headers in a ViewPagerWrapContent and ties it to a separate content
 * ViewPager. getView inflates the layout and creates an empty local property map; applyProperties
 * copies the configured tab properties into that map, applies margins, disables swiping and hooks
 * recoloring on page selection. setPropertiesAndAdapter stores the tab list and builds a
 * TabsPagerAdapter that shares the same map and uses this widget as its TabPagerCallback.
 * Positions reported through onMethodCallback either move the content pager or, for an image tab
 * in the last position, open a dialog whose class is loaded by name.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.adapter.TabsPagerAdapter;
import com.i2c.mobile.base.customview.ViewPagerWrapContent;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.dialog.DynamicDialog;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.TabPagerCallback;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.OrderedFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents TabsWidget.
 */
@SuppressWarnings("ALL")
public class TabsWidget extends AbstractWidget implements TabPagerCallback {

    /**
     * Tab entries, indexed in step with the children of vpTabs; set by setPropertiesAndAdapter,
     * which must run before handleTabsTextColor reads them.
     */
    private List<OrderedFragment> items;
    /**
     * Content pager whose current page follows the tab positions passed to onMethodCallback.
     */
    private ViewPager moduleContainer;
    /**
     * Local property map, distinct from the one given to the constructor: recreated empty in
     * getView, filled in applyProperties and reApplyProperties, then read by handleTabsTextColor
     * and handed to TabsPagerAdapter.
     */
    private Map<String, String> widgetProperties;
    /**
     * Root of the inflated layout; applyProperties casts its layout params to MarginLayoutParams,
     * so it must already have params by then.
     */
    private View view;
    private ViewPagerWrapContent vpTabs;
    //  Show dialog TabWidget
    String class_path = "com.i2c.mcpcc.cardsummary.dialogbox.CashBackSummaryDialog";

    /**
     * The Constructor
     *
     * @param context          : the application environment and activity
     * @param widgetProperties-properties are variables passed to the widget
     * @param fragment         : fragment reference
     */
    public TabsWidget(Context context, Map<String, String> widgetProperties, BaseFragment fragment) {
        super(context, widgetProperties, fragment);
    }

    /**
     * This method parse the tab widget attributes
     */
    @Override
    protected void applyProperties() {
        // The superclass runs first, so the property lookups below see whatever it prepared.
        super.applyProperties();
        //set the text color in applyProperties
        if (isPropertyConfigured(PropertyId.TEXT_COLOR_SELECTED.getPropertyId())) {
            widgetProperties.put(
                    PropertyId.TEXT_COLOR_SELECTED.getPropertyId(),
                    getPropertyValue(PropertyId.TEXT_COLOR_SELECTED.getPropertyId()));
        }
        //set the text color in applyProperties
        if (isPropertyConfigured(PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId())) {
            widgetProperties.put(
                    PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId(),
                    getPropertyValue(PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
            widgetProperties.put(
                    PropertyId.FONT_SIZE.getPropertyId(),
                    getPropertyValue(PropertyId.FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            widgetProperties.put(
                    PropertyId.FONT_NAME.getPropertyId(),
                    getPropertyValue(PropertyId.FONT_NAME.getPropertyId()));
        }

        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            widgetProperties.put(
                    PropertyId.FONT_NAME.getPropertyId(),
                    getPropertyValue(PropertyId.FONT_NAME.getPropertyId()));
        }

        if (isPropertyConfigured(PropertyId.TAB_BAR_SCROLL.getPropertyId())) {
            widgetProperties.put(
                    PropertyId.TAB_BAR_SCROLL.getPropertyId(),
                    getPropertyValue(PropertyId.TAB_BAR_SCROLL.getPropertyId()));
        }
        // show the information icon
        if (isPropertyConfigured(PropertyId.SHW_INFO_ICON.getPropertyId())) {
            widgetProperties.put(
                    PropertyId.SHW_INFO_ICON.getPropertyId(),
                    getPropertyValue(PropertyId.SHW_INFO_ICON.getPropertyId()));
        }
        //parse the margin
        String margin = "";
        // The Android-specific margin wins only when it is configured and non-empty; otherwise the
        // generic margin is used if configured.
        if (isPropertyConfigured(PropertyId.WIDGET_MARGIN_ANDROID.getPropertyId()) &&
                !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.WIDGET_MARGIN_ANDROID.getPropertyId()))) {
            margin = getPropertyValue(PropertyId.WIDGET_MARGIN_ANDROID.getPropertyId());
        } else if (isPropertyConfigured(PropertyId.WIDGET_MARGIN.getPropertyId())) {
            margin = getPropertyValue(PropertyId.WIDGET_MARGIN.getPropertyId());
        }

        String leftMargin = "0";
        String topMargin = "0";
        String rightMargin = "0";
        String bottomMargin = "0";
        // The margin must be exactly four comma-separated parts (left, top, right, bottom); e.g.
        // "10,5,10,5" gives left 10 and top 5, while "10,5" or an empty value leaves all four at
        // "0".
        if (!AppUtils.isNullOrEmpty(margin)) {
            String[] marginArr = margin.split(",");
            if (marginArr.length == 4) {
                leftMargin = marginArr[0];
                topMargin = marginArr[1];
                rightMargin = marginArr[2];
                bottomMargin = marginArr[3];
            }
        }
        // Horizontal margins go through widthAdjustment and vertical ones through
        // heightAdjustment.
        int bonusWidgetLeftMargin = widthAdjustment(leftMargin);
        int bonusWidgetTopMargin = heightAdjustment(topMargin);
        int bonusWidgetRightMargin = widthAdjustment(rightMargin);
        int bonusWidgetBottomMargin = heightAdjustment(bottomMargin);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(bonusWidgetLeftMargin, bonusWidgetTopMargin, bonusWidgetRightMargin, bonusWidgetBottomMargin);

        // Swiping the tab strip is turned off, so the selected tab changes only programmatically.
        vpTabs.setSwipeDisabled(true);

        //Add the on page change listener. Reset the color of each tab
        vpTabs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page selection recolors all tabs, so the previous tab loses its selected
                // color.
                handleTabsTextColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //Apply the text color property to selected tab
        vpTabs.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the pager has laid out its children; before that,
                // getChildAt would return null. Tab 0 is marked as the initial selection.
                handleTabsTextColor(0);
                if (widgetProperties.containsKey(PropertyId.TEXT_COLOR_SELECTED.getPropertyId())) {
                    String selectedTabTextColor = widgetProperties.get(PropertyId.TEXT_COLOR_SELECTED.getPropertyId());
                    setTextColorInPager(vpTabs.getChildAt(0), selectedTabTextColor);
                }
            }
        });
    }

    /**
     * Inflate the tabswidget layout
     *
     * @return : view of the TabsWidget view
     */
    @Override
    protected View getView() {
        // Inflated without a parent, so layout params are attached only when the view is added to
        // a container.
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tabs_widget, null);
        //orientation LTR;RTL
        if (AppManager.getCacheManager().getLocaleRTL()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        vpTabs = view.findViewById(R.id.selectorTabs);
        // Starts empty each time the view is built; applyProperties must run afterwards to fill
        // it.
        widgetProperties = new HashMap<>();
        return view;
    }

    /**
     * Return the ViewPagerWarpContent
     *
     * @return ViewPagerWarpContent
     */
    public ViewPagerWrapContent getViewPager() {
        return vpTabs;
    }

    /**
     * Apply the text color propeties to tabs. Update the contentDescription for each tab.
     * That particular tab contentDescription will update with description visible as select.
     *
     * @param position : tab position
     */
    public void handleTabsTextColor(int position) {
        // First pass resets every child to the unselected color, a non-selected content
        // description and selected=false; the second pass then marks only the child at position.
        for (int i = 0; i < vpTabs.getChildCount(); i++) {
            if (widgetProperties.containsKey(PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId())) {
                String unSelectedTabTextColor = widgetProperties.get(PropertyId.TEXT_COLOR_UNSELECTED.getPropertyId());
                setTextColorInPager(vpTabs.getChildAt(i), unSelectedTabTextColor);
            }
            vpTabs.getChildAt(i).setFocusable(true);
            vpTabs.getChildAt(i).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            // The description is built from messages fetched by id (the first with its spaces
            // removed) around the tab title; items.get(i) assumes there are at least as many items
            // as pager children.
            vpTabs.getChildAt(i).setContentDescription(
                    AppUtils.getMessage(getContext(), "13147")
                            .replaceAll(" ", "") +
                            ", " +
                            items.get(i).getTitleMsg() +
                            AppUtils.getMessage(getContext(), "13206")
                            + ", " +
                            AppUtils.getMessage(getContext(), "13139"));
            vpTabs.getChildAt(i).setSelected(false);
        }
        // The selected description and setSelected(true) are applied only when a selected text
        // color is configured.
        if (widgetProperties.containsKey(PropertyId.TEXT_COLOR_SELECTED.getPropertyId())) {
            String selectedTabTextColor = widgetProperties.get(PropertyId.TEXT_COLOR_SELECTED.getPropertyId());
            setTextColorInPager(vpTabs.getChildAt(position), selectedTabTextColor);
            // Null checks guard a position that has no laid-out child yet.
            if (vpTabs.getChildAt(position) != null && items.get(position) != null) {
                vpTabs.getChildAt(position).setContentDescription(
                        items.get(position).getTitleMsg()
                                + " " +
                                AppUtils.getMessage(getContext(), "13206")
                                + ", " +
                                AppUtils.getMessage(getContext(), "13139"));
                vpTabs.getChildAt(position).setSelected(true);
            }
        }
    }

    /**
     * Set the moduleContainer currentItem to position, or show the dialog when the last tab is the image tab
     *
     * @param position    : the selected tab position
     * @param numOfTabs   : number of tabs
     */
    @Override
    public void onMethodCallback(int position, int numOfTabs) {
        //DynamicDialog
        if (position == numOfTabs - 1) {
            // With 4 tabs, position 3 is the last; if its item is an image tab, a dialog opens
            // instead of paging, e.g. position 2 simply moves the content pager to page 2.
            if (items.get(position).isImage()) {
                DynamicDialog dialog = null;

                try {
                    // The dialog class is looked up by name and needs a public constructor taking
                    // BaseActivity; the context is passed as that argument.
                    Class<?> iClass = Class.forName(class_path);
                    Constructor<?> ctor = iClass.getConstructor(BaseActivity.class);
                    dialog = (DynamicDialog) ctor.newInstance(context);

                } catch (IllegalAccessException | InstantiationException | ClassNotFoundException | NoSuchMethodException | InvocationTargetException nfe) {
                }
                // Any reflection failure is caught and leaves dialog null, in which case nothing
                // is shown.
                if (dialog != null) {
                    ((BaseActivity) context).showBlurredDialog(dialog);
                }
            } else if (position > -1) {
                // A position of -1 is ignored, leaving the content pager where it is.
                moduleContainer.setCurrentItem(position);
            }
        } else if (position > -1) {
            moduleContainer.setCurrentItem(position);
        }
    }

    /**
     * Re apply the information icon property of the TabWidget
     */
    public void reApplyProperties() {
        // show the information icon
        if (isPropertyConfigured(PropertyId.SHW_INFO_ICON.getPropertyId())) {
            // Copies only the info-icon flag into the local map again, without touching margins or
            // listeners.
            widgetProperties.put(
                    PropertyId.SHW_INFO_ICON.getPropertyId(),
                    getPropertyValue(PropertyId.SHW_INFO_ICON.getPropertyId()));
        }
    }

    /**
     * Method to set the TabAdapter
     *
     * @param fragments
     * @param context
     * @param selectedTabPosition
     */
    public void setPropertiesAndAdapter(List<OrderedFragment> fragments, Context context, int selectedTabPosition, ViewPager moduleContainer, float tabsSpacingFromCache) {
        // The content pager is kept for later positions passed to onMethodCallback.
        this.moduleContainer = moduleContainer;
        items = fragments;
        float tabsSpacing = 0;
        // The configured spacing is parsed as a float, so a non-numeric value throws
        // NumberFormatException; when unconfigured the spacing stays 0.
        if (isPropertyConfigured(PropertyId.TAB_SPACING_ANDROID.getPropertyId())) {
            tabsSpacing = Float.parseFloat(getPropertyValue(PropertyId.TAB_SPACING_ANDROID.getPropertyId()));
        }
        TabsPagerAdapter adapter = new TabsPagerAdapter(fragments, context, selectedTabPosition, vpTabs, widgetProperties, tabsSpacing, this);
        // The offscreen limit equals the tab count, so the pager keeps every tab page instead of
        // recreating them.
        vpTabs.setOffscreenPageLimit(fragments.size());
        vpTabs.setAdapter(adapter);
    }

    public void setTextColorInPager(View tabView, String color) {
        if (tabView != null) {
            TextView tvTabsTitle = tabView.findViewById(R.id.txtTabsTitle);
            if (tvTabsTitle != null && !AppUtils.isNullOrEmpty(color)) {
                // Color.parseColor accepts forms such as "#FF0000" and throws
                // IllegalArgumentException for an unrecognized string; missing views or empty
                // colors are skipped silently.
                tvTabsTitle.setTextColor(Color.parseColor(color));
            }
        }
    }

    public void setViewPager(ViewPagerWrapContent viewPagerWrapContent) {
        // Replaces the tab pager; an adapter set on the previous pager is not moved to the new
        // one.
        this.vpTabs = viewPagerWrapContent;
    }

    /**
     * Method to set the optional tab and then set the TabAdapter
     *
     * @param fragments
     * @param context
     * @param selectedTabPosition
     * @param addImg
     * @param imgIndex
     */
    public void setPropertiesAndAdapter(List<OrderedFragment> fragments, Context context, int selectedTabPosition, ViewPager moduleContainer, float bonusTabSpacingFromCache, boolean addImg, int imgIndex) {
        // A placeholder image entry is inserted into the caller's list at imgIndex; e.g. 3
        // fragments with imgIndex 3 gives 4 tabs, with the image at index 3 = numOfTabs - 1, the
        // only position where onMethodCallback opens the dialog.
        if (addImg) {
            OrderedFragment dummyFragment = new OrderedFragment();
            dummyFragment.setImage(true);
            fragments.add(imgIndex, dummyFragment);
        }
        this.moduleContainer = moduleContainer;
        items = fragments;
        // This overload passes the given spacing straight to the adapter instead of reading
        // TAB_SPACING_ANDROID.
        TabsPagerAdapter adapter = new TabsPagerAdapter(fragments, context, selectedTabPosition, vpTabs, widgetProperties, bonusTabSpacingFromCache, this);
        vpTabs.setOffscreenPageLimit(fragments.size());
        vpTabs.setAdapter(adapter);
    }

}
