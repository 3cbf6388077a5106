/*
 * Signs in before each test, then drives the credit card's payment screens with AppDriver against
 * the stub PortalServer. The tests cover a one-off payment, the cancellation and editing of a
 * scheduled payment, AutoPay and SmartPay set-up, change and cancellation, payments to additional
 * cards, and payment posting priority. Each test checks both the form the server last received for
 * a method and what the app shows after the server answers. The scheduled payment's date is
 * computed from today, as seeded, and the selector sheets are handled by choose().
 */
package com.i2c.mcpcc.creditpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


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
 * Paying the credit card from a bank account, and cancelling a scheduled payment, from the secure menu;
 * setting up AutoPay and changing SmartPay from the payment preferences, and cancelling an enrolment there.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditPaymentTest {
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
    public void paymentRaisesTheAvailableCredit() throws Exception {
        driver.openMenu("Pay Credit Card");
        // 3600.0 is the card's available credit before the payment, from the seeded data.
        driver.waitForText("3600.0", 8000);
        driver.tapText("Make a payment");
        driver.type("Amount", "0");
        driver.tapText("Continue");
        // An amount of zero is refused on the device with the app's message, and Continue stays on
        // the form.
        assertTrue(driver.screenText(), driver.screenText().contains("Please enter an amount above zero."));
        driver.type("Amount", "100");
        driver.tapText("Continue");
        driver.tapText("Confirm");
        driver.waitForText("Your payment was sent.", 8000);
        assertEquals("100", PortalServer.lastForm("makeCreditCardPayment").get("paymentRequestInfo.amount"));
        // achSrNo 31 is the serial of the seeded bank account the payment is drawn from.
        assertEquals("31", PortalServer.lastForm("makeCreditCardPayment").get("paymentRequestInfo.achSrNo"));
        // Signed in again, the card comes with the credit the payment freed.
        driver.tap(((BaseActivity) driver.current()).getBottomNavigationButton());
        driver.tap(driver.dialog().findViewById(R.id.ivLogout));
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("3"));
        driver.settle(6000);
        driver.tap(R.id.btnIntroSignIn);
        driver.enterSignIn("testuser1", "Test@1234");
        driver.openMenu("Pay Credit Card");
        // Worked value: 3600 of available credit plus the 100 paid gives 3700.
        driver.waitForText("3700.0", 8000);
        assertFalse(driver.screenText().contains("3600.0"));
    }

    @Test
    public void scheduledPaymentCanBeCancelled() throws Exception {
        driver.openMenu("Scheduled Card Payments");
        driver.waitForText("First Example Bank ****6789", 8000);
        // The list asks for payments with status "S", and the seeded payment of 250.0 must show
        // with its date in the long pattern.
        assertEquals("S", PortalServer.lastForm("fetchCreditPaymentActivity").get("paymentStatus"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("250.0") && driver.topScreenText().contains(seedPaymentDate("MMM dd, yyyy")));
        driver.tapText("Cancel payment");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Do you want to cancel this payment?"));
        // Tapping the view tagged "6" answers the question; after that the question dialog must be
        // gone.
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("6"));
        assertFalse(driver.dialogText(), driver.dialogText().contains("cancel this payment"));
        // 800000 is the seeded payment's transaction id, and after the cancel its row leaves the
        // list.
        assertEquals("800000", PortalServer.lastForm("cancelCreditCardPayment").get("transId"));
        assertFalse(driver.screenText(), driver.screenText().contains("First Example Bank ****6789"));
    }

    @Test
    public void scheduledPaymentOpensForEdit() throws Exception {
        driver.openMenu("Scheduled Card Payments");
        driver.waitForText("First Example Bank ****6789", 8000);
        driver.tapOnTop("Edit");
        driver.waitForText("Pay from", 8000);
        // The edit form shows the amount field with its placeholder "[Amount]" before typing.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("[Amount]"));
        driver.type("Amount", "175");
        driver.tapText("Continue");
        driver.tapText("Confirm");
        driver.tapText("Back to scheduled payments");
        // The date is kept unchanged, sent in MM/dd/yyyy, while the list shows it in the MMM dd,
        // yyyy pattern.
        assertEquals(seedPaymentDate("MM/dd/yyyy"), PortalServer.lastForm("editCreditCardPayment").get("paymentRequestInfo.paymentDate"));
        driver.waitForText("175.0", 8000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains(seedPaymentDate("MMM dd, yyyy")));
    }

    /** The seed's scheduled payment's date in this pattern: 20 days after today (its "in", P20D, in seed-credit.json). */
    private static String seedPaymentDate(String pattern) {
        // The date is 20 days after today in Locale.US, so month names in the MMM pattern stay in
        // English whatever the device locale.
        return java.time.LocalDate.now().plusDays(20).format(java.time.format.DateTimeFormatter.ofPattern(pattern, java.util.Locale.US));
    }

    /** Taps the entry with this text in the selector sheet, then its Done button if it is still open. */
    private void choose(String text) throws Exception {
        driver.tapInDialog(text);
        // Some sheets close as soon as an entry is picked, so Done is only tapped when inDialog
        // still finds it.
        if (driver.inDialog("Done") != null) driver.tapInDialog("Done");
    }

    @Test
    public void autoPaySetUpShowsInThePreferences() throws Exception {
        driver.openMenu("Payment Preferences");
        driver.waitForText("Set up AutoPay", 8000);
        // Preferences are fetched for the credit card ending in 103, not the signed-in card ending
        // in 101.
        assertEquals("700000000103", PortalServer.lastForm("fetchPaymentPreferences").get("cardReferenceNo"));
        driver.tapText("Set up AutoPay");
        driver.waitForText("Minimum payment due", 8000);
        driver.tapText("Continue");
        // Continue with no bank account chosen keeps the form open.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Minimum payment due"));
        driver.tapText("Pay from");
        choose("First Example Bank \u2022\u2022\u2022\u20226789");
        driver.tapText("Fixed amount");
        android.app.Dialog sheet = driver.dialog();
        // The amount is typed into the sheet's own field, and OK must close that sheet.
        driver.type(sheet.getWindow().getDecorView(), "150");
        driver.tapInDialog("OK");
        assertFalse(sheet.isShowing());
        driver.tapText("Pay on");
        choose("Days before the due date");
        // The days field only appears after "Days before the due date" is picked as the payment
        // timing.
        driver.tap(driver.fieldsWithHint("Days before the due date").get(0));
        choose("5");
        driver.tapText("Continue");
        driver.waitForText("Please review your AutoPay.", 8000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("5 day(s) before the due date"));
        driver.tapText("Confirm");
        driver.waitForText("Your AutoPay is set up.", 8000);
        // The request carries method F with the fixed amount, bank account 31, and date type D for
        // days before the due date.
        assertEquals("F", PortalServer.lastForm("createAutoPay").get("appReqBean.autoPayReqObj.autoPayBean.autoPayMethod"));
        assertEquals("31", PortalServer.lastForm("createAutoPay").get("appReqBean.autoPayReqObj.autoPayBean.autoPayBankAccount"));
        assertEquals("D", PortalServer.lastForm("createAutoPay").get("appReqBean.autoPayReqObj.autoPayBean.autoPaymentDateType"));
        driver.tapText("Done");
        driver.waitForText("Cancel enrollment", 8000);
        // Back on the preferences, the set-up shows as a fixed amount of 150 paid 5 days before
        // the due date, with Cancel enrollment in place of Set up AutoPay.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Fixed amount\n150") && driver.topScreenText().contains("5 day(s) before the due date"));
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Set up AutoPay"));
    }

    @Test
    public void smartPayEnrolmentCanBeCancelled() throws Exception {
        driver.openMenu("Payment Preferences");
        driver.waitForText("Cancel enrollment", 8000);
        // The seeded card already has SmartPay, so the page offers Cancel enrollment and not Set
        // up SmartPay.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("Set up SmartPay"));
        driver.tapText("Cancel enrollment");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Do you want to cancel this enrollment?"));
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("6"));
        // 700500 is the seeded enrolment's transaction id; once it is cancelled the page offers
        // Set up SmartPay again.
        assertEquals("700500", PortalServer.lastForm("cancelAutoPay").get("transId"));
        driver.waitForText("Set up SmartPay", 8000);
    }

    @Test
    public void smartPayIsSavedAtAPercentage() throws Exception {
        driver.openMenu("Payment Preferences");
        driver.waitForText("Cancel enrollment", 8000);
        driver.tapOnTop("Edit");
        driver.waitForText("Pay when", 8000);
        driver.tapOnTop("Current balance");
        // Choosing Current balance must not show the percentage limit message before any value is
        // entered.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("The percentage can be up to 100."));
        // Tapping the 80% entry opens a dialog, where 70 replaces it as the percentage.
        driver.tapOnTop("80%");
        driver.type(driver.dialog().getWindow().getDecorView(), "70");
        driver.tapInDialog("OK");
        driver.tapText("Continue");
        driver.tapText("Confirm");
        driver.waitForText("Your changes were saved.", 8000);
        assertEquals("70", PortalServer.lastForm("updateAutoPay").get("appReqBean.autoPayReqObj.autoPayBean.consumptionPercentage"));
    }

    @Test
    public void smartPayChangeSendsOnlyTheChosenThreshold() throws Exception {
        driver.openMenu("Payment Preferences");
        driver.waitForText("Cancel enrollment", 8000);
        driver.tapOnTop("Edit");
        driver.waitForText("Pay when", 8000);
        driver.tapText("Pay from");
        choose("First Example Bank \u2022\u2022\u2022\u20226789");
        // Picking Current balance and then switching "Pay when" to Fixed amount must leave only
        // the amount threshold in the request.
        driver.tapOnTop("Current balance");
        driver.tapText("Pay when");
        choose("Fixed amount");
        driver.tapText("Amount of credit used");
        driver.type(driver.dialog().getWindow().getDecorView(), "500");
        driver.tapInDialog("OK");
        driver.tapText("Continue");
        driver.tapText("Confirm");
        driver.waitForText("Your changes were saved.", 8000);
        java.util.Map<String, String> form = PortalServer.lastForm("updateAutoPay");
        assertEquals("700500", form.get("appReqBean.autoPayReqObj.autoPayBean.transId"));
        assertEquals("500", form.get("appReqBean.autoPayReqObj.autoPayBean.amountThreshold"));
        // With Fixed amount chosen, the form sends amountThreshold 500, method O and no
        // consumptionPercentage key at all.
        assertFalse(form.toString(), form.containsKey("appReqBean.autoPayReqObj.autoPayBean.consumptionPercentage"));
        assertEquals("O", form.get("appReqBean.autoPayReqObj.autoPayBean.autoPayMethod"));
    }

    /** From the payment summary, a payment to the credit card's supplementary card. */
    @Test
    public void additionalCardIsPaidFromTheCard() throws Exception {
        driver.openMenu("Pay Credit Card");
        driver.waitForText("3600.0", 8000);
        driver.tapText("Pay additional cards");
        driver.waitForText("Jamie Morgan", 8000);
        driver.tapText("Continue");
        // Continue with no amount entered is refused with the app's message.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Please enter an amount above zero."));
        driver.type("Amount", "50");
        driver.tapText("Continue");
        // The card ending in 0010 appears on the confirm screen before Confirm is tapped.
        driver.waitForText("4000 **** **** 0010", 8000);
        driver.tapText("Confirm");
        driver.waitForText("Your payments to the additional cards were sent.", 8000);
        driver.current().onBackPressed();
        // After the success screen, Back must not return to the confirm screen, so a payment
        // cannot be confirmed twice.
        assertNull(driver.onTop("Confirm"));
        assertEquals("700000000103", PortalServer.lastForm("makeSuppCardPayment").get("cardReferenceNo"));
        assertEquals("700000000104", PortalServer.lastForm("makeSuppCardPayment").get("suppCardPaymentList[0].cardReferenceNo"));
        // The typed 50 is sent as 50.00, for the supplementary card ending in 104 paid from the
        // card ending in 103.
        assertEquals("50.00", PortalServer.lastForm("makeSuppCardPayment").get("suppCardPaymentList[0].amount"));
    }

    /** The posting priority: a priority distribution with the supplementary card first. */
    @Test
    public void postingPriorityIsSavedAndShown() throws Exception {
        driver.openMenu("Payment Preferences");
        driver.waitForText("Set up payment posting", 8000);
        driver.tapText("Set up payment posting");
        driver.waitForText("Post payments by", 8000);
        driver.tapOnTop("Save");
        // Saving with no posting method chosen shows the app's message and keeps the form.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Please choose how your payments are posted."));
        driver.tapText("Post payments by");
        choose("Priority distribution");
        // Tapping the second entry moves it to first, so the request lists card 104 before card
        // 103.
        driver.tapOnTop("2. Jamie ************0010");
        driver.tapOnTop("Save");
        driver.waitForText("Change payment posting", 8000);
        java.util.Map<String, String> form = PortalServer.lastForm("updatePostingPreferences");
        assertEquals("PRIORITY_DIST", form.get("paymentDistributionMethod"));
        assertEquals("700000000104", form.get("priorityDistributionList[0].cardReferenceNo"));
        assertEquals("700000000103", form.get("priorityDistributionList[1].cardReferenceNo"));
        driver.tapOnTop("Show accounts");
        // The shown preference repeats the method and puts the supplementary card at position 1.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Priority distribution"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("1. Jamie ************0010"));
    }
}
