package com.i2c.mcpcc.loadfundsmulticurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Loading a card's wallets through the currency cart, paid with a debit or credit card. */
@RunWith(RobolectricTestRunner.class)
public class LoadWalletsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** Opens the amount keyboard of this amount field, taps the amount's keys and Done. */
    @Test
    public void loadsTheEuroWalletThroughTheCart() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Load wallets");
        driver.tapOnTop("Euro");
        // Add to cart takes no tap while both amounts are zero.
        driver.tapOnTop("Add to cart");
        assertFalse(PortalServer.received().contains("createCurrencyCart"));
        driver.enterOnKeypad(R.id.toAmount, "50");
        // The server's conversion fills what the card pays (50 EUR at 0.92 per dollar).
        assertEquals("50.00", PortalServer.lastForm("convertCurrency").get("fromAmount"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("54.35"));
        driver.tapOnTop("Add to cart");
        Map<String, String> cart = PortalServer.lastForm("createCurrencyCart");
        assertEquals("EUR", cart.get("loadFundsReqObj.lineItemList[0].fromCurrency"));
        assertEquals("700000000101", cart.get("cardReferenceNo"));
        driver.tap(R.id.ryt_menu_btn);
        // Continue waits for the terms to be accepted.
        acceptTermsAndContinue();
        assertTrue(PortalServer.received().contains("evaluateQuoteLimits"));
        driver.type("Card number", "4000123412341234");
        driver.type("Expiry (MM/YY)", "12/29");
        driver.type("Security code", "123");
        driver.tapOnTop("Continue");
        String review = driver.topScreenText();
        assertTrue(review, review.contains("** 1234") && review.contains("54.35"));
        driver.tapOnTop("Confirm");
        Map<String, String> paid = PortalServer.lastForm("purseLoadFunds");
        assertTrue(paid.get("quoteId").startsWith("Q"));
        assertEquals("4000123412341234", paid.get("loadFundsReqObj.creditCardNo"));
        assertEquals("54.35", paid.get("loadFundsReqObj.totalLoadAmount"));
        driver.waitForText("Load again", 3000);
    }
    /** A user offered several funding methods pays by BPAY; the cart's round Add goes back for another wallet. */
    @Test
    public void paysTheCartWithBpay() throws Exception {
        travelUsersEuroCart();
        driver.tap(R.id.ryt_menu_btn);
        driver.tap(R.id.ryt_menu_btn);
        assertTrue(driver.topScreenText().contains("Add to cart"));
        driver.tap(R.id.ryt_menu_btn);
        acceptTermsAndContinue();
        assertTrue(driver.topScreenText().contains("Interac e-Transfer"));
        driver.tapOnTop("BPAY");
        driver.tapOnTop("Confirm");
        assertEquals("p", PortalServer.lastForm("purseLoadFunds").get("loadFundsReqObj.methodId"));
        driver.waitForText("254862", 3000);
    }

    /** Paid by Interac e-Transfer, the load ends on a page that says what happens next. */
    @Test
    public void paysTheCartWithInterac() throws Exception {
        travelUsersEuroCart();
        driver.tap(R.id.ryt_menu_btn);
        acceptTermsAndContinue();
        driver.tapOnTop("Interac e-Transfer");
        driver.tapOnTop("Confirm");
        driver.waitForText("Now send the amount from your bank by Interac e-Transfer", 3000);
    }

    /** travuser1 (offered card, BPAY and Interac) puts 20 EUR in the cart. */
    private void travelUsersEuroCart() throws Exception {
        driver.signIn("travuser1", "Trav@1234");
        driver.openMenu("Load wallets");
        driver.tapOnTop("Euro");
        driver.enterOnKeypad(R.id.toAmount, "20");
        driver.tapOnTop("Add to cart");
    }

    private void acceptTermsAndContinue() throws Exception {
        ((CompoundButton) driver.current().findViewById(R.id.agreementToggle).findViewById(R.id.toggleSwitch)).performClick();
        driver.settle(1000);
        driver.tapOnTop("Continue");
    }
}
