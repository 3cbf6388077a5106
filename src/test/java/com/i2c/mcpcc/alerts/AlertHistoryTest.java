/*
 * Signs in, opens Alerts, moves to the history tab and checks the rows fetched for the current
 * card, then searches and filters them. Search is typed into the field behind the right menu
 * button and submitted with the editor's GO action. The filter behind the left button picks a
 * channel and a period, which fetches the history again for that period. The second test checks
 * that a search with no match does not stop a later search from showing rows.
 */
package com.i2c.mcpcc.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alerts sent for the card, on the Alerts module's history tab. */
@RunWith(RobolectricTestRunner.class)
public class AlertHistoryTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void historyListsTheAlertsSentForTheCard() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Alerts");
        // The contact email from the alerts tab shows that the module has loaded before the tab is
        // switched.
        driver.waitForText("alex.morgan@example.com", 5000);
        driver.tapOnTop("Alert history");
        driver.waitForText("Corner Market", 5000);
        assertEquals("700000000101", PortalServer.lastForm("fetchAlertHistory").get("cardReferenceNo"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Low balance"));

        // Search among the rows shown.
        driver.tap(R.id.ryt_menu_btn);
        driver.type("Search alerts", "balance");
        ((EditText) driver.findText("balance")).onEditorAction(EditorInfo.IME_ACTION_GO);
        driver.settle(1000);
        // The search narrows the rows shown, so the Corner Market row is gone while Low balance
        // stays.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Corner Market"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Low balance"));

        // Filter (the period list comes with the history): the e-mailed alerts of the last six months.
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("Email");
        driver.tapInDialog("Last six months");
        driver.tapInDialog("Apply");
        // The chosen period goes out as LAST_SIX_MONTHS in a new history fetch.
        assertEquals("LAST_SIX_MONTHS", PortalServer.lastForm("fetchAlertHistory").get("alertHistoryReq.dateDuration"));
        driver.waitForText("A purchase of $310.00 at Harbor Hotel.", 5000);
        // The filtered result leaves the Low balance row out.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Low balance"));
    }

    @Test
    public void aSearchAfterOneWithNoMatchShowsItsRows() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Alerts");
        driver.waitForText("alex.morgan@example.com", 5000);
        driver.tapOnTop("Alert history");
        driver.waitForText("Corner Market", 5000);

        driver.tap(R.id.ryt_menu_btn);
        driver.type("Search alerts", "nothing like this");
        // Keeps the same field so that the second search reuses it.
        EditText search = (EditText) driver.findText("nothing like this");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        driver.settle(1000);
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Low balance"));

        // Opens the search again for a second query after the empty result.
        driver.tap(R.id.ryt_menu_btn);
        driver.type(search, "balance");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        driver.settle(1000);
        // Low balance showing again means the empty result did not stick.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Low balance"));
    }
}
