/*
 * Signs in as a user with no card and waits for the no-card screen's exact message. The test has
 * no assertion of its own, so it passes or fails on that wait alone.
 */
package com.i2c.mcpcc.nocardfound;

import com.i2c.mcpcc.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user without cards lands on the no-card screen with its message. */
@RunWith(RobolectricTestRunner.class)
public class NoCardFoundTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void userWithoutCardsSeesTheNoCardMessage() throws Exception {
        driver.signIn("coreuser3", "Core@1234");
        driver.waitForText("No card is linked to your profile yet. Please contact customer service to add one.", 8000);
    }
}
