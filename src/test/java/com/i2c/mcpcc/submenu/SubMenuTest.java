/*
 * Drives the signed-in app through three menu levels to a sub menu screen and checks that it lists
 * two entries. It then opens one entry and checks both the screen and the form the stub portal
 * last received for the account-details request.
 */
package com.i2c.mcpcc.submenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A child entry whose menu entry has sub menus (showMenuOpts "5") lists them on the sub menu screen; one opens its task. */
@RunWith(RobolectricTestRunner.class)
public class SubMenuTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void subMenusListedAndOneOpens() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Statements");
        driver.tapOnTop("Card Services");
        driver.tapOnTop("More Services");
        driver.settle(2000);
        String screen = driver.topScreenText();
        // Passing the screen text as the assertion message makes a failure show what was listed,
        // not just false.
        assertTrue(screen, screen.contains("Account Details") && screen.contains("Upgrade Card"));

        driver.tapOnTop("Account Details");
        driver.waitForText("001234567890", 5000);
        assertEquals("700000000101", PortalServer.lastForm("fetchAccountDetails").get("cardReferenceNo"));
    }
}
