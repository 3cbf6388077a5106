/*
 * Tests the scheduled-transfer screen in two ways. Through the UI it cancels a one-off transfer
 * and loads a recurring transfer's runs, reading the stub portal's last forms to see which ids
 * were sent. It also tests the recurring-rows adapter directly on a bare application context,
 * built with empty collections and nulls. Those adapter tests only check that accessibility setup
 * and row creation finish without a fragment or a list position.
 */
package com.i2c.mcpcc.trasnferhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.trasnferhistory.adapters.SchTransferHistoryRecurringAdapter;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** The card's scheduled transfers; cancelling one asks first, then removes its row. */
@RunWith(RobolectricTestRunner.class)
public class SchTransferHistoryTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void cancelsAScheduledTransfer() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Scheduled transfers");
        driver.waitForText("Rent share", 5000);
        driver.tapOnTop("Rent share");
        driver.tapOnTop("Cancel transfer");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Cancel this scheduled transfer?"));
        // The dialog's buttons are found by view tag, and the next line's form check shows that
        // tag 5 sends the cancel.
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("5"));
        assertEquals("880002", PortalServer.lastForm("cancelTransfer").get("transferId"));
        // The reply can arrive late, so the loop settles up to 20 times, 300 each, and stops as
        // soon as the message shows; the assert after it reports the dialog text if it never does.
        for (int i = 0; i < 20 && !driver.dialogText().contains("The scheduled transfer was cancelled."); i++) driver.settle(300);
        assertTrue(driver.dialogText(), driver.dialogText().contains("The scheduled transfer was cancelled."));
        // Done on the dialog shows the list without the row.
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("4"));
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Rent share"));
    }

    @Test
    public void loadsTheRunsOfARecurringTransfer() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Scheduled transfers");
        driver.waitForText("Weekly savings", 5000);
        // A tap on the row opens its details.
        driver.tapOnTop("Weekly savings");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Transfer id\nRT-3001"));
        driver.tapOnTop("Show more");
        // The recurring id shown in the details is the one the runs request must carry.
        assertEquals("RT-3001", PortalServer.lastForm("fetchRecTransDetail").get("recurringTrnsfrReqBean.recurringTransId"));
        // The runs came back under the open row, and its button now folds them away.
        assertTrue(driver.screenText(), driver.screenText().contains("Transfers made\n3") && driver.screenText().contains("Show less"));
        // Its view-detail button lists the runs.
        driver.tapOnTop("View the transfers made");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("880005\nFailed\n2026-12-08"));
    }

    @Test
    public void aRowWithoutAPositionSendsItsAccessibilityEvents() {
        // Only the context and two empty collections are given; every other argument is null.
        SchTransferHistoryRecurringAdapter adapter = new SchTransferHistoryRecurringAdapter(RuntimeEnvironment.getApplication(),
                null, new ArrayList<>(), new HashMap<>(), null, null);
        View row = new View(RuntimeEnvironment.getApplication());
        // RecyclerView.NO_POSITION is -1, the value a row has when it is not bound to a position.
        // The test has no assertion, so it passes if both calls finish without throwing.
        adapter.setAccessibilityData(row, RecyclerView.NO_POSITION);
        row.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    /** An adapter given no fragment makes its rows with the list's context. */
    @Test
    public void aRowIsMadeWithoutAFragment() {
        SchTransferHistoryRecurringAdapter adapter = new SchTransferHistoryRecurringAdapter(RuntimeEnvironment.getApplication(),
                null, new ArrayList<>(), new HashMap<>(), null, null);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // RecyclerView.generateLayoutParams throws without a LayoutManager, so one is set before
        // the list serves as the parent for inflating a row.
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // View type 0 is passed, and the new row must contain the transfer-id view.
        assertNotNull(adapter.onCreateViewHolder(list, 0).itemView.findViewById(R.id.recTransferId));
    }
}
