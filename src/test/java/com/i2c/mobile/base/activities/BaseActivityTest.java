/*
 * Starts BaseActivity in the framework test application and checks two things. Started with a menu
 * item that has sub-menus, it shows a MenuFragment listing them. Given three stacked screens, it
 * pops back to one named by its simple class name.
 */
package com.i2c.mobile.base.activities;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.modules.dashboard.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * B1: the host opens the screen of the menu item it is started with, and stacks screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class BaseActivityTest {

    /**
     * Sets only the task id and the display name; the other fields keep their defaults.
     */
    private static DashboardMenuItem item(String taskId, String name) {
        DashboardMenuItem item = new DashboardMenuItem();
        item.setTaskId(taskId);
        item.setMenuName(name);
        return item;
    }

    @Test
    public void menuItemWithSubMenusOpensThemAsAGridInTheContainer() {
        DashboardMenuItem cards = item("m_Cards", "Cards");
        cards.setSubMenus(Arrays.asList(item("m_ActivateCard", "Activate card"), item("m_BlockCard", "Block card")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class);
        intent.putExtra("KEY_DASHBOARD_MENU", cards);

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // Runs pending main-thread work, such as fragment transactions, before the container is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(shown instanceof MenuFragment);
        assertEquals(cards, ((MenuFragment) shown).getParentMenu());
        RecyclerView grid = shown.requireView().findViewById(R.id.menuListView);
        // A RecyclerView creates its child rows only after measure and layout; the 1000 by 1000
        // bounds leave room for both items.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // One row per sub-menu, in list order.
        assertEquals(2, grid.getChildCount());
        assertEquals("Activate card", ((TextView) grid.getChildAt(0).findViewById(R.id.txtMenuName)).getText().toString());
        assertEquals("Block card", ((TextView) grid.getChildAt(1).findViewById(R.id.txtMenuName)).getText().toString());
    }

    @Test
    public void goToFragmentPopsTheScreensAboveTheNamedOne() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.addFragmentOnTop(new TestScreens.FirstScreen());
        activity.addFragmentOnTop(new TestScreens.SecondScreen());
        activity.addFragmentOnTop(new TestScreens.ThirdScreen());

        // FirstScreen, SecondScreen and ThirdScreen are each added on top, and the target is named
        // by its simple class name.
        activity.goToFragment(TestScreens.FirstScreen.class.getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();

        FragmentManager manager = activity.getSupportFragmentManager();
        // A single entry remains, so the first screen's own entry stays and the two above it are
        // popped.
        assertEquals(1, manager.getBackStackEntryCount());
        assertTrue(activity.getVisibleFragment() instanceof TestScreens.FirstScreen);
    }
}
