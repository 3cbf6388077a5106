/*
 * Pays a merchant by a typed QR code. Before signs in and opens Pay by QR. Continue first looks up
 * the merchant for the code. With the merchant shown, the amount and tip are typed, and Continue
 * fetches the fee and shows a review. Confirm then pays. Checks read the stub server's recorded
 * request names and forms, the on-screen text and the session cache's first card balance.
 */
package com.i2c.mcpcc.qrpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cache.SessionCache;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying a merchant by its QR code, from the secure menu's "Pay by QR". */
@RunWith(RobolectricTestRunner.class)
public class QrPaymentTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openQrPayment() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Pay by QR");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void paysTheMerchantAndLowersTheBalance() throws Exception {
        driver.type("Merchant QR code", "MRC-1001");
        driver.tapText("Continue");
        driver.waitForText("Corner Coffee", 5000);
        driver.type("Amount", "12.50");
        driver.type("Tip", "1.00");
        driver.tapText("Continue");
        // The fee request carries the amount, 12.50, without the tip.
        assertEquals("12.50", PortalServer.lastForm("fetchQrPaymentFee").get("amount"));
        String review = driver.topScreenText();
        // Review labels and values are separate lines of the screen text, hence "Amount\n12.50".
        assertTrue(review, review.contains("Corner Coffee") && review.contains("Amount\n12.50") && review.contains("Fee\n0.50"));
        driver.tapText("Confirm");
        driver.settle(5000);
        assertEquals("12.50", PortalServer.lastForm("makeMerchantPayment").get("paymentAmount"));
        // After payment the app must request a fresh balance. The cached balance checked next
        // comes from that request.
        assertTrue(PortalServer.received().contains("fetchUpdatedCardBalanceV2"));
        // 1250.75 less 12.50, the tip 1.00 and the fee 0.50
        assertEquals("1236.75", SessionCache.getInstance().getCardList().get(0).getAvailableBalance());
        String done = driver.topScreenText();
        // The success screen lists the transfer and transaction ids, label and value on separate
        // lines.
        assertTrue(done, done.contains("Transfer id\n88") && done.contains("Transaction id\nT88"));
    }

    /** A code changed after its merchant was shown is looked up again, not paid to the merchant of the first code. */
    @Test
    public void aChangedCodeIsLookedUpAgain() throws Exception {
        driver.type("Merchant QR code", "MRC-1001");
        driver.tapText("Continue");
        driver.waitForText("Corner Coffee", 5000);
        // Changing the code after Corner Coffee is shown must make the next Continue a fresh
        // merchant lookup.
        driver.type("Merchant QR code", "MRC-2002");
        driver.type("Amount", "12.50");
        driver.tapText("Continue");
        driver.settle(1000);
        assertEquals("MRC-2002", PortalServer.lastForm("fetchQrMerchantDetail").get("qrCode"));
        // With the code changed, no fee request may go out, so nothing is priced against the first
        // merchant.
        assertFalse(PortalServer.received().contains("fetchQrPaymentFee"));
    }

    @Test
    public void emptyCodeShowsTheAppsMessageAndSendsNothing() throws Exception {
        // Continue with no code typed must stop in the app. It sends no merchant lookup and shows
        // the validation message on screen.
        driver.tapText("Continue");
        assertFalse(PortalServer.received().contains("fetchQrMerchantDetail"));
        assertTrue(driver.screenText(), driver.screenText().contains("Please enter the merchant's QR code."));
    }
}
