package com.i2c.mcpcc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.networking.cookie.NetworkCookieHandler;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-in user idle longer than the inactivity timeout (appInactiveTimeout, 300 s) is
 * signed out at the next touch and the sign-in screen shows the session-expired notice (11442).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void idleSessionEndsWithNotice() throws Exception {
        driver.launch();
        driver.tap(R.id.btnIntroSignIn);
        driver.type("User ID", "testuser1");
        driver.type("Password", "Test@1234");
        driver.tap(R.id.btnSignIn);
        driver.settle(5000);
        assertEquals("MCPSecureActivity", driver.current().getClass().getSimpleName());

        NetworkCookieHandler.lastCallTime -= 301_000L; // the last server call was over 5 minutes ago
        driver.current().onUserInteraction();
        driver.settle(5000);
        assertTrue(PortalServer.received().contains("logout"));
        assertEquals("MCPPublicActivity", driver.current().getClass().getSimpleName());
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your session has expired. Please sign in again."));
    }
}
