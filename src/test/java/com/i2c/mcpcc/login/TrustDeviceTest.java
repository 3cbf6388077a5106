/*
 * Before each test, launches the app and opens the intro screen's sign-in form. The test signs in
 * as testuser2 and taps the dialog view tagged "4". It then checks that the stub server got a
 * registerTrustedDevice request and that the secure activity is current.
 */
package com.i2c.mcpcc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user whose sign-in answer asks to confirm the device is asked to trust it. */
@RunWith(RobolectricTestRunner.class)
public class TrustDeviceTest {
    private final AppDriver driver = new AppDriver();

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
    public void trustThisDevice() throws Exception {
        // testuser2, not the testuser1 used by the other tests, is the account whose sign-in
        // brings up the trust question.
        driver.type("User ID", "testuser2");
        driver.type("Password", "Test@1234");
        driver.tap(R.id.btnSignIn);
        assertTrue(driver.dialogText(), driver.dialogText().contains("Do you want to trust this device?"));
        // The dialog's control is found by its tag on the decor view; the name yes is this test's
        // own label for it.
        View yes = driver.dialog().getWindow().getDecorView().findViewWithTag("4");
        driver.tap(yes);
        // Settle so that the trust request and the move to the secure activity finish before they
        // are asserted.
        driver.settle(5000);
        assertTrue(PortalServer.received().contains("registerTrustedDevice"));
        assertEquals("MCPSecureActivity", driver.current().getClass().getSimpleName());
    }
}
