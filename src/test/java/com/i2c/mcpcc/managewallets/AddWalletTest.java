package com.i2c.mcpcc.managewallets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a wallet in a currency the card does not hold yet. */
@RunWith(RobolectricTestRunner.class)
public class AddWalletTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void addsTheChosenWalletAndOffersOnlyTheOthers() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Add wallets");
        driver.waitForText("Japanese Yen wallet", 5000);
        // The card has a pound wallet already, so only the yen is offered.
        assertFalse(driver.screenText(), driver.screenText().contains("Pound Sterling wallet"));
        driver.tapText("Add the chosen wallets");
        assertFalse(PortalServer.received().contains("addPurses")); // nothing chosen: the button is off
        driver.tapText("Choose");
        driver.tapText("Add the chosen wallets");
        assertEquals("JPY", PortalServer.lastForm("addPurses").get("currencyCodes"));
        driver.waitForText("1 wallet(s) added.", 5000);
        assertFalse(driver.screenText(), driver.screenText().contains("Japanese Yen wallet"));
        // The new wallet is the card's: Load wallets offers it.
        driver.openMenu("Load wallets");
        driver.waitForText("Japanese Yen", 5000);
    }
}
