/*
 * Drives Linked Services as testuser1. One test disables an enabled provider from its detail
 * screen through a confirmation dialog. The other checks that a disabled provider's detail has no
 * Disable action. The server form and the list text after returning confirm the change.
 */
package com.i2c.mcpcc.obaVendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Disabling a linked service provider, from the secure menu's Linked Services. */
@RunWith(RobolectricTestRunner.class)
public class OBAVendorTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** An enabled provider is disabled after the confirmation and the list shows it disabled. */
    @Test
    public void enabledProviderIsDisabledAfterConfirmation() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Linked Services");
        driver.waitForText("Budget Planner", 5000);
        driver.tapOnTop("Budget Planner");
        driver.waitForText("Last accessed", 5000);
        driver.tapOnTop("Disable");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Disable Budget Planner?"));
        // The request is checked only after the dialog's confirm button and the success text, so
        // the form read is the one the confirmation sent.
        driver.tapInDialog("Yes, disable");
        driver.waitForText("The service provider can no longer reach your card.", 5000);
        assertEquals("V1", PortalServer.lastForm("deLinkVendor").get("vendorId"));

        driver.tapOnTop("Back to linked services");
        driver.waitForText("Pay Later", 5000);
        // ENABLED must not appear anywhere on the returned list: after the disable, no provider on
        // it is shown as enabled.
        assertFalse(driver.topScreenText().contains("ENABLED"));
    }

    /** A disabled provider's detail offers no Disable. */
    @Test
    public void disabledProviderOffersNoDisable() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Linked Services");
        // Pay Later is opened straight from the list, where it is already disabled in the stub
        // data.
        driver.waitForText("Pay Later", 5000);
        driver.tapOnTop("Pay Later");
        driver.waitForText("Last accessed", 5000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Payment initiation"));
        // The check covers the whole top screen text, so the word Disable may not appear anywhere
        // on the detail.
        assertFalse(driver.topScreenText().contains("Disable"));
    }
}
