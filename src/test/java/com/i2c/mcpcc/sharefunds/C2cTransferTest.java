package com.i2c.mcpcc.sharefunds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A transfer from the current card to another card of the user's, picked in the card picker. */
@RunWith(RobolectricTestRunner.class)
public class C2cTransferTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openTheTransfer() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Transfer to a card");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void quotesThenTransfersToTheOtherCard() throws Exception {
        driver.type("Amount", "20");
        driver.tap(driver.findText("To card"));
        driver.settle(3000);
        driver.tapOnTop("5555 **** **** 4444");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Alex Morgan ************4444 EUR"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("20.0 USD\n18.4 EUR"));
        driver.tapOnTop("Continue");
        // The review shows the quote: the total debit (the amount with the fee) and the fee of a transfer between currencies.
        assertEquals("C2C_FUNDS_TRSFR_M", PortalServer.lastForm("fetchC2CFeeExchRate").get("serviceId"));
        String review = driver.topScreenText();
        assertTrue(review, review.contains("22.5") && review.contains("2.50"));
        driver.tapOnTop("Confirm");
        Map<String, String> form = PortalServer.lastForm("makeC2CTransferExchRate");
        assertEquals("700000000102", form.get("toCardRefference"));
        assertEquals("20.0", form.get("amount"));
        driver.waitForText("Your transfer was made. Transfer id: 88", 3000);
        // The cards were refreshed: 20 and the 2.50 fee left the card; the EUR card got 20 USD at 0.92.
        assertEquals("1228.25", SessionCache.getInstance().getCardList().get(0).getAvailableBalance());
        assertEquals("328.40", SessionCache.getInstance().getCardList().get(1).getAvailableBalance());
    }

    /** 20 typed in the receiving card's currency (EUR) is quoted and booked at the EUR-to-USD rate. */
    @Test
    public void anAmountInTheReceivingCardsCurrencyIsQuotedFromIt() throws Exception {
        driver.tap(driver.findText("To card"));
        driver.settle(3000);
        driver.tapOnTop("5555 **** **** 4444");
        driver.type("Amount", "20");
        driver.tapOnTop("USD");
        driver.tapInDialog("EUR");
        driver.tapInDialog("Done");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("20.0 EUR\n21.73914 USD"));
        driver.tapOnTop("Continue");
        assertEquals("EUR", PortalServer.lastForm("fetchC2CFeeExchRate").get("currencyCode"));
        driver.tapOnTop("Confirm");
        driver.waitForText("Your transfer was made. Transfer id: 88", 3000);
        // 21.74 and the 2.50 fee left the USD card; the EUR card got the 20 typed.
        assertEquals("1226.51", SessionCache.getInstance().getCardList().get(0).getAvailableBalance());
        assertEquals("330.00", SessionCache.getInstance().getCardList().get(1).getAvailableBalance());
    }

    /** When "On a date" opens the date sheet (from tomorrow); the transfer is sent with the date and listed as scheduled. */
    @Test
    public void aTransferOnALaterDateIsScheduled() throws Exception {
        driver.tap(driver.findText("To card"));
        driver.settle(3000);
        driver.tapOnTop("5555 **** **** 4444");
        driver.type("Amount", "20");
        driver.tap(driver.findText("When"));
        driver.tapInDialog("On a date");
        driver.tapInDialog("Done");
        driver.tap(driver.findText("Transfer date"));
        driver.tapInDialog("Done");
        driver.tapOnTop("Continue");
        driver.tapOnTop("Confirm");
        String date = PortalServer.lastForm("makeC2CTransferExchRate").get("transferDate");
        assertTrue(date, java.time.LocalDate.parse(date).isAfter(java.time.LocalDate.now()));
        driver.waitForText("Your transfer was made. Transfer id: 88", 3000);
        driver.openMenu("Scheduled transfers");
        driver.waitForText(java.time.LocalDate.parse(date).format(java.time.format.DateTimeFormatter.ofPattern("MMM dd, yyyy", java.util.Locale.US)), 5000);
    }

    /** The card allows a friend's single wallet in its currency; the switch's answer reaches the review and the request. */
    @Test
    public void aFriendsSingleWalletIsOfferedAndSent() throws Exception {
        driver.openMenu("Friends and family");
        driver.type("Name", "sam");
        driver.tapText("Search");
        driver.tapText("Sam Reyes");
        driver.type("Nickname", "Sammy");
        driver.tapText("Add");
        driver.tapOnTop("Send money");
        driver.type("Amount", "15");
        ((CompoundButton) driver.current().findViewById(R.id.walletTransferButton).findViewById(R.id.toggleSwitch)).performClick();
        driver.tapOnTop("Continue");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("To the friend's wallet: Yes"));
        driver.tapOnTop("Confirm");
        assertEquals("Y", PortalServer.lastForm("makeC2CTransferExchRate").get("transferToFnFWallet"));
    }

    /** On a date with no date keeps Continue inactive; Now from the same form after a dated transfer sends no date. */
    @Test
    public void nowAfterADatedTransferSendsNoDate() throws Exception {
        driver.tap(driver.findText("To card"));
        driver.settle(3000);
        driver.tapOnTop("4000 **** **** 0002");
        driver.type("Amount", "20");
        driver.tap(driver.findText("When"));
        driver.tapInDialog("On a date");
        driver.tapInDialog("Done");
        driver.tapOnTop("Continue");
        assertFalse(PortalServer.received().contains("fetchC2CFeeExchRate"));
        driver.tap(driver.findText("Transfer date"));
        driver.tapInDialog("Done");
        driver.tapOnTop("Continue");
        driver.tapOnTop("Confirm");
        driver.waitForText("Your transfer was made", 3000);
        driver.tapOnTop("Back");
        driver.tap(driver.findText("When"));
        driver.tapInDialog("Now");
        driver.tapInDialog("Done");
        driver.tapOnTop("Continue");
        driver.tapOnTop("Confirm");
        assertNull(PortalServer.lastForm("makeC2CTransferExchRate").get("transferDate"));
    }

    @Test
    public void noRecipientAsksForNoQuote() throws Exception {
        driver.type("Amount", "20");
        driver.tapOnTop("Continue");
        assertFalse(PortalServer.received().contains("fetchC2CFeeExchRate"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Continue"));
    }
}
