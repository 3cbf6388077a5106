/*
 * Tests for the card-payment form of the Load card flow. A shared @Before signs in, enters an
 * amount on the keypad and continues, so each test starts on the payment details page with 40
 * entered. One test fills the card fields and confirms, then checks the loadFunds form and the
 * success text. The other leaves the card number empty and checks that the app shows its own
 * message and sends nothing.
 */
package com.i2c.mcpcc.loadfundsinglecurrency;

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

import java.util.Map;

/** Loading the current card from a debit or credit card (the only payment type, so no method screen). */
@RunWith(RobolectricTestRunner.class)
public class LoadCardTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void enterTheAmount() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Load card");
        // The keypad opens with the least amount (5.00): four deletes, then the amount.
        driver.enterOnKeypad(R.id.amountInputWgt, "<<<<3000");
        // Entering this amount brings up the allowed range message, which the test checks before
        // replacing the amount.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("You can load 5.00 to 2,000.00."));
        // Eight deletes clear the earlier entry before 40 is typed.
        driver.enterOnKeypad(R.id.amountInputWgt, "<<<<<<<<40");
        driver.tapOnTop("Continue");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void loadsTheCardFromTheDebitCard() throws Exception {
        driver.type("Card number", "4000123412341234");
        driver.type("Expiry (MM/YY)", "12/29");
        driver.type("Security code", "123");
        driver.tapOnTop("Continue");
        // The review takes the load's service fee from the amount.
        String review = driver.topScreenText();
        // With 40.00 entered and a 1.50 fee, the review shows 40.00 − 1.50 = 38.50, and the card
        // is masked to its last four digits.
        assertTrue(review, review.contains("** 1234") && review.contains("1.50") && review.contains("38.50"));
        driver.tapOnTop("Confirm");
        Map<String, String> form = PortalServer.lastForm("loadFunds");
        assertEquals("700000000101", form.get("loadBalanceReqObj.cardReferenceNo"));
        assertEquals("4000123412341234", form.get("loadBalanceReqObj.creditCardNumber"));
        // The expiry typed as 12/29 reaches the server split, with 12 sent as expMonth.
        assertEquals("12", form.get("loadBalanceReqObj.expMonth"));
        driver.waitForText("Your card was loaded.", 3000);
    }

    @Test
    public void emptyCardNumberShowsTheAppsMessageAndLoadsNothing() throws Exception {
        driver.type("Expiry (MM/YY)", "12/29");
        driver.type("Security code", "123");
        driver.tapOnTop("Continue");
        // The empty card number is caught before any request, so no loadFunds request was
        // recorded.
        assertFalse(PortalServer.received().contains("loadFunds"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Please enter the card number."));
    }
}
