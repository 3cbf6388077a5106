package com.i2c.mcpcc.rewards_catalog;

import static org.junit.Assert.assertEquals;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Redeeming reward points as instant cash, from the secure menu's Rewards. */
@RunWith(RobolectricTestRunner.class)
public class InstantCashTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openInstantCash() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Rewards");
        driver.waitForText("Instant cash", 5000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * The points typed are redeemed and the success screen shows; the next visit offers only what is
     * left, so more than that redeems nothing.
     */
    @Test
    public void typedPointsAreRedeemedAndTheBalanceLimitsTheNext() throws Exception {
        driver.tapOnTop("Instant cash");
        driver.waitForText("Points to redeem", 5000);
        driver.type("Points to redeem", "1000");
        driver.tapOnTop("Redeem");
        driver.waitForText("Your points were redeemed", 5000);
        assertEquals("1000", PortalServer.lastForm("redeemPoints").get("rewardRedeemRequest.rewardRedeemProduct.rwPoints"));

        driver.tapOnTop("Back to rewards");
        driver.tapOnTop("Instant cash");
        driver.type("Points to redeem", "12000");
        driver.tapOnTop("Redeem");
        assertEquals(1, PortalServer.received().stream().filter("redeemPoints"::equals).count());
    }

    /** Redeemed to the bank account picked in the product row, as the bank product (category "B"). */
    @Test
    public void pointsAreRedeemedToTheBankAccount() throws Exception {
        driver.tapOnTop("Redeem to a bank account");
        driver.waitForText("Points to redeem", 5000);
        driver.type("Points to redeem", "1000");
        driver.tapText("Bank account");
        driver.tapInDialog("Checking ****4400");
        driver.tapInDialog("Done");
        driver.tapOnTop("Redeem");
        driver.waitForText("The cash goes to Checking ****4400.", 5000);
        assertEquals("44001", PortalServer.lastForm("redeemPoints").get("rewardRedeemRequest.bankAcctNo"));
        assertEquals("BA1", PortalServer.lastForm("redeemPoints").get("rewardRedeemRequest.rewardRedeemProduct.productId"));
    }
}
