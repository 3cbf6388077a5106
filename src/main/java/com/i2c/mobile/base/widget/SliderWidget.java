package com.i2c.mobile.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.model.FiltersContainerCallback;
import com.i2c.mobile.base.model.OrderedFragment;
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;
import com.i2c.mobile.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pages through the screens (view controllers) of the task named by NAVIGATE_TO_TASK, in their
 * VC_ORDER. The screen calls {@link #loadWidgetVClist()}, may drop pages with
 * {@link #removeSpecificVCFromList(String)}, then {@link #setAdapter(FragmentManager, FiltersContainerCallback)}.
 */
public class SliderWidget extends AbstractWidget {

    private SwipeViewPager viewPager;
    private List<OrderedFragment> vcList = new ArrayList<>();

    public SliderWidget(Context context, Map<String, String> properties, BaseFragment parentFragment) {
        super(context, properties, parentFragment);
    }

    @Override
    protected View getView() {
        viewPager = new SwipeViewPager(context);
        // A pager of fragments needs an id for the fragment manager to put the pages in.
        viewPager.setId(View.generateViewId());
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setCustomResName(viewPager, "Slider:" + vcId + widgetId);
        return viewPager;
    }

    /**
     * Reads the screens of the NAVIGATE_TO_TASK task from the config database and creates their
     * fragments. Without the property the list is empty.
     */
    public void loadWidgetVClist() {
        vcList = new ArrayList<>();
        if (!isPropertyConfigured(PropertyId.NAVIGATE_TO_TASK.getPropertyId())) {
            return;
        }
        DashboardMenuItem item = new DashboardMenuItem();
        item.setTaskId(getPropertyValue(PropertyId.NAVIGATE_TO_TASK.getPropertyId()));
        List<OrderedFragment> fragments = AppUtils.buildOrderedFragments(context,
                AppUtils.groupPropertiesByVc(RoomDataBaseUtil.Companion.getVcDetailsForTaskIdAwait(item)));
        if (fragments != null) {
            vcList.addAll(fragments);
        }
    }

    /**
     * Drops every page whose class name is vcClassName (ignoring case).
     */
    public void removeSpecificVCFromList(String vcClassName) {
        for (int i = vcList.size() - 1; i >= 0; i--) {
            if (vcList.get(i).getVcId() != null && vcList.get(i).getVcId().equalsIgnoreCase(vcClassName)) {
                vcList.remove(i);
            }
        }
    }

    /**
     * Shows the loaded pages. Each page that is a BaseFragment gets the callback through which it
     * shares its data with the screen holding the slider.
     */
    public void setAdapter(FragmentManager fragmentManager, FiltersContainerCallback callback) {
        final List<OrderedFragment> pages = new ArrayList<>(vcList);
        for (OrderedFragment page : pages) {
            if (page.getFragment() instanceof BaseFragment) {
                ((BaseFragment) page.getFragment()).containerCallback = callback;
            }
        }
        viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position).getFragment();
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages.get(position).getTitleMsg();
            }
        });
    }

    public List<OrderedFragment> getVCList() {
        return vcList;
    }

    /**
     * The pages that have a title, e.g. for a tab bar over the slider.
     */
    public List<OrderedFragment> getVCListWithTitles() {
        List<OrderedFragment> titled = new ArrayList<>();
        for (OrderedFragment page : vcList) {
            if (!AppUtils.isNullOrEmpty(page.getTitleMsg())) {
                titled.add(page);
            }
        }
        return titled;
    }

    public SwipeViewPager getViewPager() {
        return viewPager;
    }

    /**
     * With swiping off, the pages change only through the pager's setCurrentItem.
     */
    public void setSwipeEnable(boolean enable) {
        viewPager.swipeEnabled = enable;
    }

    public static class SwipeViewPager extends ViewPager {
        private boolean swipeEnabled = true;

        SwipeViewPager(Context context) {
            super(context);
        }

        /**
         * The view of the page at the position, or null before that page has a view.
         */
        public View getViewAtPosition(int position) {
            if (!(getAdapter() instanceof FragmentStatePagerAdapter) || position >= getAdapter().getCount()) {
                return null;
            }
            return ((FragmentStatePagerAdapter) getAdapter()).getItem(position).getView();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return swipeEnabled && super.onInterceptTouchEvent(ev);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return swipeEnabled && super.onTouchEvent(ev);
        }
    }
}
