/*
 * Delivers a 3-D Secure push by handing a RemoteMessage straight to the app's messaging service,
 * waits for the purchase screen, and then approves or declines the purchase. Each test then checks
 * the confirmTransaction form the stub portal received. Both tests go through openPurchase, which
 * signs in before the message arrives.
 */
package com.i2c.mcpcc.transactionverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.fcm.FirebaseNotificationService;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A 3-D Secure purchase, opened by its push message, is approved (user id and password, no biometrics) or declined. */
@RunWith(RobolectricTestRunner.class)
public class TransactionInfoTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * Returns the purchase screen's text once the merchant name appears, so callers can check the
     * card and the amount.
     */
    private String openPurchase() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        Bundle data = new Bundle();
        data.putString("title", "Approve your purchase");
        data.putString("body", "A purchase needs your approval.");
        data.putString("acsTokenId", "acs-7f3a91");
        // The bundle becomes the message's data map, and only the service's onMessageReceived is
        // driven, with no real push delivery.
        Robolectric.buildService(FirebaseNotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));
        driver.waitForText("Northwind Outfitters", 5000);
        return driver.topScreenText();
    }

    @Test
    public void approvedWithPasswordShowsTheConfirmedPurchase() throws Exception {
        String screen = openPurchase();
        assertTrue(screen, screen.contains("Visa card ending in 1111") && screen.contains("89.90"));

        driver.tapOnTop("Approve");
        driver.tapOnTop("Confirm purchase");
        // The first Confirm tap, made with the fields still empty, must show the user id prompt
        // instead of sending.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Enter your user id."));
        driver.type("User id", "testuser1");
        driver.type("Password", "Test@1234");
        driver.tapOnTop("Confirm purchase");
        driver.waitForText("You approved the purchase at Northwind Outfitters.", 5000);

        assertEquals("Y", PortalServer.lastForm("confirmTransaction").get("secureTransactionBean.verificationStatus"));
        // The login mode is checked alongside the Y status, so an approval sent with another
        // sign-in mode also fails the test.
        assertEquals("P", PortalServer.lastForm("confirmTransaction").get("loginAuthMode"));
    }

    @Test
    public void declinedShowsTheNotice() throws Exception {
        openPurchase();
        driver.tapOnTop("Decline");
        driver.settle(2000);
        assertTrue(driver.dialogText(), driver.dialogText().contains("You declined the purchase."));
        // Declining sends the same request as approving, with N where the approval sends Y.
        assertEquals("N", PortalServer.lastForm("confirmTransaction").get("secureTransactionBean.verificationStatus"));
    }
}
