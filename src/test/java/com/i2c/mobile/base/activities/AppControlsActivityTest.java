/*
 * Sets up the framework's configuration store, starts a BaseActivity, and hands it seven floating
 * buttons. The tests then call the bottom-menu methods and check the first two buttons. Only those
 * two are kept in fields; the other five just fill the call.
 */
package com.i2c.mobile.base.activities;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.i2c.mobile.R;
import com.i2c.mobile.base.config.SQLiteConfigManager;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao;
import com.i2c.mobile.base.manager.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * B2: the bottom-menu buttons of a screen, driven by its view-controller properties.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class AppControlsActivityTest {

    private BaseActivity activity;
    private FloatingActionButton left;
    private FloatingActionButton right;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The database file name is set first, then the manager is initialised, and then the
        // configuration is saved, all before any activity reads properties.
        IConfigurationManager.setDatabaseFileName("MCPCreditConfig");
        SQLiteConfigManager.getInstance().init();
        AppManager.getConfigManager().saveConfigurationLocally(app);

        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        left = new FloatingActionButton(activity);
        right = new FloatingActionButton(activity);
        // Buttons are matched by position, so the first argument is the left menu button and the
        // second the right.
        activity.initializeFAB(left, right, new FloatingActionButton(activity), new FloatingActionButton(activity),
                new FloatingActionButton(activity), new FloatingActionButton(activity), new FloatingActionButton(activity));
    }

    /**
     * Builds view-controller properties from alternating ids and values; for example,
     * ("a","x","b","y") gives a→x and b→y. An odd count throws at the last id, and a repeated id
     * keeps its last value.
     */
    private static Map<String, ViewControllerDao> vcProperties(String... idsAndValues) {
        Map<String, ViewControllerDao> properties = new HashMap<>();
        for (int i = 0; i < idsAndValues.length; i += 2) {
            // The loop index becomes each entry's number, so entries get 0, 2, 4 and so on.
            properties.put(idsAndValues[i], new ViewControllerDao(i, "TestVC", "m_Test", idsAndValues[i], idsAndValues[i + 1], null));
        }
        return properties;
    }

    @Test
    public void activeLeftButtonShowsTheConfiguredImageAndMessage() {
        // The inactive image is configured too, so the assertion shows that true picks the active
        // image.
        activity.setLeftMenuButtonState(true, vcProperties(
                "lft_menu_btn_active_img", "ic_menu_home",
                "lft_menu_btn_active_msg", "12980",
                "lft_menu_btn_inactive_img", "ic_menu_close"));

        // The shadow records which resource the drawable was built from, here the one named by the
        // active image property.
        assertEquals(R.drawable.ic_menu_home, shadowOf(left.getDrawable()).getCreatedFromResId());
        assertEquals("Menu", left.getContentDescription().toString());
    }

    @Test
    public void showFooterViewBringsBackOnlyTheButtonsThatWereVisible() {
        // Right starts gone, so the test can tell restoring earlier states apart from showing
        // every button.
        left.setVisibility(View.VISIBLE);
        right.setVisibility(View.GONE);

        activity.hideFooterView();
        assertEquals(View.GONE, left.getVisibility());

        // Left returns and right stays gone, because showing restores what each button was before
        // hiding.
        activity.showFooterView();
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
    }
}
