/*
 * Drives a transfer from a wallet of the signed-in card to a wallet of another card chosen in a
 * picker. The test checks the on-screen "to" card, the conversion request, the quoted amount, the
 * review and the final request. PortalServer keeps each form it receives by name, and lastForm
 * reads the most recent one, so each read must come after the step that sends it.
 */
package com.i2c.mcpcc.walletToWalletTransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A transfer from a wallet of one card to the wallet of another card the user picks. */
@RunWith(RobolectricTestRunner.class)
public class WalletTransferMultiTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void transfersFromThePoundWalletToTheTravelCard() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Transfer between cards");
        // The "to" side starts on the current card; the picker changes it to the Travel card.
        View toCard = driver.current().findViewById(R.id.toCardLayout);
        // Tapping the "to" layout opens the card picker, and the next tap chooses a card by its
        // masked number.
        driver.tap(toCard);
        driver.tapOnTop("5555 **** **** 4444");
        String toText = AppDriver.textOf(driver.current().findViewById(R.id.toCardLayout));
        // Checks both that the new card ending 4444 shows and that the starting card ending 1111
        // is gone.
        assertTrue(toText, toText.contains("4444") && !toText.contains("1111"));
        driver.tapText("From wallet");
        driver.tapInDialog("Pound Sterling");
        // Done is tapped only when the dialog shows one, so the step works whether or not picking
        // a wallet closes the dialog by itself.
        if (driver.inDialog("Done") != null) driver.tapInDialog("Done");
        driver.tapText("To wallet");
        driver.tapInDialog("Euro");
        if (driver.inDialog("Done") != null) driver.tapInDialog("Done");
        // The quote read next is the form the app sent after this amount was entered.
        driver.enterOnKeypad(R.id.fromWalletAmount, "50");
        // The quote names both cards and fills the euro amount.
        Map<String, String> quote = PortalServer.lastForm("fetchWalletConversion");
        assertEquals("700000000101", quote.get("loadFundsReqObj.cardReferenceNo"));
        // The source stays card 101 while the destination is 102, the card picked above.
        assertEquals("700000000102", quote.get("loadFundsReqObj.toCardReferenceNo"));
        // In this run, 50 pounds is quoted as 58.23 euros; the same figure must appear on the
        // review and in the sent form.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("\u20ac58.23"));
        driver.tapOnTop("Transfer");
        String review = driver.topScreenText();
        // The review shows the destination's masked number and both amounts, with the typed 50
        // formatted as 50.00.
        assertTrue(review, review.contains("************4444") && review.contains("58.23") && review.contains("50.00"));
        driver.tapOnTop("Confirm");
        Map<String, String> sent = PortalServer.lastForm("walletTransfer");
        assertEquals("GBP", sent.get("loadFundsReqObj.fromCurrency"));
        assertEquals("EUR", sent.get("loadFundsReqObj.toCurrency"));
        assertEquals("58.23", sent.get("loadFundsReqObj.toAmount"));
        driver.waitForText("Make another transfer", 3000);
        // (?s) lets .* span line breaks, so this only requires the screen text to begin with a
        // six-digit line, the transfer id.
        assertTrue(driver.topScreenText(), driver.topScreenText().matches("(?s)\\d{6}\n.*"));
    }
}
