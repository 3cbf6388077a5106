package com.i2c.mcpcc.logdispute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;
import com.i2c.stub.server.PortalServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in user disputes a transaction of the card from the menu, and a case is filed for it. */
@RunWith(RobolectricTestRunner.class)
public class LogDisputeTest {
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
    public void disputingATransactionFilesACase() throws Exception {
        fileDisputeOnGreenGrocer();

        String success = driver.topScreenText();
        assertTrue(success, success.contains("View my cases") && success.contains("Case number") && success.contains("50001"));
        assertTrue(success, success.contains("$42.50"));   // the disputed amount, as an amount in the card's currency
        Map<String, String> form = PortalServer.lastForm("logDispute");
        assertEquals("700000000101", form.get("cardReferenceNo"));
        assertEquals("BL", form.get("disputeReqObj.dispTypeCode"));
        assertEquals("9001", form.get("disputeReqObj.disputeTransBeanList[0].traceAuditNo"));
        assertEquals("AMT", form.get("disputeReqObj.disputeTransBeanList[0].reasonCode"));
        assertEquals("42.50", form.get("disputeReqObj.disputeTransBeanList[0].disputedAmount"));   // the field's plain amount
        assertEquals("Charged twice at the till", form.get("disputeReqObj.additionalNote"));

        driver.tapOnTop("File another dispute");      // the disputed transaction is offered no more
        driver.tapOnTop("Continue");
        String screen = driver.topScreenText();
        assertTrue(screen, screen.contains("City Transit") && !screen.contains("Green Grocer"));
    }

    /** The filed case is listed under "View my cases"; its transaction is withdrawn from the case's detail. */
    @Test
    public void theFiledCaseIsListedAndItsTransactionWithdrawn() throws Exception {
        fileDisputeOnGreenGrocer();
        driver.tapOnTop("View my cases");
        driver.settle(2000);
        String screen = driver.topScreenText();
        assertTrue(screen, screen.contains("Case 50001") && screen.contains("Open") && screen.contains("Alex Morgan *1111"));

        driver.tapOnTop("Case 50001");                // opens the row: its type and amount
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Billing Error"));
        driver.tapOnTop("View details");
        assertEquals("50001", PortalServer.lastForm("fetchDisputeCaseDetail").get("disputeReqObj.caseId"));
        driver.tapOnTop("Disputed transactions");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Green Grocer"));

        driver.tapOnTop("Withdraw");
        driver.tapOnTop("Submit");                    // nothing chosen: not sent
        assertTrue(driver.dialogText(), driver.dialogText().contains("Choose at least one transaction."));
        assertTrue(PortalServer.lastForm("withdrawDisputeTransactions").isEmpty());
        driver.tapInDialog("OK");
        driver.tapOnTop("Select");
        driver.tapOnTop("Submit");
        Map<String, String> form = PortalServer.lastForm("withdrawDisputeTransactions");
        assertEquals("50001", form.get("disputeReqObj.caseId"));
        assertEquals("9001", form.get("disputeReqObj.disputeTransIdList[0]"));
        driver.tapOnTop("Disputed transactions");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Withdrawn"));
    }

    /** Card activity marks the disputed transaction; its Dispute button opens the transaction's case, whose letter is saved. */
    @Test
    public void cardActivityOpensTheCaseOfADisputedTransaction() throws Exception {
        fileDisputeOnGreenGrocer();
        driver.current().onBackPressed();             // home, whose menu opens card activity
        driver.settle(3000);
        driver.openMenu("Card Activity");
        driver.tapOnTop("Green Grocer");
        driver.tapOnTop("Dispute");
        Map<String, String> form = PortalServer.lastForm("fetchDisputeCaseDetail");
        assertEquals("50001", form.get("disputeReqObj.caseId"));
        assertEquals("9001", form.get("disputeReqObj.transId"));
        driver.tapOnTop("Disputed transactions");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Green Grocer") && driver.topScreenText().contains("Open"));

        driver.tapOnTop("Letters and notifications");  // the case's letter is fetched and saved
        driver.tapOnTop("View letter");
        assertEquals("L50001", PortalServer.lastForm("fetchDisputeAttachment").get("disputeReqObj.binaryFileId"));
        android.content.Intent save = org.robolectric.Shadows.shadowOf(driver.current()).getNextStartedActivityForResult().intent;
        assertEquals("DisputeCase50001.pdf", save.getStringExtra(android.content.Intent.EXTRA_TITLE));
    }

