/*
 * Sets a passcode on the set-up screen shown after sign-in. Each test starts on the create prompt
 * and keys four digits, then keys digits again at the re-entry prompt. Matching digits must lead
 * to the set confirmation, a stored passCodeStatus of "Y" and the home screen. Different digits
 * must show the mismatch message.
 */
package com.i2c.mcpcc.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.utils.Methods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user who must set a passcode types it twice on the keypad after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PassCodeTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signInAsUserWhoMustSetAPasscode() throws Exception {
        driver.signIn("coreuser4", "Core@1234");
        driver.waitForText("Create a passcode", 8000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    private void key(String... digits) throws Exception {
        for (String digit : digits) driver.tapText(digit);
    }

    @Test
    public void passcodeTypedTwiceIsKeptOnTheDevice() throws Exception {
        key("2", "5", "8", "0");
        driver.waitForText("Re-enter the passcode", 5000);
        key("2", "5", "8", "0");
        // Re-reads the dialog up to 20 times, settling 300 between reads, until it mentions "set".
        // If it never does, the assert below fails and prints the dialog text.
        for (int i = 0; i < 20 && !driver.dialogText().contains("set"); i++) driver.settle(300);
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your passcode is set."));
        assertEquals("Y", Methods.getAppPreference(driver.current(), "passCodeStatus"));
        driver.tapInDialog("OK");
        driver.waitForText("4000 **** **** 0028", 8000); // past the set-up screen, on the home
    }

    @Test
    public void differentReEntryShowsTheAppsMessage() throws Exception {
        key("2", "5", "8", "0");
        driver.waitForText("Re-enter the passcode", 5000);
        key("2", "5", "8", "9");
        driver.waitForText("The passcodes do not match. Please try again.", 5000);
    }
}
