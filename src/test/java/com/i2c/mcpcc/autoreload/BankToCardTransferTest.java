/*
 * Runs a bank-to-card load through the app against the stub portal server. @Before signs in, picks
 * the load-from-bank option and waits until the linked account is listed, so each test starts on
 * the amount form; @After stops the driver.
 */
package com.i2c.mcpcc.autoreload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing "to the card" on the bank transfer screen, then a bank-to-card transfer. */
@RunWith(RobolectricTestRunner.class)
public class BankToCardTransferTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openBankToCard() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Bank transfer");
        driver.tapText("Load from bank");
        driver.tapText("Continue");
        driver.waitForText("Salary ****6789", 5000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void loadsTheCardFromTheBankAccount() throws Exception {
        driver.type("Amount", "100");
        driver.tap(R.id.btnBankToCardContinue); // the bank transfer screen's "Continue" stays below
        driver.tapText("Confirm");
        // The request carries the account's serial number and the amount exactly as typed, "100"
        // rather than "100.00".
        assertEquals("5001", PortalServer.lastForm("bankToCardTransfer").get("reloadFundsReqObj.accountSerialNo"));
        assertEquals("100", PortalServer.lastForm("bankToCardTransfer").get("reloadFundsReqObj.amount"));
        driver.waitForText("Done", 3000);
        // The (?s) flag lets .* cross line breaks in the multi-line screen text, so the pattern
        // finds "88" followed by four digits anywhere on the result screen.
        assertTrue(driver.screenText(), driver.screenText().matches("(?s).*88\\d{4}.*"));
    }

    @Test
    public void emptyAmountShowsTheAppsMessageAndSendsNothing() throws Exception {
        driver.tap(R.id.btnBankToCardContinue);
        assertFalse(PortalServer.received().contains("bankToCardTransfer"));
        assertTrue(driver.screenText(), driver.screenText().contains("Please enter an amount."));
    }
}