    /** The transaction list's Filter asks the server for a status, then a period, and lists what it answers. */
    @Test
    public void theTransactionListsFilterNarrowsByStatusAndPeriod() throws Exception {
        driver.openMenu("Dispute a Transaction");
        driver.tapText("Proceed");
        driver.tapOnTop("Continue");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Green Grocer") && !driver.topScreenText().contains("Book Nook"));
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("Pending");
        driver.tapInDialog("Apply");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Corner Cafe") && !driver.topScreenText().contains("Green Grocer"));
        assertEquals("A", PortalServer.lastForm("getDisputableTransactions").get("historyStatementType"));
        driver.tap(R.id.lft_menu_btn);
        driver.tapInDialog("All");
        driver.tapInDialog("Previous year");
        driver.tapInDialog("Apply");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Book Nook") && !driver.topScreenText().contains("Green Grocer"));
        assertEquals("PREVIOUS_YEAR", PortalServer.lastForm("getDisputableTransactions").get("transactionDurationCriteria"));
    }

    /** Fraud's replacement card goes by the method picked on the methods page (Express), which the filed case carries. */
    @Test
    public void theReplacementCardsShippingMethodIsPickedAndSent() throws Exception {
        fraudDisputeToTheCardOptions();
        assertTrue(driver.topScreenText(), !driver.topScreenText().contains("digital wallet"));   // a card not in the NFC wallet
        driver.tapOnTop("Yes");
        driver.tapOnTop("Standard mail");             // the server's default method: the methods page
        driver.tapOnTop("Express");
        driver.tapOnTop("Select");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Express") && !driver.topScreenText().contains("Standard mail"));
        driver.tapOnTop("Continue");
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("5"));
        driver.settle(3000);
        assertEquals("EXP", PortalServer.lastForm("logDispute").get("disputeReqObj.shippingMethod"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("50001"));
        driver.tapOnTop("View my cases");             // the case detail says a card was asked for
        driver.tapOnTop("Case 50001");
        driver.tapOnTop("View details");
        driver.tapOnTop("Card replacement");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Card replacement\nYes"));
    }

