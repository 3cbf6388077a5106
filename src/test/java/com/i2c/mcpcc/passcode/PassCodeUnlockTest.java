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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C13: with a passcode set, returning to the signed-in app asks for it and the right one unlocks. */
@RunWith(RobolectricTestRunner.class)
public class PassCodeUnlockTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void rightPasscodeClosesTheLockScreen() throws Exception {
        PasscodeLock.setLocked(false); // the lock is process-wide; earlier tests may leave it set
        PasscodeLock.setPasscodeRequired(false);
        driver.signIn("testuser1", "Test@1234");
        Activity home = driver.current();
        // The passcode as PassCodeReEnter keeps it when the user sets 2580.
        Methods.putAppPreference(home, "passCodeStatus", "Y");
        Methods.putAppPreference(home, CipherUtil.sha256("testuser1"), new Encryptor().encrypt("2580"));

        PasscodeLock.onHostStopped(home); // the app went to the background
        PasscodeLock.onHostResumed(home); // and came back
        driver.waitForText("Enter your passcode", 8000);
        assertEquals("PassCodeSecureActivity", driver.current().getClass().getSimpleName());
        assertTrue(PasscodeLock.isLocked());

        for (String digit : new String[]{"2", "5", "8", "0"}) driver.tapText(digit);
        assertSame(home, driver.current()); // the lock screen closed, the signed-in screen shows again
        assertFalse(PasscodeLock.isLocked());
    }
}
