package com.i2c.mcpcc.directdeposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card's direct-deposit details from the secure menu, and the deposit form for an amount. */
@RunWith(RobolectricTestRunner.class)
public class DirectDepositTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void detailsShowAndTheFormIsDownloadedForTheAmountTyped() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Direct Deposit");
        driver.waitForText("Show more", 8000);
        driver.tapOnTop("Show more");
        String shown = driver.topScreenText();
        assertTrue(shown, shown.contains("021000021") && shown.contains("Example Bank") && shown.contains("9700000000101"));
        driver.tapOnTop("For an amount");
        // No amount typed: the download sends nothing.
        driver.tapOnTop("Download form");
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("downloadDirectDepositForm"));
        driver.type("Amount", "250");
        driver.tapOnTop("Download form");
        assertEquals("A", PortalServer.lastForm("downloadDirectDepositForm").get("payCheckBasis"));
        assertEquals("250", PortalServer.lastForm("downloadDirectDepositForm").get("payCheckAmount"));
        assertEquals("700000000101", PortalServer.lastForm("downloadDirectDepositForm").get("cardReferenceNo"));
        // A downloaded form clears the choice: the amount field is gone.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("250"));
    }

    /** Collapsed, the details show their first three fields in the screen's order: name, bank and routing number. */
    @Test
    public void collapsedDetailsShowTheFirstThreeFields() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Direct Deposit");
        driver.waitForText("Show more", 8000);
        String shown = driver.topScreenText();
        assertTrue(shown, shown.contains("Example Bank") && shown.contains("021000021"));
        assertFalse(shown, shown.contains("9700000000101") || shown.contains("Checking"));
    }
}
