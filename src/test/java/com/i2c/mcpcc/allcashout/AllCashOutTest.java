/*
 * Drives the full-balance cash-out to a bank account through the app, and checks both the screens
 * and the forms that the stub portal server recorded. @Before signs in and opens the bank transfer
 * form, and @After stops the driver, so each test starts on that form.
 */
package com.i2c.mcpcc.allcashout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cashing the whole balance of the card out to a bank account. */
@RunWith(RobolectricTestRunner.class)
public class AllCashOutTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openBankTransferOption() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Cash out");
        driver.waitForText("Bank transfer", 5000);
        driver.tapText("Bank transfer");
        driver.waitForText("Bank account number", 5000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void paysTheBalanceLessTheFeeOut() throws Exception {
        driver.type("Bank account number", "123456789");
        driver.type("Account holder name", "Alex Morgan");
        driver.type("Routing number", "021000021");
        driver.tapText("Continue");
        driver.waitForText("1248.25", 5000); // 1250.75 available less the 2.50 fee
        driver.tapText("Confirm");
        // lastForm reads the fields of the most recent processAllCashout call, so the amount sent
        // must be the fee-reduced figure shown on review, not the available balance.
        assertEquals("1248.25", PortalServer.lastForm("processAllCashout").get("cashoutReqObj.amount"));
        assertEquals("123456789", PortalServer.lastForm("processAllCashout").get("cashoutReqObj.AccountNumber"));
        driver.waitForText("Your cash-out request was sent.", 5000);
    }

    @Test
    public void missingBankFieldShowsTheAppsMessageAndGoesNoFurther() throws Exception {
        driver.type("Bank account number", "123456789");
        driver.tapText("Continue");
        assertTrue(driver.screenText(), driver.screenText().contains("Please fill in this field."));
        // The fee is fetched only after the form passes its checks, so its absence shows that
        // validation stopped the flow.
        assertFalse(PortalServer.received().contains("fetchCashoutFee"));
    }
}
