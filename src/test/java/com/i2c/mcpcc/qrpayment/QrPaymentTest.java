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
import com.i2c.mcpcc.login.LoginTest;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P29: paying a merchant by its QR code, from the secure menu's "Pay by QR". */
@RunWith(RobolectricTestRunner.class)
public class QrPaymentTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openQrPayment() throws Exception {
        signIn(driver);
        openMenu(driver, "Pay by QR");
    }

    /** Starts the app and signs in as the seed user (a loaded machine may need longer for the start). */
    public static void signIn(AppDriver driver) throws Exception {
        driver.launch();
        for (int i = 0; i < 10 && driver.current().findViewById(R.id.btnIntroSignIn) == null; i++) driver.settle(3000);
        driver.tap(R.id.btnIntroSignIn);
        LoginTest.signIn(driver, "testuser1", "Test@1234");
    }

    @After
    public void stop() {
        driver.stop();
    }

    /** Opens the secure menu and taps the entry with this name, as the user does. */
    public static void openMenu(AppDriver driver, String name) throws Exception {
        driver.tap(((BaseActivity) driver.current()).getBottomNavigationButton());
        View entry = find(driver.dialog().getWindow().getDecorView(), name);
        if (entry == null) throw new AssertionError("No menu entry " + name + " in:\n" + driver.dialogText());
        while (!entry.hasOnClickListeners() && entry.getParent() instanceof View) entry = (View) entry.getParent();
        driver.tap(entry);
        driver.settle(6000);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void paysTheMerchantAndLowersTheBalance() throws Exception {
        driver.type("Merchant QR code", "MRC-1001");
        driver.tapText("Continue");
        driver.waitForText("Corner Coffee", 5000);
        driver.type("Amount", "12.50");
        driver.type("Tip", "1.00");
        driver.tapText("Continue");
        assertEquals("12.50", PortalServer.lastForm("fetchQrPaymentFee").get("amount"));
        driver.tapText("Confirm");
        driver.settle(5000);
        assertEquals("12.50", PortalServer.lastForm("makeMerchantPayment").get("paymentAmount"));
        assertTrue(PortalServer.received().contains("fetchUpdatedCardBalanceV2"));
        // 1250.75 less 12.50, the tip 1.00 and the fee 0.50
        assertEquals("1236.75", SessionCache.getInstance().getCardList().get(0).getAvailableBalance());
    }

    @Test
    public void emptyCodeShowsTheAppsMessageAndSendsNothing() throws Exception {
        driver.tapText("Continue");
        assertFalse(PortalServer.received().contains("fetchQrMerchantDetail"));
        assertTrue(driver.screenText(), driver.screenText().contains("Please enter the merchant's QR code."));
    }
}
