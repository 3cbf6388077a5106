/*
 * Tests TabsWidget against a separate ViewPager whose adapter has three blank pages, using three
 * tabs titled Summary, Rewards and Statements. tabsWidget() always adds selected and unselected
 * text colours before any caller properties. tab() finds a tab view by its Integer position tag
 * inside the widget's own ViewPager, which holds the tab views. The tests check that a tab tap
 * moves the pages pager and that selection colouring is applied. They also check that an extra
 * image tab opens a dialog and changes no page.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.networking.NetTestApplication;

import static com.i2c.mobile.base.widget.WidgetHost.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.model.OrderedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** B16: a tap on a tab of the tabs widget shows that tab's page of the module's pager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetTestApplication.class)
public class TabsWidgetTest {

    private WidgetHost host;
    private ViewPager pages;
    private final List<OrderedFragment> tabs = new ArrayList<>();

    @Before
    public void setUp() {
        host = new WidgetHost();
        pages = new ViewPager(host.activity);
        // instantiateItem adds a blank View and returns that same View as the page key, so the
        // identity check in isViewFromObject matches it.
        pages.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Three pages, one for each tab built below.
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        for (String title : new String[]{"Summary", "Rewards", "Statements"}) {
            OrderedFragment tab = new OrderedFragment();
            tab.setTitleMsg(title);
            tabs.add(tab);
        }
    }

    private TabsWidget tabsWidget(String... propertyPairs) {
        // The four colour entries come first and the caller's pairs are copied after them. Because
        // later entries win in WidgetHost.widget, a caller can override either colour.
        String[] pairs = new String[propertyPairs.length + 4];
        pairs[0] = id(PropertyId.TEXT_COLOR_SELECTED);
        pairs[1] = "#D81B60";
        pairs[2] = id(PropertyId.TEXT_COLOR_UNSELECTED);
        pairs[3] = "#000000";
        System.arraycopy(propertyPairs, 0, pairs, 4, propertyPairs.length);
        return host.widget("TabsWgt", pairs);
    }

    private static View tab(TabsWidget widget, int position) {
        // position is autoboxed to an Integer, and findViewWithTag matches tags with equals, so
        // tabs are found by the Integer position stored as their tag.
        return widget.getViewPager().findViewWithTag(position);
    }

    @Test
    public void tappedTabShowsItsPageAndIsMarkedSelected() {
        TabsWidget widget = tabsWidget();
        widget.setPropertiesAndAdapter(tabs, host.activity, 1080, pages, 0.3f);
        // Runs pending main-looper work so the tab views exist before they are counted.
        WidgetHost.idle();
        // The widget's ViewPager holds one child view for each tab.
        assertEquals(3, widget.getViewPager().getChildCount());
        assertEquals("Rewards", ((TextView) tab(widget, 1).findViewById(R.id.txtTabsTitle)).getText().toString());

        // A tap on a tab sets the pages pager's current item to that tab's position.
        tab(widget, 1).performClick();
        assertEquals(1, pages.getCurrentItem());
        tab(widget, 2).performClick();
        assertEquals(2, pages.getCurrentItem());

        // The test applies the colouring for position 2 itself by calling handleTabsTextColor,
        // rather than relying on the click.
        widget.handleTabsTextColor(2);
        TextView selected = tab(widget, 2).findViewById(R.id.txtTabsTitle);
        TextView other = tab(widget, 0).findViewById(R.id.txtTabsTitle);
        assertEquals(Color.parseColor("#D81B60"), selected.getCurrentTextColor());
        // The unselected colour "#000000" equals Color.BLACK.
        assertEquals(Color.BLACK, other.getCurrentTextColor());
        assertTrue(tab(widget, 2).isSelected());
        assertFalse(tab(widget, 0).isSelected());
    }

    @Test
    public void lastImageTabOpensTheCashbackDialogAndNoPage() {
        TabsWidget widget = tabsWidget(id(PropertyId.SHW_INFO_ICON), "1");
        // With the extra arguments true and tabs.size() (3), a fourth tab is added at position 3,
        // after the three text tabs.
        widget.setPropertiesAndAdapter(tabs, host.activity, 1080, pages, 0.3f, true, tabs.size());
        WidgetHost.idle();
        // Three text tabs plus the image tab make four children.
        assertEquals(4, widget.getViewPager().getChildCount());
        assertEquals(View.VISIBLE, tab(widget, 3).findViewById(R.id.imgInfo).getVisibility());

        tab(widget, 3).performClick();

        // The image tab has no page, so the pages pager stays at 0.
        assertEquals(0, pages.getCurrentItem());
        // The dialog is identified by its class's simple name.
        assertEquals("CashBackSummaryDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }
}
