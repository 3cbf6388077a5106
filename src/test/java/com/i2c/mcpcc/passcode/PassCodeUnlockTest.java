package com.i2c.mcpcc.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.passcode.fragments.PasscodeLock;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.util.CipherUtil;
import com.i2c.mobile.base.util.Encryptor;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With a passcode set, returning to the signed-in app asks for it: a wrong one counts down, the right one unlocks, the last wrong one logs out. */
@RunWith(RobolectricTestRunner.class)
public class PassCodeUnlockTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** The app goes to the background and comes back: the passcode screen shows. */
    private void lock(Activity home) throws Exception {
        PasscodeLock.onHostStopped(home);
        PasscodeLock.onHostResumed(home);
        driver.waitForText("Enter your passcode", 8000);
        assertEquals("PassCodeSecureActivity", driver.current().getClass().getSimpleName());
    }

    private void key(String code) throws Exception {
        for (char digit : code.toCharArray()) driver.tapText(String.valueOf(digit));
    }

    @Test
    public void wrongPasscodeCountsDownTheRightOneUnlocksTheLastWrongOneLogsOut() throws Exception {
        PasscodeLock.setLocked(false); // the lock is process-wide; earlier tests may leave it set
        PasscodeLock.setPasscodeRequired(false);
        driver.signIn("testuser1", "Test@1234");
        Activity home = driver.current();
        // The passcode as PassCodeReEnter keeps it when the user sets 2580.
        Methods.putAppPreference(home, "passCodeStatus", "Y");
        Methods.putAppPreference(home, CipherUtil.sha256("testuser1"), new Encryptor().encrypt("2580"));

        lock(home);
        key("1357");
        driver.waitForText("Attempts left: 2", 5000);
        key("2580");
        assertSame(home, driver.current()); // the lock screen closed, the signed-in screen shows again
        assertFalse(PasscodeLock.isLocked());

        lock(home);
        key("1357");
        key("1357");
        key("1357");
        driver.settle(3000);
        assertEquals("MCPPublicActivity", driver.current().getClass().getSimpleName());
        assertTrue(PortalServer.received().toString(), PortalServer.received().contains("logout"));
    }
}
