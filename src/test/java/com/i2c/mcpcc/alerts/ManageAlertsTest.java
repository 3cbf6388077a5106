package com.i2c.mcpcc.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S1: the card's alerts, opened from the secure menu's Alerts. */
@RunWith(RobolectricTestRunner.class)
public class ManageAlertsTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        driver.signIn("testuser1", "Test@1234");
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** The alerts module fetches the selected card's alerts and shows the contacts they go to. */
    @Test
    public void alertsShowTheCardsContactsFromTheServer() throws Exception {
        driver.openMenu("Alerts");
        driver.waitForText("alex.morgan@example.com", 5000);
        assertEquals("700000000101", PortalServer.lastForm("fetchAccountAlerts").get("cardReferenceNo"));
        assertTrue(driver.screenText(), driver.screenText().contains("+1 202-555-0143"));
    }
}
