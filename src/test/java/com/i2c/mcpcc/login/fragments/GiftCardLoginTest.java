/*
 * Before each test, launches the app, taps the intro's gift-card button, and waits for the card
 * number label. One test fills in the card number, expiry and CVV, signs in, and expects a
 * giftCardLogin request and the secure activity. The other taps sign-in with every field empty and
 * expects an error and no request.
 */
package com.i2c.mcpcc.login.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.activity.MCPSecureActivity;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gift-card sign-in, reached from the intro's gift-card button. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardLoginTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openGiftCardLogin() throws Exception {
        driver.launch();
        driver.tap(R.id.btnIntroGiftCardLogin);
        // Waiting for the card number label makes sure the gift-card form is built before anything
        // is typed into it.
        driver.waitForText("Card number •", 3000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void cardDetailsSignIn() throws Exception {
        driver.type("Card number", "4111111111111111");
        driver.type("Expiry date (MM/YY)", "12/29");
        driver.type("CVV", "123");
        driver.tap(R.id.btnSignIn);
        // No settle comes between the tap and these asserts, so the request and the switch to the
        // secure activity must already be done when tap returns.
        assertTrue(PortalServer.received().contains("giftCardLogin"));
        assertTrue(driver.current() instanceof MCPSecureActivity);
    }

    /** An input left empty is not valid: the screen shows its error and sends nothing. */
    @Test
    public void emptyFieldsSendNothing() throws Exception {
        // Every field is empty here, but only the expiry date message is checked.
        driver.tap(R.id.btnSignIn);
        assertTrue(driver.screenText(), driver.screenText().contains("Please enter the expiry date."));
        assertFalse(PortalServer.received().contains("giftCardLogin"));
    }
}
