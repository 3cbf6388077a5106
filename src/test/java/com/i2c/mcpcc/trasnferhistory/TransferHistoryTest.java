package com.i2c.mcpcc.trasnferhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transfers of the current card. */
@RunWith(RobolectricTestRunner.class)
public class TransferHistoryTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void showsTheCardsTransfers() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        // Two transfers between currencies (fee 2.50) make five transfers with the seed's three.
        driver.openMenu("Transfer to a card");
        driver.tap(driver.findText("To card"));
        driver.settle(3000);
        driver.tapOnTop("5555 **** **** 4444");
        driver.type("Amount", "20");
        for (String comments : new String[] {"Fee one", "Fee two"}) {
            driver.type("Comments", comments);
            driver.tapOnTop("Continue");
            driver.tapOnTop("Confirm");
            driver.tapOnTop("Back");
        }
        driver.openMenu("Transfer history");
        driver.waitForText("Trip money", 8000);
        assertTrue(PortalServer.received().contains("fetchTransferHistory"));
        // Scrolled to its end, the list asks for the next page: there is none, each transfer shows once.
        RecyclerView list = driver.current().findViewById(R.id.ervTransferHistory);
        list.scrollToPosition(4);
        driver.settle(3000);
        assertEquals("5", PortalServer.lastForm("fetchTransferHistory").get("recurringTrnsfrReqBean.recordFrom"));
        assertEquals(5, list.getAdapter().getItemCount());
        // A tap on the row opens its details.
        driver.tapOnTop("Trip money");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Transfer id\n880001"));
        driver.tapOnTop("Fee two");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Fee\n2.50"));
    }

    /** The Filter asks for the card's transfers of a status, and another card lists only its own. */
    @Test
    public void theFilterNarrowsTheCardsTransfers() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Transfer history");
        driver.waitForText("Trip money", 8000);
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("Scheduled");
        driver.tapInDialog("Apply");
        for (int i = 0; i < 30 && driver.topScreenText().contains("Trip money"); i++) driver.settle(300);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Rent share") && !driver.topScreenText().contains("Weekly savings"));
        assertEquals("700000000101", PortalServer.lastForm("fetchTransferHistory").get("recurringTrnsfrReqBean.cardReferenceNo"));
        driver.tapOnTop("Everyday Prepaid");
        driver.tapOnTop("4000 **** **** 0002");
        driver.waitForText("Paycheck top-up", 8000);
        assertTrue(driver.topScreenText(), !driver.topScreenText().contains("Trip money"));
    }

    /** More -> Search lists the card's transfers that show the text typed, and none for another text. */
    @Test
    public void theSearchFindsATransferByText() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Transfer history");
        driver.waitForText("Trip money", 8000);
        for (String text : new String[] {"Rent", "Zebra"}) {
            driver.tap(R.id.ryt_menu_btn);
            driver.tap(R.id.ryt_subMenu_btn1);
            driver.type("Search alerts", text);
            driver.fieldsWithHint("Search alerts").get(0).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
            driver.settle(3000);
            RecyclerView results = driver.current().findViewById(R.id.rvSearchResults);
            assertEquals(text, "Rent".equals(text) ? 1 : 0, results.getAdapter().getItemCount());
            driver.current().onBackPressed();
            driver.settle(3000);
        }
    }
}
