package com.i2c.mcpcc.rewards_catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rewards with segregated points: the card's points are kept per cash back promotion (seed user travuser1). */
@RunWith(RobolectricTestRunner.class)
public class InstantCashPromotionsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** Instant cash lists the promotions; one is redeemed from its own points, and back on Instant cash returns to the list. */
    @Test
    public void aPromotionsPointsAreRedeemedAndBackReturnsToThePromotions() throws Exception {
        openInstantCash();
        driver.waitForText("Summer travel cash back", 5000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Hotel bonus"));

        driver.tapOnTop("Summer travel cash back");
        driver.waitForText("Points to redeem", 5000);
        driver.current().onBackPressed();
        driver.waitForText("Hotel bonus", 5000);

        driver.tapOnTop("Summer travel cash back");
        driver.waitForText("Points to redeem", 5000);
        driver.type("Points to redeem", "500");
        driver.tapOnTop("Redeem");
        driver.waitForText("Your points were redeemed", 5000);
        assertEquals("CB1", PortalServer.lastForm("redeemPoints").get("rewardRedeemRequest.promotionId"));

        backToThePromotions();
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("1500.00"));
    }

    /** Redeem all redeems every promotion's points; the Filter's Redeemed lists just the redemptions, dated. */
    @Test
    public void redeemAllAndTheTypeFilter() throws Exception {
        openInstantCash();
        driver.waitForText("Redeem all", 5000);
        driver.tapOnTop("Redeem all");
        driver.waitForText("35.00", 5000);
        driver.tapOnTop("Redeem");
        driver.waitForText("Your points were redeemed", 5000);
        assertEquals("true", PortalServer.lastForm("redeemPoints").get("rewardRedeemRequest.redeemAllPromotions"));

        backToThePromotions();
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("Redeemed");
        driver.tapInDialog("Done");
        String screen = driver.topScreenText();
        assertTrue(screen, screen.matches("(?s).*Redeemed on \\w{3} \\d\\d, \\d{4} .*2000\\.00.*1500\\.00.*"));
        assertFalse(screen, screen.contains("12 Days"));
    }

    /** Redeem all with fewer points typed shows the cash of the points typed, not of all of them. */
    @Test
    public void redeemAllShowsTheCashOfThePointsTyped() throws Exception {
        openInstantCash();
        driver.waitForText("Redeem all", 5000);
        driver.tapOnTop("Redeem all");
        driver.waitForText("35.00", 5000);
        android.widget.EditText points = driver.fieldsWithHint("Points to redeem").get(0);
        points.requestFocus();
        driver.type("Points to redeem", "1000");
        points.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        driver.waitForText("10.00", 5000);
    }

    /** travuser1 (segregated points) opens Rewards' Instant cash: the promotions. */
    private void openInstantCash() throws Exception {
        driver.signIn("travuser1", "Trav@1234");
        driver.openMenu("Rewards");
        driver.waitForText("Instant cash", 5000);
        driver.tapOnTop("Instant cash");
    }

    /** From the redemption's success page back to the promotions, once the redemption is listed. */
    private void backToThePromotions() throws Exception {
        driver.tapOnTop("Back to rewards");
        driver.tapOnTop("Instant cash");
        driver.waitForText("Redeemed on", 5000);
    }
}
