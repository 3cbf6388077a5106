/*
 * Signs in, opens the "Invest" menu entry, and checks that the coming-soon notice appears on the
 * top screen.
 */
package com.i2c.mcpcc.comingsoonmenu;

import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A secure menu entry whose feature is not offered yet opens the coming-soon notice. */
@RunWith(RobolectricTestRunner.class)
public class ComingSoonMenuTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void menuEntryNotOfferedYetShowsTheNotice() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Invest");
        driver.waitForText("This feature is coming soon.", 8000);
        // The notice must be on the top screen, not only somewhere in the view tree.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("This feature is coming soon."));
    }
}
