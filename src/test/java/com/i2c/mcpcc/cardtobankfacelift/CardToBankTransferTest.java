package com.i2c.mcpcc.cardtobankfacelift;

import static org.junit.Assert.assertEquals;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bank transfer's other way, from the card to a linked bank account ("Withdraw to bank"). */
@RunWith(RobolectricTestRunner.class)
public class CardToBankTransferTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void withdrawsToTheBankAndLowersTheBalance() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Bank transfer");
        driver.tapText("Withdraw to bank");
        driver.tapText("Continue");
        driver.waitForText("Salary ****6789", 5000);
        driver.type("Amount", "100");
        driver.tap(R.id.btnC2BContinue);
        assertEquals("5001", PortalServer.lastForm("cardToBankTransfer").get("c2bTransferReqObj.accountSerialNo"));
        // 1,250.75 less 100
        driver.waitForText("1,150.75", 3000);
        // The result shows on the form: Continue does not send the transfer again.
        driver.tap(R.id.btnC2BContinue);
        assertEquals(1, java.util.Collections.frequency(PortalServer.received(), "cardToBankTransfer"));
    }
}
