package com.i2c.mcpcc.trasnferhistory;

import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P19: the transfers of the current card. */
@RunWith(RobolectricTestRunner.class)
public class TransferHistoryTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void showsTheCardsTransfers() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Transfer history");
        driver.waitForText("Trip money", 8000);
        assertTrue(PortalServer.received().contains("fetchTransferHistory"));
        // A tap on the row opens its details.
        driver.tapOnTop("Trip money");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Transfer id\n880001"));
    }
}
