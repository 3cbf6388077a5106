package com.i2c.mcpcc.cardsummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card summary, opened from the secure menu, shows the card and reveals its details on request. */
@RunWith(RobolectricTestRunner.class)
public class CardSummaryTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        driver.signIn("testuser1", "Test@1234");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void summaryShowsTheCardAndItsLastDebitAndRevealsTheNumber() throws Exception {
        driver.openMenu("Card Summary");
        driver.waitForText("4111 **** **** 1111", 5000);
        // The last debit comes from the server's posted transactions of the card.
        assertEquals("700000000101", PortalServer.lastForm("fetchLastDebitPosted").get("cardReferenceNo"));
        driver.waitForText("42.10", 5000);

        driver.tapText("View Card Details");
        assertEquals("700000000101", PortalServer.lastForm("fetchCardData").get("cardReferenceNo"));
        driver.waitForText("4111 1111 1111 1111", 5000);
        assertTrue(driver.screenText(), driver.screenText().contains("12 2029"));
    }

    @Test
    public void aCardWithoutPostedDebitsShowsZeroAsItsLastDebit() throws Exception {
        driver.openMenu("Card Summary");
        driver.waitForText("42.10", 5000);
        ((androidx.viewpager.widget.ViewPager) driver.current().findViewById(R.id.cardBg)).setCurrentItem(1);
        driver.settle(3000);

        // The server answers "no records" for this card; the app shows zero for it.
        assertEquals("700000000102", PortalServer.lastForm("fetchLastDebitPosted").get("cardReferenceNo"));
        String lastDebit = AppDriver.textOf(driver.current().findViewById(R.id.lastDebit));
        assertTrue(lastDebit, lastDebit.contains("0.00") && !lastDebit.contains("42.10"));
    }

    /** With the card's details shown, the round Download button hands the card's PDF to the system to be saved. */
    @Test
    public void downloadSavesTheCardsPdf() throws Exception {
        driver.openMenu("Card Summary");
        driver.tapText("View Card Details");
        driver.waitForText("4111 1111 1111 1111", 5000);
        driver.tap(driver.current().findViewById(R.id.ryt_menu_btn));
        assertEquals("700000000101", PortalServer.lastForm("downloadVirtualCardPdf").get("cardReferenceNo"));
        android.content.Intent save = org.robolectric.Shadows.shadowOf(driver.current()).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        assertEquals("Card1111.pdf", save.getStringExtra(android.content.Intent.EXTRA_TITLE));
    }
}
