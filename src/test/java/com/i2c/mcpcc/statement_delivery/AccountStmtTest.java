/*
 * Covers the statements screen of a signed-in user: the list, the year filter and download, the
 * paper or paperless delivery choice per card, and ordering a copy by e-mail. open builds a
 * DashboardMenuItem with only a task ID and passes it to the secure activity's openMenu, skipping
 * the visible menu, then waits. The first card, reference 700000000101, is the one shown at first;
 * the credit card, 700000000103, is picked through the card picker. Each test checks the screen
 * text and the forms the stub server received.
 */
package com.i2c.mcpcc.statement_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.activity.MCPSecureActivity;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.menu.DashboardMenuItem;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in user opens account statements (task m_AcctStmt) and sees the card's statements. */
@RunWith(RobolectricTestRunner.class)
public class AccountStmtTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        driver.signIn("testuser1", "Test@1234");
    }

    @After
    public void stop() {
        driver.stop();
    }

    private void open(String taskId) throws Exception {
        DashboardMenuItem item = new DashboardMenuItem();
        item.setTaskId(taskId);
        ((MCPSecureActivity) driver.current()).openMenu(item);
        // Gives the screen up to 8000 ms to load the statements from the server.
        driver.settle(8000);
    }

    @Test
    public void statementsOfTheCardAreListed() throws Exception {
        open("m_AcctStmt");
        String screen = driver.screenText();
        assertTrue(screen, screen.contains("2026-11-01"));
        assertTrue(screen, screen.contains("2026-10-31") && screen.contains("2025-12-31"));   // each row its own
        // The list was requested for the first card.
        assertEquals("700000000101", PortalServer.lastForm("getAccountStatements").get("cardReferenceNo"));
    }

    /** Filter, 2025, Apply: that year's statement alone; its Download fetches the file and saves it. */
    @Test
    public void yearFilterNarrowsTheListAndAStatementDownloads() throws Exception {
        open("m_AcctStmt");
        // The left menu button opens the year filter.
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("2025");
        driver.tapInDialog("Apply");
        driver.settle(3000);
        // With 2025 applied, the December 2025 statement stays and the November 2026 one is gone.
        assertTrue(driver.screenText(), driver.screenText().contains("2025-12-01") && !driver.screenText().contains("2026-11-01"));
        assertEquals("2025", PortalServer.lastForm("getAccountStatements").get("year"));
        driver.tapOnTop("Download");
        assertEquals("S202512", PortalServer.lastForm("downloadStatementFile").get("fileId"));
        // After the file is fetched the app starts a save screen for a result, and the title it
        // suggests must end in .pdf.
        android.content.Intent save = org.robolectric.Shadows.shadowOf(driver.current()).getNextStartedActivityForResult().intent;
        assertTrue(save.getStringExtra(android.content.Intent.EXTRA_TITLE), save.getStringExtra(android.content.Intent.EXTRA_TITLE).endsWith(".pdf"));
    }

    private CompoundButton toggle(int id) {
        return driver.current().findViewById(id).findViewById(R.id.toggleSwitch);
    }

    /** Subscription, then paperless on, then Save: the server keeps both; opening it again shows both on. */
    @Test
    public void paperlessChoiceIsSavedAndShownNextTime() throws Exception {
        open("m_AcctStmt");
        // The right menu button opens the delivery choice.
        driver.tap(R.id.ryt_menu_btn);
        assertTrue(driver.screenText(), driver.screenText().contains("Paper statements") && driver.screenText().contains("Paperless statements"));
        assertTrue(toggle(R.id.togglePaperStmt).isChecked());
        assertFalse(toggle(R.id.togglePaperlessStmt).isChecked());
        // The switch is set directly rather than clicked.
        toggle(R.id.togglePaperlessStmt).setChecked(true);
        driver.tap(R.id.btnSave);
        // Polls up to 20 times at 300 ms each for the saved message.
        for (int i = 0; i < 20 && !driver.dialogText().contains("has been saved"); i++) driver.settle(300);
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your statement delivery choice has been saved."));
        // With paper still on and paperless on, the flag sent is B.
        assertEquals("B", PortalServer.lastForm("updateStatementDeliveryMode").get("deliveryFlag"));
        driver.dialog().dismiss();
        // After the dialog is closed the screen gets time to settle before the choice is opened
        // again.
        driver.settle(3000);
        driver.tap(R.id.ryt_menu_btn);
        assertTrue(toggle(R.id.togglePaperlessStmt).isChecked());
    }

    /** Paperless saved for the credit card; back on the first card, its Subscription shows that card's own choice (paper). */
    @Test
    public void aChoiceSavedForOneCardIsNotShownForAnother() throws Exception {
        open("m_AcctStmt");
        // The card picker opens from the current card and lists the credit card.
        driver.tapOnTop("4111 **** **** 1111");
        driver.waitForText("4000 **** **** 0002", 5000);
        driver.tapOnTop("4000 **** **** 0002");
        driver.settle(3000);
        driver.tap(R.id.ryt_menu_btn);
        toggle(R.id.togglePaperlessStmt).setChecked(true);
        driver.tap(R.id.btnSave);
        for (int i = 0; i < 20 && !driver.dialogText().contains("has been saved"); i++) driver.settle(300);
        // The save went out for the credit card only.
        assertEquals("700000000103", PortalServer.lastForm("updateStatementDeliveryMode").get("cardReferenceNo"));
        driver.dialog().dismiss();
        driver.settle(3000);
        // Switching back to the first card through the same picker.
        driver.tapOnTop("4000 **** **** 0002");
        driver.waitForText("4111 **** **** 1111", 5000);
        driver.tapOnTop("4111 **** **** 1111");
        driver.settle(3000);
        driver.tap(R.id.ryt_menu_btn);
        // Opening the choice again fetched the first card's own delivery, not the credit card's.
        assertEquals("700000000101", PortalServer.lastForm("getStatementDelivery").get("cardReferenceNo"));
        assertTrue(toggle(R.id.togglePaperStmt).isChecked());
        assertFalse(toggle(R.id.togglePaperlessStmt).isChecked());
    }

    /** E-mail on the first statement, Proceed, Confirm: the copy is ordered and the list then shows it. */
    @Test
    public void orderingACopyByEmailIsShownOnTheList() throws Exception {
        open("m_AcctStmt");
        ((BaseWidgetView) driver.current().findViewById(R.id.btnEmailSelection)).getWidgetView().performClick();
        driver.tap(R.id.btnProceed);
        String confirmation = driver.topScreenText();   // what is ordered: card, statement, channel and fee
        // The order shows only the e-mail channel, with its 0.00 fee, for the first card's
        // November 2026 statement.
        assertTrue(confirmation, confirmation.contains("4111 **** **** 1111\n2026-11-01\nBy e-mail 0.00") && !confirmation.contains("By mail"));
        driver.tap(R.id.btnConfirm);
        assertTrue(driver.screenText(), driver.screenText().contains("Your statement will be sent by e-mail or fax."));
        assertEquals("S202611", PortalServer.lastForm("orderStatementCopy").get("fileId"));
        // The order went out for that statement with the e-mail flag set to Y.
        assertEquals("Y", PortalServer.lastForm("orderStatementCopy").get("email"));
        driver.tap(R.id.btnManageStatements);
        // Back on the list, the statement is marked as having a copy ordered.
        assertTrue(driver.screenText(), driver.screenText().contains("A copy has been ordered."));
    }
}
