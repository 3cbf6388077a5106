/*
 * Walks the forgot-user-id flow from the sign-in screen with a card number and the SMS channel. It
 * checks the verifyForgotUserId form, the confirmation text and the way back to sign-in.
 */
package com.i2c.mcpcc.forgotuserid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in screen's "Forgot?" link asks for a card or mobile number and the channel, and sends the user id over it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotUserIdTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void cardNumberAndSmsChannelAreSentAndItsTextShown() throws Exception {
        // Opens the sign-in screen without signing in, since the flow starts before any session
        // exists.
        driver.openSignIn();
        driver.tapText("Forgot?");
        driver.waitForText("Card number", 5000);
        driver.type("Card number", "4000000000000002");
        driver.tapText("Next");
        driver.waitForText("SMS", 5000);
        driver.tapText("SMS");
        driver.tapText("Continue");
        driver.waitForText("Check your phone", 8000);
        // The SMS choice goes out as channel "S", with the typed card number sent unchanged.
        assertEquals("S", PortalServer.lastForm("verifyForgotUserId").get("channelId"));
        assertEquals("4000000000000002", PortalServer.lastForm("verifyForgotUserId").get("cardNo"));
        assertTrue(driver.screenText(), driver.screenText().contains("by SMS to your mobile number"));
        // Back on the sign-in screen, its heading must be on top again.
        driver.tapText("Back to sign in");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Sign in securely"));
    }
}
