/*
 * Signs in as testuser1 through a fresh AppDriver, opens the bottom-navigation menu, taps its
 * logout icon and answers the confirm dialog. It then checks three things: the stub PortalServer
 * recorded a logout request, the public activity is current, and it shows the intro sign-in
 * button. The @After step stops the driver after each test.
 */
package com.i2c.mcpcc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home menu's logout asks, logs out on the server and returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void menuLogoutReturnsToLogin() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        assertEquals("MCPSecureActivity", driver.current().getClass().getSimpleName());

        driver.tap(((BaseActivity) driver.current()).getBottomNavigationButton());
        driver.tap(driver.dialog().findViewById(R.id.ivLogout));
        assertTrue(driver.dialogText(), driver.dialogText().contains("Do you want to log out?"));
        // The dialog view tagged "3" is found on the window's decor view rather than by id. The
        // logout check below shows that tapping it went ahead with the logout.
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("3"));
        // Settling lets the logout request and the switch to the public activity finish before the
        // asserts run.
        driver.settle(6000);

        assertTrue(PortalServer.received().toString(), PortalServer.received().contains("logout"));
        assertEquals("MCPPublicActivity", driver.current().getClass().getSimpleName());
        assertNotNull(driver.screenText(), driver.current().findViewById(R.id.btnIntroSignIn));
    }
}
