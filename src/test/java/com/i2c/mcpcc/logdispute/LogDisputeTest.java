package com.i2c.mcpcc.logdispute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D8: the signed-in user starts a dispute from the menu and is offered the card's dispute types. */
@RunWith(RobolectricTestRunner.class)
public class LogDisputeTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        driver.signIn("testuser1", "Test@1234");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void proceedingListsTheDisputeTypesOfTheCard() throws Exception {
        driver.openMenu("Dispute a Transaction");
        driver.tapText("Proceed");
        driver.settle(6000);
        String screen = driver.topScreenText();
        assertTrue(screen, screen.contains("Billing Error") && screen.contains("Fraud"));
        assertTrue(screen, screen.indexOf("Billing Error") < screen.indexOf("Fraud"));
        assertEquals("700000000101", PortalServer.lastForm("getDisputeTypes").get("cardReferenceNo"));
    }
}
