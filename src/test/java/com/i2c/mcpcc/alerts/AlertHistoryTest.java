package com.i2c.mcpcc.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S2: the alerts sent for the card, on the Alerts module's history tab. */
@RunWith(RobolectricTestRunner.class)
public class AlertHistoryTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void historyListsTheAlertsSentForTheCard() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Alerts");
        driver.waitForText("alex.morgan@example.com", 5000);
        driver.tapOnTop("Alert history");
        driver.waitForText("Corner Market", 5000);
        assertEquals("700000000101", PortalServer.lastForm("fetchAlertHistory").get("cardReferenceNo"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Low balance"));
    }
}
