/*
 * Checks how AppUtils turns a DashboardMenuItem or a task id into a BaseFragment. A menu item with
 * url target X starts an ACTION_VIEW intent for its URL and returns null. The task id m_Login
 * yields a ModuleContainer that carries that id. Blank ids give null without starting anything.
 * Each test uses a fresh activity, and started intents are read through its Robolectric shadow.
 */
package com.i2c.mobile.base.util;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.menu.DashboardMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** B4: a menu item or task id is turned into the screen to open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class CreateFragmentForTaskTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void externalMenuOpensTheBrowserInsteadOfAScreen() {
        DashboardMenuItem help = new DashboardMenuItem();
        help.setTaskId("m_Help");
        help.setUrlTarget("X");
        help.setMenuUrl("https://help.example.com/faq");

        // Null means no screen is pushed; the browser intent is the only effect.
        assertNull(AppUtils.createFragmentFor(activity, help));

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://help.example.com/faq"), browser.getData());
    }

    @Test
    public void taskIdOpensTheClassItsStringNames() {
        // The returned fragment's menu item records the task id that was passed in.
        BaseFragment login = AppUtils.createFragmentForTask(activity, "m_Login", true);

        assertEquals(ModuleContainer.class, login.getClass());
        assertEquals("m_Login", login.getDashboardMenuItem().getTaskId());
    }

    @Test
    public void blankTaskIdGivesNoScreen() {
        DashboardMenuItem blank = new DashboardMenuItem();
        blank.setTaskId(" ");

        // An empty task id and a whitespace-only menu task id are both treated as blank.
        assertNull(AppUtils.createFragmentForTask(activity, "", true));
        assertNull(AppUtils.createFragmentForMenu(activity, blank));
        // Blank input also starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
