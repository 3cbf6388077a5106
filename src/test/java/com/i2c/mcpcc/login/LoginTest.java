/*
 * Sign-in tests that start from the intro's sign-in button, set up in @Before. A good sign-in must
 * reach the secure activity with the m_Home menu item and a menu that lists Statements. A wrong
 * password keeps the public activity and shows the server's message. An empty password shows the
 * app's own message and sends no signinUser request.
 */
package com.i2c.mcpcc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing in with user id and password, from the intro's sign-in button. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppDriver driver = new AppDriver();

    /**
     * Runs before each test, so every test begins on a freshly launched sign-in screen.
     */
    @Before
    public void openSignIn() throws Exception {
        driver.launch();
        driver.tap(R.id.btnIntroSignIn);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void seedUserReachesHomeWithTheServersMenu() throws Exception {
        driver.enterSignIn("testuser1", "Test@1234");
        assertTrue(PortalServer.received().toString(), PortalServer.received().contains("signinUser"));
        assertEquals("MCPSecureActivity", driver.current().getClass().getSimpleName());
        // The secure activity's intent carries the dashboard menu item it opened with; after
        // sign-in it must be the home task.
        DashboardMenuItem task = (DashboardMenuItem) driver.current().getIntent().getSerializableExtra("KEY_DASHBOARD_MENU");
        assertEquals("m_Home", task.getTaskId());
        // The menu button opens the secure menu the server sent with the sign-in answer.
        driver.tap(((BaseActivity) driver.current()).getBottomNavigationButton());
        assertTrue(driver.dialogText(), driver.dialogText().contains("Statements"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        driver.enterSignIn("testuser1", "wrong-pass1");
        // A refused sign-in leaves the user on the public activity.
        assertEquals("MCPPublicActivity", driver.current().getClass().getSimpleName());
        // Polls up to 20 times, 300 ms each, about 6 s in all, for the server's message to reach
        // the dialog.
        for (int i = 0; i < 20 && !driver.dialogText().contains("incorrect"); i++) driver.settle(300);
        String shown = driver.dialogText();
        assertTrue(shown, shown.contains("The user id or password is incorrect."));
    }

    @Test
    public void emptyPasswordShowsTheAppsMessageAndSendsNothing() throws Exception {
        driver.enterSignIn("testuser1", "");
        // The empty password is rejected in the app, so the server never receives a sign-in
        // request.
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("signinUser"));
        assertTrue(driver.screenText(), driver.screenText().contains("Please enter your password."));
    }
}
