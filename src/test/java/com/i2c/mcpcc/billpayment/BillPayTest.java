/*
 * Drives the bill payment screens end to end against the stub portal server: the saved payee list,
 * paying, adding and editing payees, the biller directory, the payment history and scheduled
 * payments. @Before signs in and opens the payee list, waiting for a seeded payee name, and
 * openMyPayees is reused mid-test to reload that list from the server. Each test acts through the
 * driver by visible text, view ids or tags, then checks the screen text and the fields of the last
 * recorded form of the relevant server call. Several tests poll the top screen in a bounded loop
 * until the old rows disappear, because a filter's reload is not instant.
 */
package com.i2c.mcpcc.billpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/**
 * The saved payees from the secure menu, paying one, adding one, adding a biller from the directory,
 * the payment history, scheduled payments (one-time and recurring).
 */
@RunWith(RobolectricTestRunner.class)
public class BillPayTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void signInAndOpenMyPayees() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        openMyPayees();
    }

    /**
     * Opening the menu entry fetches the payees again, so calling this after a change shows the
     * server's current list; the wait ends once a seeded payee is shown.
     */
    private void openMyPayees() throws Exception {
        driver.openMenu("Bill Pay");
        driver.waitForText("City Power Co", 8000);
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void savedPayeesAreListedAndOneIsDeleted() throws Exception {
        // Opening the list must have called fetchCardHolderPayees for the first card's reference
        // number.
        assertTrue(PortalServer.received().toString(), PortalServer.received().contains("fetchCardHolderPayees"));
        assertEquals("700000000101", PortalServer.lastForm("fetchCardHolderPayees").get("cardReferenceNo"));
        assertTrue(driver.screenText(), driver.screenText().contains("880012345"));
        driver.tapOnTop("Delete");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Do you want to delete this payee?"));
        driver.tapInDialog("Yes, delete it");
        // The dialog's question is gone, so the confirmation closed the dialog before the request
        // and the list are checked.
        assertFalse(driver.dialogText(), driver.dialogText().contains("delete this payee"));
        // The deleted payee is identified to the server by its serial number, and its biller
        // account number must then be missing from the list.
        assertEquals("3", PortalServer.lastForm("deletePayee").get("payeeSrNo"));
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("WA-11907"));
    }

    @Test
    public void payingAPayeeChargesTheCardAndShowsThePayment() throws Exception {
        driver.tapText("Pay");
        driver.tapText("Continue");
        // No transfer fee is fetched when a payee is picked and continued with, before any amount
        // is entered.
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("fetchTransferFee"));
        driver.type("Amount", "25");
        driver.tapText("Continue");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("City Power Co"));
        driver.tapText("Confirm");
        // The wait ends on the payment's reference number; the next payment's number is one
        // higher.
        driver.waitForText("900005", 8000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Your payment was sent"));
        assertEquals("25", PortalServer.lastForm("payBill").get("billPaymentRequestInfo.paymentAmount"));
        // The payment is tied to payee serial number 1, the payee whose Pay was tapped.
        assertEquals("1", PortalServer.lastForm("payBill").get("billPaymentRequestInfo.payeeSerialNo"));
        // "Make another payment" opens the payment form again, and it pays.
        driver.tapText("Make another payment");
        driver.tapOnTop("Continue");
        driver.type("Amount", "7");
        driver.tapText("Continue");
        driver.tapText("Confirm");
        driver.waitForText("900006", 8000);
        assertEquals("7", PortalServer.lastForm("payBill").get("billPaymentRequestInfo.paymentAmount"));
        // The payee list fetched afterwards shows the payment as the payee's last one.
        openMyPayees();
        // 7.00 is the second payment's amount formatted with two decimals, which shows that the
        // refetched list reflects the newest payment.
        assertTrue(driver.screenText(), driver.screenText().contains("7.00"));
    }

    @Test
    public void historyListsThePaymentsMade() throws Exception {
        driver.openMenu("Payment History");
        driver.waitForText("Power", 8000);
        assertEquals("A", PortalServer.lastForm("fetchBillPaymentHistory").get("paymentHistoryRequestInfo.billPaymentResultType"));
        String shown = driver.topScreenText();
        // The seeded 40.00 payment appears at most once: indexOf and lastIndexOf agree only when
        // the text holds zero or one occurrence.
        assertEquals(shown, shown.indexOf("40.00"), shown.lastIndexOf("40.00"));
        // The left menu button opens the filter dialog; picking Failed and applying sends
        // statement type F, after which the 40.00 payment must no longer be listed.
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("Failed");
        driver.tapInDialog("Apply");
        driver.settle(3000);
        assertEquals("F", PortalServer.lastForm("fetchBillPaymentHistory").get("paymentHistoryRequestInfo.statementType"));
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("40.00"));
    }

    @Test
    public void paymentFromTheHistoryIsRepeated() throws Exception {
        driver.openMenu("Payment History");
        driver.waitForText("Power", 8000);
        driver.tapText("Repeat payment");
        driver.type("Amount", "30");
        driver.tapText("Continue");
        driver.tapText("Confirm");
        driver.waitForText("Your payment was sent", 8000);
        // Repeating a payment from the history reuses its payee, serial number 1, with the newly
        // typed amount.
        assertEquals("1", PortalServer.lastForm("payBill").get("billPaymentRequestInfo.payeeSerialNo"));
        assertEquals("30", PortalServer.lastForm("payBill").get("billPaymentRequestInfo.paymentAmount"));
    }

    @Test
    public void addedPayeeIsListedAfterwards() throws Exception {
        driver.openMenu("Add Payee");
        driver.type("Payee name", "Water Works");
        driver.type("Account number", "55501");
        // The mismatched confirmation is typed first so the test sees the validation message;
        // retyping it to match lets Continue proceed.
        driver.type("Confirm account number", "55502");
        driver.tapText("Continue");
        assertTrue(driver.screenText(), driver.screenText().contains("The account numbers do not match."));
        driver.type("Confirm account number", "55501");
        driver.tapText("Continue");
        driver.tapText("Confirm");
        driver.waitForText("The payee was added.", 8000);
        assertEquals("Water Works", PortalServer.lastForm("addPayee").get("payeeRequestInfo.payeeName"));
        openMyPayees();
        // The list is scrolled to its last item and allowed to settle, so that the new payee's row
        // is laid out and visible to the text check.
        androidx.recyclerview.widget.RecyclerView list = driver.current().findViewById(R.id.rvMyPayee);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.settle(1000);
        assertTrue(driver.screenText(), driver.screenText().contains("Water Works"));
        // Opened for edit, the form comes filled with the payee's values.
        driver.tapOnTop("Edit");
        assertEquals("55501", AppDriver.textOf(driver.fieldsWithHint("Account number").get(0)));
        java.util.List<android.widget.EditText> nick = driver.fieldsWithHint("Nickname");
        // The last Nickname field is used, since the form can hold more than one field with that
        // hint.
        driver.type(nick.get(nick.size() - 1), "Garden");
        driver.tapOnTop("Continue");
        driver.tapOnTop("Confirm");
        // The edit is saved through updatePayee, which carries the new nickname.
        assertEquals("Garden", PortalServer.lastForm("updatePayee").get("payeeRequestInfo.nickName"));
    }

    @Test
    public void billerPayeeIsEdited() throws Exception {
        java.util.ArrayList<View> edits = new java.util.ArrayList<>();
        // Edit buttons are searched by their text only inside the payee list, and the first one
        // found is tapped through tapNearest.
        driver.current().findViewById(R.id.rvMyPayee).findViewsWithText(edits, "Edit", View.FIND_VIEWS_WITH_TEXT);
        driver.tapNearest(edits.get(0));
        // The form shows the payee's nickname; the new account number is saved, the nickname and address are kept.
        assertEquals("Power", AppDriver.textOf(driver.fieldsWithHint("Nickname").get(0)));
        driver.type("Account number with the biller", "WA-11908");
        driver.type("Retype the account number", "WA-11908");
        driver.tapText("Continue");
        driver.tapText("Confirm");
        driver.settle(2000);
        assertEquals("WA-11908", PortalServer.lastForm("updatePayee").get("payeeRequestInfo.accountNo"));
        openMyPayees();
        String shown = driver.topScreenText();
        assertTrue(shown, shown.contains("Power") && shown.contains("WA-11908") && shown.contains("1 Main St"));
    }

    @Test
    public void scheduledPaymentCanBeCancelled() throws Exception {
        driver.openMenu("Scheduled Bill Payments");
        driver.waitForText("Water bill", 8000);
        assertEquals("P", PortalServer.lastForm("fetchBillPaymentHistory").get("paymentHistoryRequestInfo.billPaymentResultType"));
        driver.tapText("Water bill");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Scheduled"));
        driver.tapText("Cancel payment");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Do you want to cancel this bill payment?"));
        // The dialog's confirm button is found by its tag "6" in the dialog window's view tree
        // rather than by its text.
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("6"));
        assertFalse(driver.dialogText(), driver.dialogText().contains("cancel this bill payment"));
        // The one-time payment is cancelled by its transaction serial number; the recurring test
        // checks a recurring serial number instead.
        assertEquals("900050", PortalServer.lastForm("cancelScheduledBillPayment").get("billPaymentRequestInfo.transactionSerialNo"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Canceled"));
        // Opened again, the Filter's Canceled lists it alone.
        driver.openMenu("Scheduled Bill Payments");
        driver.tap(R.id.lft_menu_btn);
        // Clear All drops the filter's earlier choices so that only Canceled is applied.
        driver.tapInDialog("Clear All");
        driver.tapInDialog("Canceled");
        driver.tapInDialog("Apply");
        // Polls up to 20 times, settling 300 each round, until the 20.00 row disappears, so the
        // checks run on the filtered reload rather than on the old list.
        for (int i = 0; i < 20 && driver.topScreenText().contains("20.00"); i++) driver.settle(300);
        assertEquals("C", PortalServer.lastForm("fetchBillPaymentHistory").get("paymentHistoryRequestInfo.statementType"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Water bill") && !driver.topScreenText().contains("20.00"));
    }

    @Test
    public void scheduledPaymentIsEditedToANewAmount() throws Exception {
        driver.openMenu("Scheduled Bill Payments");
        driver.waitForText("Water bill", 8000);
        driver.tapText("Water bill");
        driver.tapText("Edit payment");
        driver.type("Amount", "80");
        driver.tapText("Continue");
        driver.tapText("Confirm");
        driver.waitForText("Your payment was updated", 8000);
        // The edit refers to the scheduled payment by the same transaction serial number that the
        // cancel test uses.
        assertEquals("900050", PortalServer.lastForm("updateScheduledBillPayment").get("billPaymentRequestInfo.transactionSerialNo"));
        driver.openMenu("Scheduled Bill Payments");
        // Reopening the list and waiting for 80.00 shows that the server kept the new amount.
        driver.waitForText("80.00", 8000);
    }

    @Test
    public void scheduledPaymentsFilterNarrowsByAmountAndStatus() throws Exception {
        driver.openMenu("Scheduled Bill Payments");
        driver.waitForText("Water bill", 8000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("20.00"));
        driver.tap(R.id.lft_menu_btn);
        // The amount is typed into the filter dialog's input field, found by its id inside the
        // dialog window.
        driver.type(driver.dialog().getWindow().getDecorView().findViewById(R.id.edInputField), "20");
        driver.tapInDialog("Apply");
        for (int i = 0; i < 20 && driver.topScreenText().contains("Water bill"); i++) driver.settle(300);
        // The amount filter goes to the server with two decimals, 20.00, although 20 was typed.
        assertEquals("20.00", PortalServer.lastForm("fetchBillPaymentHistory").get("paymentHistoryRequestInfo.paymentAmount"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("20.00") && !driver.topScreenText().contains("Water bill"));
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("Clear All");
        driver.tapInDialog("Scheduled");
        driver.tapInDialog("Apply");
        // Status Scheduled alone lists the water bill but drops the 20.00 payment.
        driver.waitForText("Water bill", 8000);
        assertEquals("S", PortalServer.lastForm("fetchBillPaymentHistory").get("paymentHistoryRequestInfo.statementType"));
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("20.00"));
    }

    @Test
    public void scheduledPaymentsFilterCompletedListsTheCompletedPayment() throws Exception {
        driver.openMenu("Scheduled Bill Payments");
        driver.waitForText("Water bill", 8000);
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("Clear All");
        driver.tapInDialog("Completed");
        driver.tapInDialog("Apply");
        for (int i = 0; i < 20 && driver.topScreenText().contains("Water bill"); i++) driver.settle(300);
        // Completed is sent as statement type K and lists only the 60.00 payment, neither the
        // water bill nor the 20.00 one.
        assertEquals("K", PortalServer.lastForm("fetchBillPaymentHistory").get("paymentHistoryRequestInfo.statementType"));
        String shown = driver.topScreenText();
        assertTrue(shown, shown.contains("60.00") && !shown.contains("Water bill") && !shown.contains("20.00"));
    }

    @Test
    public void recurringScheduledPaymentShowsItsTermsAndCanBeCancelled() throws Exception {
        driver.openMenu("Scheduled Bill Payments");
        driver.waitForText("Water bill", 8000);
        driver.tapText("Recurring");
        driver.waitForText("Phone bill", 8000);
        assertEquals("R", PortalServer.lastForm("fetchBillPaymentHistory").get("paymentHistoryRequestInfo.billPaymentResultType"));
        driver.tapText("Phone bill");
        driver.tapText("Show more");
        String shown = driver.topScreenText();
        // Show more expands the terms: the frequency, the payment count and the toggle, which now
        // reads Show less.
        assertTrue(shown, shown.contains("Monthly") && shown.contains("Number of payments (6)") && shown.contains("Show less"));
        // The seed's series (next payment on a 29th) is moved into this month by the stand-in.
        java.time.YearMonth month = java.time.YearMonth.now();
        // The expected date is the 29th of the current month, or the month's last day when the
        // month is shorter, so in a 28-day February it is the 28th. It is formatted with US month
        // names to match the screen.
        String next = month.atDay(Math.min(29, month.lengthOfMonth())).format(java.time.format.DateTimeFormatter.ofPattern("MMM dd, yyyy", java.util.Locale.US));
        // The label and the date sit on separate lines in the screen text, hence the newline.
        assertTrue(shown, shown.contains("Next payment\n" + next));
        driver.tapText("Cancel payment");
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("6"));
        // A recurring series is cancelled by its recurring transaction serial number, not by a
        // per-payment serial number.
        assertEquals("RP-7001", PortalServer.lastForm("cancelScheduledBillPayment").get("billPaymentRequestInfo.recurringTransactionSerialNo"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Canceled"));
    }

    @Test
    public void billerFromTheDirectoryIsAddedToThePayees() throws Exception {
        driver.openMenu("Biller Directory");
        driver.waitForText("Utilities", 8000);
        driver.tapText("Utilities");
        driver.tapText("Water");
        driver.waitForText("Clearwater Utility", 8000);
        // Choosing the Water subcategory searches the billers with payeeCategoryId Water.
        assertEquals("Water", PortalServer.lastForm("findPayees").get("payeeCategoryId"));
        driver.tapText("Clearwater Utility");
        driver.tapText("Add to my payees");
        driver.type("Account number with the biller", "CW-2001");
        driver.type("Retype the account number", "CW-2002");
        driver.tapText("Continue");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("The account numbers do not match."));
        driver.type("Retype the account number", "CW-2001");
        driver.tapText("Continue");
        driver.tapText("Confirm");
        driver.waitForText("The biller was added to your payees.", 8000);
        assertEquals("Clearwater Utility", PortalServer.lastForm("addPayee").get("payeeRequestInfo.payeeName"));
        // The directory biller is added through the same addPayee call as a manual payee, carrying
        // the biller's name and the matched account number.
        assertEquals("CW-2001", PortalServer.lastForm("addPayee").get("payeeRequestInfo.payeeAccountNumber"));
        // A biller of the directory is paid from its "Pay".
        driver.openMenu("Biller Directory");
        driver.tapText("Utilities");
        driver.tapText("Water");
        driver.waitForText("Clearwater Utility", 8000);
        driver.tapText("Clearwater Utility");
        driver.tapOnTop("Pay");
        driver.type("Amount", "12");
        driver.tapOnTop("Continue");
        driver.tapOnTop("Confirm");
        driver.waitForText("Your payment was sent", 8000);
        // Paying from the directory uses paySystemPayee, not payBill, so the amount is checked on
        // that call.
        assertEquals("12", PortalServer.lastForm("paySystemPayee").get("billPaymentRequestInfo.paymentAmount"));
        // The history lists it under the biller's name.
        driver.openMenu("Payment History");
        driver.waitForText("12.00", 8000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Clearwater Utility"));
    }

    @Test
    public void directoryFindsBillersByNameAndLetterAndItsAddOpensThePayeeForm() throws Exception {
        driver.openMenu("Biller Directory");
        driver.waitForText("Utilities", 8000);
        driver.tap(R.id.lft_menu_btn);
        driver.type(driver.dialog().getWindow().getDecorView().findViewById(R.id.edInputField), "clear");
        driver.tapInDialog("Apply");
        driver.waitForText("Clearwater Utility", 8000);
        // The name search is sent as typed, in lowercase, and billers that do not match, such as
        // Metro Mobile, are filtered out.
        assertEquals("clear", PortalServer.lastForm("findPayees").get("payeeRequestInfo.payeeName"));
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Metro Mobile"));
        driver.tap(R.id.ryt_menu_btn);
        // The right menu's first sub-item opens browsing by letter; tapping M searches with
        // startsWith M.
        driver.tap(R.id.ryt_subMenu_btn1);
        driver.tapOnTop("M");
        driver.waitForText("Metro Mobile", 8000);
        assertEquals("M", PortalServer.lastForm("findPayees").get("startsWith"));
        driver.tap(R.id.ryt_menu_btn);
        // The second sub-item opens the add-payee form, recognised by its confirm-account field.
        driver.tap(R.id.ryt_subMenu_btn2);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Confirm account number"));
    }

    @Test
    public void myPayeesAddOpensThePayeeForm() throws Exception {
        // On the payee list, the right menu button alone opens the add-payee form, with no
        // sub-menu step.
        driver.tap(R.id.ryt_menu_btn);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Confirm account number"));
    }
}
