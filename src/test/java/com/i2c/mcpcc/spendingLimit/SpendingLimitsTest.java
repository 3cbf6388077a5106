/*
 * Sets the spending limit of the user's credit card, 4000 **** **** 0002 with reference
 * 700000000103, and checks both a save and the app's refusal of a limit above the card's credit
 * limit. The setup signs in, moves from the first card, which has no limits, to the credit card
 * through the card picker and opens the limit's editor. Each test then enters an amount on the
 * keypad and taps Save through widget.
 */
package com.i2c.mcpcc.spendingLimit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The credit card's own spending limit, from the secure menu's Spending Limits. */
@RunWith(RobolectricTestRunner.class)
public class SpendingLimitsTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openOnTheCreditCard() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Spending Limits");
        // The debit card has no limits to set; the credit card is picked from the card picker.
        driver.waitForText("This card has no spending limits to set.", 5000);
        driver.tapOnTop("4111 **** **** 1111");
        driver.waitForText("4000 **** **** 0002", 5000);
        driver.tapOnTop("4000 **** **** 0002");
        driver.waitForText("Allow purchases over my credit limit", 5000);
        // The limit shown (none set yet) opens its editor.
        driver.tapText("0.00");
    }

    @After
    public void stop() {
        driver.stop();
    }

    private View widget(int id) {
        // The id names the BaseWidgetView wrapper; its inner widget view is the one that takes the
        // tap.
        return ((BaseWidgetView) driver.current().findViewById(id)).getWidgetView();
    }

    @Test
    public void newCreditLimitIsSavedForTheCard() throws Exception {
        // "2000" typed on the keypad is sent as 2000.0 and shown back as 2,000.00.
        driver.enterOnKeypad(R.id.clEditAmount, "2000");
        driver.tap(widget(R.id.clBtnSave));
        driver.settle(3000);
        // The request is for the credit card's reference, not the first card's.
        assertEquals("700000000103", PortalServer.lastForm("updateSpendingLimits").get("cardReferenceNo"));
        assertEquals("2000.0", PortalServer.lastForm("updateSpendingLimits").get("spendingLimitReqObj.chCreditLimit"));
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your spending limit was updated."));
        assertTrue(driver.screenText(), driver.screenText().contains("2,000.00"));
    }

    @Test
    public void limitAboveTheCardsCreditLimitShowsTheAppsMessageAndSendsNothing() throws Exception {
        driver.enterOnKeypad(R.id.clEditAmount, "6000");
        driver.tap(widget(R.id.clBtnSave));
        // The list of requests received is the failure message, to show what was sent instead.
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("updateSpendingLimits"));
        String dialog = driver.dialogText();
        // 6000 is above the card's 5,000.00 credit limit, so the app shows its own message and no
        // update request goes out.
        assertTrue(dialog, dialog.contains("The amount cannot be more than your credit limit of") && dialog.contains("5,000.00"));
    }
}
