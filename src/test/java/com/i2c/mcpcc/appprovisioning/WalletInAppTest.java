package com.i2c.mcpcc.appprovisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wallets screen lists the cards (Google Pay not on this device); a card added to the NFC
 * wallet shows its token as active and then opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletInAppTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void addingACardToTheNfcWalletShowsItsActiveToken() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Add to Wallet");
        driver.waitForText("Google Pay is not available on this device.", 5000);

        driver.tapText("Add to NFC wallet"); // the first card's
        driver.waitForText("Added to the NFC wallet", 5000);
        assertEquals("700000000101", PortalServer.lastForm("provisionNfcWalletCard").get("cardReferenceNo"));

        driver.tapOnTop("4111 **** **** 1111");
        driver.waitForText("NFC: ACTIVE", 5000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Alex Morgan"));
    }
}
