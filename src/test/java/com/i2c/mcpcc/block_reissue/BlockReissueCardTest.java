package com.i2c.mcpcc.block_reissue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Block, unblock or reissue a card from the secure menu; the server's card list shows the change afterwards. */
@RunWith(RobolectricTestRunner.class)
public class BlockReissueCardTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** From the menu: picks the Travel card (program 502), taps its block or unblock cell, checks the question and fee, and confirms. */
    private void confirm(String cell, String question) throws Exception {
        driver.openMenu("Block / Reissue Card");
        driver.tap(R.id.llCardsView);
        driver.tapOnTop("5555 **** **** 4444");
        driver.tapText(cell);
        driver.tapText("Continue");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains(question) && driver.topScreenText().contains("Fee\n1.00"));
        driver.current().findViewById(R.id.btnSubmit).performClick();
        driver.settle(8000);
    }

    @Test
    public void blockingThenUnblockingACardShowsEachAndLeavesItActive() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        confirm("Block card", "Block this card?");
        assertEquals("B", PortalServer.lastForm("blockUnblockCard").get("blockUnblockCardRequest.cardStatusList[0]"));
        // The title comes from the card's status in the card list reloaded after the block; the fee is taken.
        assertTrue(driver.screenText(), driver.screenText().contains("Card blocked") && driver.screenText().contains("309.00"));
        assertEquals("I", Methods.findCardByReference("700000000102").getStatusCode());

        // The result's back button (top left) closes it.
        View back = driver.current().findViewById(R.id.ivLeftImage);
        assertTrue(driver.screenText(), back.isShown());
        driver.tap(back);
        confirm("Unblock card", "Unblock this card?");
        assertTrue(driver.screenText(), driver.screenText().contains("Card unblocked"));
        assertEquals("A", Methods.findCardByReference("700000000102").getStatusCode());
    }

    @Test
    public void reissuingALostCardShowsTheNewCardAndClosesTheOld() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Block / Reissue Card");
        driver.tapText("Lost card");
        driver.tapText("Express");
        driver.tapText("Continue");
        String review = driver.topScreenText();
        // The total adds the shipping method's rate (15.00) to the reason's fee (5.00).
        assertTrue(review, review.contains("4111 **** **** 1111") && review.contains("Express") && review.contains("20.0"));
        driver.current().findViewById(R.id.btnSubmit).performClick();
        driver.settle(8000);

        Map<String, String> sent = PortalServer.lastForm("reissueCard");
        assertEquals("1", sent.get("reissueReasonId"));
        assertEquals("EXP", sent.get("shippingMethod"));
        String result = driver.topScreenText();
        // The new card and its expiry (decrypted by the app), and the card it replaces.
        assertTrue(result, result.contains("Card replaced") && result.contains("4111 **** **** 1112")
                && result.contains("12/32") && result.contains("4111 **** **** 1111"));
        assertEquals("C", Methods.findCardByReference("700000000101").getStatusCode());
        // The balance moves to the new card once, less the fees (1250.75 - 20.00).
        assertTrue(result, result.contains("1,230.75"));
        assertEquals("0.00", Methods.findCardByReference("700000000101").getAvailableBalance());
        // Opened again, the screen takes a card still in use, not the closed one.
        driver.current().onBackPressed();
        driver.settle(3000);
        driver.openMenu("Block / Reissue Card");
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("4111 **** **** 1111"));
    }
}
