package com.i2c.mcpcc.orderSupplementry;

import static org.junit.Assert.assertEquals;


import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** K6: a link type is picked for the card; the server's first screen of that link type follows. */
@RunWith(RobolectricTestRunner.class)
public class OrderSuppCardTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void pickingALinkTypeOpensTheServersFirstScreen() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Order Supplementary Card");
        driver.waitForText("Supplementary Card", 5000);
        driver.tapOnTop("Supplementary Card");
        driver.settle(500);
        driver.tapOnTop("Continue");
        driver.waitForText("Card Program", 5000);

        Map<String, String> form = PortalServer.lastForm("fetchOrderSuppCardConfig");
        assertEquals("S", form.get("orderSuppCardInfo.cardLinkType"));
        assertEquals("700000000101", form.get("orderSuppCardInfo.cardReferenceNo"));
    }
}
