package com.i2c.mcpcc.walletToWalletTransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A transfer between two wallets of the card, quoted from the amount the user types. */
@RunWith(RobolectricTestRunner.class)
public class WalletTransferTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** Opens the wallet selector of the field with this hint and picks the wallet with this name. */
    private void pick(String hint, String wallet) throws Exception {
        driver.tapText(hint);
        driver.tapInDialog(wallet);
        if (driver.inDialog("Done") != null) driver.tapInDialog("Done");
    }

    /** Opens the amount keyboard of this amount field, taps the amount's keys and Done. */
    @Test
    public void transfersFromTheDollarWalletToTheEuroWallet() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Wallet transfer");
        pick("From wallet", "US Dollar");
        pick("To wallet", "Euro");
        driver.enterOnKeypad(R.id.fromWalletAmount, "100");
        // The quote fills the other amount and both rates.
        String form = driver.topScreenText();
        assertTrue(form, form.contains("\u20ac92.00") && form.contains("1USD = 0.92EUR"));
        driver.tapOnTop("Transfer");
        String review = driver.topScreenText();
        assertTrue(review, review.contains("100.00") && review.contains("92.00") && review.contains("Confirm"));
        driver.tapOnTop("Confirm");
        Map<String, String> sent = PortalServer.lastForm("walletTransfer");
        assertEquals("USD", sent.get("loadFundsReqObj.fromCurrency"));
        assertEquals("EUR", sent.get("loadFundsReqObj.toCurrency"));
        assertEquals("92.00", sent.get("loadFundsReqObj.toAmount"));
        assertEquals("700000000101", sent.get("loadFundsReqObj.cardReferenceNo"));
        // The result shows the transfer id the server gave, after the card list was refreshed.
        assertTrue(PortalServer.received().contains("fetchUpdatedCardBalanceV2"));
        driver.waitForText("Make another transfer", 3000);
        assertTrue(driver.topScreenText(), driver.topScreenText().matches("(?s)\\d{6}\n.*"));
    }

    @Test
    public void noQuoteNoTransfer() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Wallet transfer");
        pick("From wallet", "US Dollar");
        pick("To wallet", "Pound Sterling");
        // Without an amount there is no quote, and Transfer moves nowhere.
        driver.tapOnTop("Transfer");
        assertFalse(PortalServer.received().contains("fetchWalletConversion"));
        assertFalse(PortalServer.received().contains("walletTransfer"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Cancel"));
    }
}
