/*
 * Tests the dashboard menu bottom sheet in a BaseActivity. setUp loads the config database and
 * builds a two-level menu: Cards, with the child Activate card, and Transfers. Its listener
 * records the task id of each chosen item. setUp then adds a HomeScreen, initialises the default
 * menu and taps the bottom navigation button, which shows the sheet under the tag "dialog". The
 * tests check the ids sent by Home and Logout, and that Back returns from the Cards submenu to the
 * top level, judged by the MenuFragment in layoutContainers.
 */
package com.i2c.mobile.modules.dashboard;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.config.SQLiteConfigManager;
import com.i2c.mobile.base.dashboard.DashboardConfig;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.menu.DashboardMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * B3: the menu button opens the dashboard menu sheet; Home and Logout send their task ids to the
 * menu listener, and Back goes up one menu level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class BottomSheetFragmentNewTest {

    /**
     * Filled by the menu listener in the order items are chosen.
     */
    private final List<String> chosenTaskIds = new ArrayList<>();
    private BaseActivity activity;
    private DashboardMenuItem cards;

    public static class HomeScreen extends BaseFragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                                 android.os.Bundle savedInstanceState) {
            contentView = new android.widget.FrameLayout(inflater.getContext());
            return contentView;
        }
    }

    private static DashboardMenuItem item(String menuId, String taskId, String name) {
        DashboardMenuItem item = new DashboardMenuItem();
        item.setMenuId(menuId);
        item.setTaskId(taskId);
        item.setMenuName(name);
        return item;
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        IConfigurationManager.setDatabaseFileName("MCPCreditConfig");
        SQLiteConfigManager.getInstance().init();
        // These are the same copy steps as WidgetHost.configDatabase, but the database is not
        // opened for writing.
        AppManager.getConfigManager().saveConfigurationLocally(app);

        cards = item("10", "m_Cards", "Cards");
        DashboardMenuItem activate = item("11", "m_ActivateCard", "Activate card");
        // Parent id "10" ties Activate card to the Cards item.
        activate.setParentMenuId("10");
        cards.setSubMenus(new ArrayList<>(Arrays.asList(activate)));

        DashboardConfig config = new DashboardConfig();
        config.setMenus(new ArrayList<>(Arrays.asList(cards, item("20", "m_Transfers", "Transfers"))));
        config.setMenuItemResId(R.layout.grid_item_parent);
        config.setSecureMenu(true);
        // Only the chosen item's task id is kept; the other listener arguments are ignored.
        config.setListener((menuItem, parentMenu, view, index, id) -> chosenTaskIds.add(menuItem.getTaskId()));

        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The home fragment is added and the looper run before the menu is initialised.
        activity.addFragment(new HomeScreen());
        idle();
        activity.initializeDefaultMenu(config, activity);
        // Tapping the bottom navigation button opens the sheet, and the following idle lets it
        // show.
        activity.getBottomNavigationButton().performClick();
        idle();
    }

    private static void idle() {
        // Advances the clock 500 ms so delayed work, such as showing the sheet or switching menu
        // levels, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View sheet() {
        // The sheet is looked up again on every call; assertNotNull fails if no fragment is tagged
        // "dialog".
        BottomSheetFragmentNew sheet = (BottomSheetFragmentNew) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(sheet);
        return sheet.requireView();
    }

    private MenuFragment shownLevel() {
        BottomSheetFragmentNew sheet = (BottomSheetFragmentNew) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // The level currently shown is whichever MenuFragment sits in layoutContainers.
        return (MenuFragment) sheet.getChildFragmentManager().findFragmentById(R.id.layoutContainers);
    }

    @Test
    public void homeAndLogoutSendTheirTaskIdsToTheMenuListener() {
        sheet().findViewById(R.id.ivHome).performClick();
        sheet().findViewById(R.id.ivLogout).performClick();

        // Home and Logout send the task ids m_Home and m_LogOut even though the configured menus
        // contain neither.
        assertEquals(Arrays.asList("m_Home", "m_LogOut"), chosenTaskIds);
    }

    @Test
    public void backFromASubMenuReturnsToTheMainLevel() {
        RecyclerView grid = shownLevel().requireView().findViewById(R.id.menuListView);
        // Measuring and laying out by hand within 1000 by 1000 bounds makes the RecyclerView
        // create its child views; measure(0, 0) passes unspecified specs.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // Child 0 is Cards, the first menu, so clicking it opens its submenu.
        grid.getChildAt(0).performClick();
        idle();
        assertEquals(cards, shownLevel().getParentMenu());
        // The back arrow is visible only on a submenu level.
        assertEquals(View.VISIBLE, sheet().findViewById(R.id.ivBackSubmenu).getVisibility());

        sheet().findViewById(R.id.ivBackSubmenu).performClick();
        idle();
        // A null parent menu means the top level is shown again.
        assertNull(shownLevel().getParentMenu());
        assertEquals(View.VISIBLE, sheet().findViewById(R.id.ivHome).getVisibility());
    }
}
