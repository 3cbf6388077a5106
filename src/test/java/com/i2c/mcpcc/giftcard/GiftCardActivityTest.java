/*
 * Signs in, opens Gift Card Activity and checks that the history request names the card. It then
 * shows that tapping a row reveals its details, and that tapping another row hides the first row's
 * details. The expanded rows are recognised by their ids, 9001 and 9003.
 */
package com.i2c.mcpcc.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card's activity; one row's details open at a time. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardActivityTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void rowOpensItsDetailsAndClosesTheOther() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Gift Card Activity");
        driver.waitForText("Green Grocer", 8000);
        assertEquals("700000000101", PortalServer.lastForm("fetchPaginatedTransactionHistoryAdvance").get("cardReferenceNo"));
        // Before any tap, no row's details are open, so no detail label is on screen.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Transaction ID"));
        driver.tapOnTop("Green Grocer");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("9001"));
        driver.tapOnTop("Corner Cafe");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("9003"));
        // Opening Corner Cafe must also close Green Grocer, so 9001 disappears while 9003 is
        // shown.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("9001"));
    }
}
