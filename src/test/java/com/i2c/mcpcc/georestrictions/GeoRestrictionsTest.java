/*
 * Robolectric tests that sign in, open the Geographic Restrictions menu entry and tap its tiles.
 * Each test then checks which request the stub PortalServer recorded and which card reference that
 * request carried. Every test gets a fresh AppDriver field, and the @After stops it, so no screen
 * carries over between tests.
 */
package com.i2c.mcpcc.georestrictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The geographic restriction tiles, from the secure menu; the travel tile opens travel plans. */
@RunWith(RobolectricTestRunner.class)
public class GeoRestrictionsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void travelTileOpensTheCardsTravelPlans() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Geographic Restrictions");
        driver.waitForText("Domestic restrictions", 5000);
        // The config request must already be recorded once the landing tile text shows; on failure
        // the message lists every request received.
        assertTrue(PortalServer.received().toString(), PortalServer.received().contains("fetchGeoRestrictionConfig"));

        driver.tapOnTop("Travel plans");
        driver.waitForText("Add travel plan", 5000);
        // The extra settle after the text appears lets pending work finish before lastForm reads
        // the travel restrictions request.
        driver.settle(2000);
        assertEquals("700000000101", PortalServer.lastForm("fetchTravelRestrictions").get("cardReferenceNo"));
    }

    @Test
    public void domesticTileOpensTheCardsRestrictions() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Geographic Restrictions");
        driver.waitForText("Domestic restrictions", 5000);
        driver.tapOnTop("Domestic restrictions");
        driver.waitForText("ATM withdrawals", 5000);
        // Here the form is read as soon as the ATM row shows, with no extra settle.
        assertEquals("700000000101", PortalServer.lastForm("getCardRestrictions").get("cardReferenceNo"));
    }
}
