package com.i2c.mcpcc.vbvEnrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;
import com.i2c.stub.server.PortalServer;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Enroll a card in 3-D Secure from the secure menu on the stand-in's page; a cancel leaves it unenrolled, a completed one shows it enrolled. */
@RunWith(RobolectricTestRunner.class)
public class VBVEnrollmentTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** Taps the card row showing this number in the list (the home screen under it shows the same numbers). */
    private void tapCard(String number) throws Exception {
        driver.tapOnTop(number);
    }

    @Test
    public void enrollingACardMarksItEnrolled() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Secure Online Shopping");
        tapCard("4111 **** **** 1111");
        assertEquals("700000000101", PortalServer.lastForm("prepare3DSEnrollmentURL").get("cardReferenceNo"));
        // The stand-in's enrollment page: a cancel leaves the card unenrolled, so it still reacts to a tap.
        assertTrue(driver.screenText(), driver.screenText().contains("Enroll card ************1111 in 3-D Secure."));
        assertTrue(driver.tapLink("Cancel"));
        tapCard("4111 **** **** 1111");
        assertTrue(driver.tapLink("Complete enrollment"));
        assertTrue(driver.screenText(), driver.screenText().contains("Your card is now protected for online shopping."));
        driver.tapText("Enroll another card");

        // Back on the list, the reloaded card shows the enrolled badge and no longer reacts to a tap.
        RecyclerView list = driver.current().findViewById(R.id.vbvEnrollmentRecycleView);
        View badge = ((BaseWidgetView) list.getChildAt(0).findViewById(R.id.ivvbvEnrollment)).getWidgetView();
        assertEquals(View.VISIBLE, badge.getVisibility());
        tapCard("4111 **** **** 1111");
        assertEquals(2, Collections.frequency(PortalServer.received(), "prepare3DSEnrollmentURL"));
    }

    /** Each row of the list shows its own card's balance. */
    @Test
    public void eachCardRowShowsItsOwnBalance() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Secure Online Shopping");
        RecyclerView list = driver.current().findViewById(R.id.vbvEnrollmentRecycleView);
        assertEquals("1250.75", balanceOfRow(list, 0));
        assertEquals("310.00", balanceOfRow(list, 1));
    }

    private static String balanceOfRow(RecyclerView list, int row) {
        View label = ((BaseWidgetView) list.getChildAt(row).findViewById(R.id.tvBalanceAmount)).getWidgetView();
        return String.valueOf(((LabelWidget) label).getText()).trim();
    }
}