    /** A card in the NFC wallet is asked about its wallet token, with the choices Yes and No. */
    @Test
    public void aCardInTheNfcWalletIsAskedAboutItsToken() throws Exception {
        driver.openMenu("Add to Wallet");
        driver.tapText("Add to NFC wallet");
        driver.waitForText("Added to the NFC wallet", 5000);
        fraudDisputeToTheCardOptions();
        String screen = driver.topScreenText();
        assertTrue(screen, screen.contains("with the card in your digital wallet?\nYes [off]\nNo [off]\nWhat should") && screen.contains("Suspend it for now [off]"));
        driver.tapOnTop("No");                        // No offers a replacement card, Yes takes it away and none is asked for
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Standard mail"));
        driver.tapText("Yes");
        assertTrue(driver.topScreenText(), !driver.topScreenText().contains("Standard mail"));
        driver.tapOnTop("Continue");
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("5"));
        assertEquals("Y", PortalServer.lastForm("logDispute").get("disputeReqObj.isWalletTokenAuthorized"));
        assertEquals("", PortalServer.lastForm("logDispute").get("disputeReqObj.shippingMethod"));
    }

    /** A transaction with the reason the server set (Recurring Charge lets none change) shows its details read-only; no Attach button. */
    @Test
    public void aTransactionThatIsNotEditableShowsItsDetailsReadOnly() throws Exception {
        driver.openMenu("Dispute a Transaction");
        driver.tapText("Proceed");
        driver.tapOnTop("Recurring Charge");
        driver.tapOnTop("Continue");
        driver.tapOnTop("Stream Club");
        driver.tapOnTop("Continue");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Stream Club") && !driver.topScreenText().contains("Attach"));
        driver.tapOnTop("View details");
        String screen = driver.topScreenText();
        assertTrue(screen, screen.contains("I cancelled this subscription") && screen.contains("charge of $ 12.99") && !screen.contains("Edit details"));
        driver.tapOnTop("Back");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Transactions in dispute"));
    }

    /** A Fraud dispute on Green Grocer with its first reason, on to the card options page. */
    private void fraudDisputeToTheCardOptions() throws Exception {
        driver.openMenu("Dispute a Transaction");
        driver.tapText("Proceed");
        driver.tapOnTop("Fraud");
        driver.tapOnTop("Continue");
        driver.tapOnTop("Green Grocer");
        driver.tapOnTop("Continue");
        driver.tapOnTop("Add details");
        driver.tapOnTop("Save");
        driver.tapOnTop("Continue");
        driver.tapOnTop("Continue");
    }

    /** The dispute's steps: Billing Error on Green Grocer (9001), its first reason, a note, signed off and submitted. */
    private void fileDisputeOnGreenGrocer() throws Exception {
        driver.openMenu("Dispute a Transaction");
        driver.tapText("Proceed");
        driver.settle(6000);
        String screen = driver.topScreenText();
        assertTrue(screen, screen.indexOf("Billing Error") >= 0 && screen.indexOf("Billing Error") < screen.indexOf("Fraud"));
        assertEquals("700000000101", PortalServer.lastForm("getDisputeTypes").get("cardReferenceNo"));

        driver.tapOnTop("Continue");                  // the first type, Billing Error, is chosen
        driver.tapOnTop("Continue");                  // no transaction chosen: stopped
        assertTrue(driver.dialogText(), driver.dialogText().contains("Choose at least one transaction."));
        driver.tapInDialog("OK");
        assertEquals("Select transaction", checkBoxDescription("Green Grocer"));   // an unpicked row's check box
        driver.tapOnTop("Green Grocer");              // selects the transaction: one selected
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("01"));
        assertEquals("selected transaction", checkBoxDescription("Green Grocer"));
        assertEquals("1 transaction", String.valueOf(driver.onTop("01").getContentDescription()));   // the count's description
        driver.tapOnTop("Continue");
        assertEquals("9001", PortalServer.lastForm("getDisputeTransactionReasons").get("disputeReqObj.disputeTransIdList[0]"));

        driver.tapOnTop("Add details");               // the type's first reason is offered; the other is picked
        driver.tapOnTop("I was charged twice");
        driver.tapInDialog("The amount is wrong");
        driver.tapInDialog("Done");
        driver.tapOnTop("Save");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Edit details"));
        driver.tapOnTop("Continue");
        driver.type("Note", "Charged twice at the till");
        driver.tapOnTop("Continue");
        driver.tapOnTop("Continue");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Submit the dispute?"));
        driver.tap(driver.dialog().getWindow().getDecorView().findViewWithTag("5"));
        driver.settle(3000);
    }

    /** The description of the check box on the row showing this merchant. */
    private String checkBoxDescription(String merchant) {
        View row = driver.onTop(merchant);
        while (row.findViewById(R.id.btnCheckBox) == null) row = (View) row.getParent();
        return ((ButtonWidget) ((BaseWidgetView) row.findViewById(R.id.btnCheckBox)).getWidgetView()).getTalkBackLabel();
    }

    /** The blank dispute form of the card is fetched and handed to the system to be saved. */
    @Test
    public void downloadingTheDisputeFormSavesItUnderTheCardsName() throws Exception {
        driver.openMenu("Dispute Form");
        driver.tapOnTop("4111 **** **** 1111");       // the card picked names the form's card
        driver.tapOnTop("5555 **** **** 4444");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Travel Euro") && !driver.topScreenText().contains("Everyday Prepaid"));
        driver.tapOnTop("Download form");
        assertEquals("700000000102", PortalServer.lastForm("getDisputeForm").get("cardReferenceNo"));
        android.content.Intent save = org.robolectric.Shadows.shadowOf(driver.current()).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        assertEquals("DisputeForm700000000102.pdf", save.getStringExtra(android.content.Intent.EXTRA_TITLE));
    }
}
