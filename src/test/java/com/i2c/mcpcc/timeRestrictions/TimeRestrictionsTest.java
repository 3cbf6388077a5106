package com.i2c.mcpcc.timeRestrictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S9: the secure menu's Time Restrictions shows the card's date range and its weekly timeline. */
@RunWith(RobolectricTestRunner.class)
public class TimeRestrictionsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theCardsRestrictionIsListedOnItsDay() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Time Restrictions");
        driver.waitForText("No late-night spending", 5000);
        assertEquals("700000000101", PortalServer.lastForm("getTimeRestrictions").get("cardReferenceNo"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("01 Dec 26 - 31 Jan 27"));
    }
}
