/*
 * Tests that a NavigationWidget built through WidgetHost shows one tab per step list and reports a
 * tapped tab to its NavigationCallback. setUp first adds two rows to the config database so the
 * DefaultTabCell cell has a container widget and a title label widget, and only then creates the
 * host. Each test builds the widget from tab-type properties, feeds it generated steps through
 * initTabWgtProperties, and inspects the RecyclerView found under rvTabs. The callback appends
 * every selection to a shared list as "position:title", and the first test compares that list as a
 * string.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.networking.NetTestApplication;

import static com.i2c.mobile.base.widget.WidgetHost.id;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.adapter.BaseNavigationWgtAdapter;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.model.OrderedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** B16: the navigation widget lists a module's steps and reports the step a user taps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetTestApplication.class)
public class NavigationWidgetTest {

    private WidgetHost host;
    /**
     * JUnit creates a new test instance for each test method, so each test starts with this list
     * empty.
     */
    private final List<String> selected = new ArrayList<>();
    private final BaseNavigationWgtAdapter.NavigationCallback callback = new BaseNavigationWgtAdapter.NavigationCallback() {
        @Override
        public void selectedItem(OrderedFragment fragment, int jumpPosition) {
            // Records the jump position and the step's title, so a tap on the second of three
            // steps is stored as "1:Step 2".
            selected.add(jumpPosition + ":" + fragment.getTitleMsg());
        }

        // Mode switches are not checked by these tests, so this does nothing.
        @Override
        public void switchMode(String setMode) {
        }
    };

    @Before
    public void setUp() {
        // Try-with-resources closes the database handle right after the insert, before any widget
        // is built.
        try (SQLiteDatabase db = WidgetHost.configDatabase()) {
            // The two rows map the identifiers tv_container and tv_title of the DefaultTabCell
            // cell to ContainerWgt and LabelWgt. This is why the first test can find tv_title as a
            // BaseWidgetView.
            db.execSQL("INSERT INTO vc_widget_properties (vc_id, widget_identifier, property_id, property_value)"
                    + " VALUES ('DefaultTabCell', 'tv_container', 'vc_widget_id', 'ContainerWgt'),"
                    + " ('DefaultTabCell', 'tv_title', 'vc_widget_id', 'LabelWgt')");
        }
        host = new WidgetHost();
    }

    /**
     * Builds count one-item lists titled "Step 1" up to "Step count", each with tab width 200. For
     * example, steps(3) gives three lists.
     */
    private static List<List<OrderedFragment>> steps(int count) {
        List<List<OrderedFragment>> steps = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            OrderedFragment step = new OrderedFragment();
            step.setTitleMsg("Step " + i);
            step.setTabWidth(200);
            steps.add(Collections.singletonList(step));
        }
        return steps;
    }

    /** Binds the tab at the position the way the tab list does when it shows it. */
    @SuppressWarnings("unchecked")
    private static View boundTab(RecyclerView tabs, int position) {
        // getAdapter returns a wildcard type, so the unchecked cast is needed to call
        // onCreateViewHolder and onBindViewHolder with a plain ViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) tabs.getAdapter();
        // Creates and binds a holder directly, with no layout pass, so a tab view exists even
        // though the RecyclerView has not laid out any children.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(tabs, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void tappedTextTabIsReportedWithItsPosition() {
        NavigationWidget navigation = host.widget("NavigationWgt", id(PropertyId.TAB_TYPE), "TV");
        navigation.initTabWgtProperties(callback, steps(3), false, false);
        RecyclerView tabs = navigation.findViewById(R.id.rvTabs);
        // There is one tab for each outer step list.
        assertEquals(3, tabs.getAdapter().getItemCount());

        // Position 1 is the second step, so its title is "Step 2".
        BaseWidgetView secondTitle = boundTab(tabs, 1).findViewById(R.id.tv_title);
        // The click goes to the inner view returned by getWidgetView, not to the BaseWidgetView
        // wrapper.
        secondTitle.getWidgetView().performClick();

        // List.toString of the single recorded entry "1:Step 2" gives "[1:Step 2]".
        assertEquals("[1:Step 2]", selected.toString());
    }

    @Test
    public void wizardStepsFillTheWidthOnlyWhenMoreThanTheVisibleCount() {
        // The HS tab type is given a visible count of 3, which is the threshold the two checks
        // below compare against.
        NavigationWidget wizard = host.widget("NavigationWgt", id(PropertyId.TAB_TYPE), "HS",
                id(PropertyId.VISIBLE_VCS_COUNT), "3");
        // Four steps are more than the visible count of 3, so the list is expected to fill the
        // width.
        wizard.initTabWgtProperties(callback, steps(4), false, false);
        RecyclerView stepList = wizard.findViewById(R.id.rvTabs);
        assertEquals(4, stepList.getAdapter().getItemCount());
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, stepList.getLayoutParams().width);

        // The same widget is set up again with three steps, which is not more than 3. The list
        // should now wrap its content and be centred.
        wizard.initTabWgtProperties(callback, steps(3), false, true);
        // The params are cast to LinearLayout.LayoutParams because gravity is only on that type.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stepList.getLayoutParams();
        assertEquals(3, stepList.getAdapter().getItemCount());
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, params.width);
        assertEquals(Gravity.CENTER_HORIZONTAL, params.gravity);
    }
}
