package com.i2c.mcpcc.transactionhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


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

/** The signed-in user opens card activity (task m_TransHistory) and sees the card's transactions. */
@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() throws Exception {
        driver.signIn("testuser1", "Test@1234");
    }

    @After
    public void stop() {
        driver.stop();
    }


    static void open(AppDriver driver, String taskId) throws Exception {
        DashboardMenuItem item = new DashboardMenuItem();
        item.setTaskId(taskId);
        ((MCPSecureActivity) driver.current()).openMenu(item);
        driver.settle(8000);
    }

    @Test
    public void cardActivityListsTheCardsTransactions() throws Exception {
        open(driver, "m_TransHistory");
        String screen = driver.screenText();
        assertTrue(screen, screen.contains("Green Grocer"));
        assertTrue(screen, screen.contains("Payroll Deposit") && !screen.contains("Book Nook"));   // the last six months
        assertEquals("700000000101", PortalServer.lastForm("fetchPaginatedTransactionHistoryAdvance").get("cardReferenceNo"));
        driver.tapOnTop("Corner Cafe");               // a pending transaction's details show its status
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("9003\nStatus\nPending"));

        // Travel Euro's transactions in its own currency; an expanded one's details are labelled, with its status.
        driver.tapOnTop("4111 **** **** 1111");
        driver.tapOnTop("5555 **** **** 4444");
        driver.tapOnTop("Hotel Berlin");
        screen = driver.topScreenText();
        assertTrue(screen, screen.contains("-240.00 EUR") && screen.contains("Transaction ID\n9201\nStatus\nPosted"));
    }

    /** More, then E-mail, sends the listed transactions to the user's e-mail, shown masked. */
    @Test
    public void emailingTheHistoryShowsTheMaskedAddress() throws Exception {
        open(driver, "m_TransHistory");
        driver.tap(R.id.ryt_menu_btn);
        driver.tap(R.id.ryt_subMenu_btn1);
        for (int i = 0; i < 20 && !driver.dialogText().contains("a\u00B7\u00B7\u00B7@example.com"); i++) driver.settle(300);
        assertTrue(driver.dialogText(), driver.dialogText().contains("a\u00B7\u00B7\u00B7@example.com"));
        assertEquals("700000000101", PortalServer.lastForm("emailTransactionFile").get("cardReferenceNo"));
    }

    /** More, Download, PDF: the file of the listed transactions is asked for in that type and saved as a PDF. */
    @Test
    public void downloadingTheHistoryAsksForTheChosenFileType() throws Exception {
        open(driver, "m_TransHistory");
        driver.tap(R.id.ryt_menu_btn);
        driver.tap(R.id.ryt_subMenu_btn2);
        driver.settle(2000);
        driver.tapInDialog("PDF");
        ((BaseWidgetView) driver.dialog().findViewById(R.id.doneBtn)).getWidgetView().performClick();
        driver.settle(3000);
        assertEquals("PDF", PortalServer.lastForm("downloadTransactionFile").get("fileType"));
        android.content.Intent save = org.robolectric.Shadows.shadowOf(driver.current()).getNextStartedActivityForResult().intent;
        assertEquals("Transactions700000000101.pdf", save.getStringExtra(android.content.Intent.EXTRA_TITLE));
        assertEquals("700000000101", PortalServer.lastForm("downloadTransactionFile").get("cardReferenceNo"));
    }


    /** Filter, then Credits and Apply in the filter dialog: the list comes again with the card's credits alone. */
    @Test
    public void filteringByTypeListsThatTypeAlone() throws Exception {
        open(driver, "m_TransHistory");
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("Credits");
        driver.tapInDialog("Apply");
        driver.settle(3000);
        String screen = driver.topScreenText();
        assertTrue(screen, screen.contains("Payroll Deposit"));
        assertFalse(screen, screen.contains("Green Grocer"));
        assertEquals("C", PortalServer.lastForm("fetchPaginatedTransactionHistoryAdvance").get("debitCreditTrans"));
    }

    /** Filter, Previous year, Apply: last year's transactions alone; with Credits too, none (card activity's empty list). */
    @Test
    public void filteringByPeriodListsThatYearAlone() throws Exception {
        open(driver, "m_TransHistory");
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("Previous year");
        driver.tapInDialog("Apply");
        driver.settle(3000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Book Nook") && !driver.topScreenText().contains("Green Grocer"));
        assertEquals("PREVIOUS_YEAR", PortalServer.lastForm("fetchPaginatedTransactionHistoryAdvance").get("transactionDurationCriteria"));
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("Credits");
        driver.tapInDialog("Apply");
        driver.settle(3000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("No transactions found."));
    }
}
