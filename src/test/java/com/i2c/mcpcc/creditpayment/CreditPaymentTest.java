package com.i2c.mcpcc.creditpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P7, P11: paying the credit card from a bank account, and cancelling a scheduled payment, from the secure menu. */
@RunWith(RobolectricTestRunner.class)
public class CreditPaymentTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        driver.signIn("testuser1", "Test@1234");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void paymentRaisesTheAvailableCredit() throws Exception {
        driver.openMenu("Pay Credit Card");
        driver.waitForText("3600.0", 8000);
        driver.tapText("Make a payment");
        driver.type("Amount", "0");
        driver.tapText("Continue");
        assertTrue(driver.screenText(), driver.screenText().contains("Please enter an amount above zero."));
        driver.type("Amount", "100");
        driver.tapText("Continue");
        driver.tapText("Confirm");
        driver.waitForText("Your payment was sent.", 8000);
        assertEquals("100", PortalServer.lastForm("makeCreditCardPayment").get("paymentRequestInfo.amount"));
        assertEquals("31", PortalServer.lastForm("makeCreditCardPayment").get("paymentRequestInfo.achSrNo"));
        // Signed in again, the card comes with the credit the payment freed.
        driver.tap(((BaseActivity) driver.current()).getBottomNavigationButton());
        driver.tap(driver.dialog().findViewById(R.id.ivLogout));
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("3"));
        driver.settle(6000);
        driver.tap(R.id.btnIntroSignIn);
        driver.enterSignIn("testuser1", "Test@1234");
        driver.openMenu("Pay Credit Card");
        driver.waitForText("3700.0", 8000);
        assertFalse(driver.screenText().contains("3600.0"));
    }

    @Test
    public void scheduledPaymentCanBeCancelled() throws Exception {
        driver.openMenu("Scheduled Card Payments");
        driver.waitForText("First Example Bank ****6789", 8000);
        assertEquals("S", PortalServer.lastForm("fetchCreditPaymentActivity").get("paymentStatus"));
        driver.tapText("Cancel payment");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Do you want to cancel this payment?"));
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("6"));
        assertEquals("800000", PortalServer.lastForm("cancelCreditCardPayment").get("transId"));
        assertFalse(driver.screenText(), driver.screenText().contains("First Example Bank ****6789"));
    }
}
