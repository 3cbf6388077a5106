/*
 * Drives whole card applications on Robolectric, each test starting from CardEnrollmentTest.apply
 * with a package whose flow adds one more step: the identification type, supplementary cards, or
 * an identity quiz asked for on submit. Each test types into the screens, then checks both what
 * the screen shows and the form PortalServer last received for a named request. An empty last form
 * proves that the app's own check stopped a step before anything was sent. The addCard and choose
 * helpers act on the screen on top, and the driver is stopped after every test.
 */
package com.i2c.mcpcc.cardenrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** More steps of a card application: identification info, supplementary cards and the identity quiz, each to the filed application. */
@RunWith(RobolectricTestRunner.class)
public class CardEnrollmentStepsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own driver and no
     * screen carries over from one test to the next.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Runs after each test, passed or failed, so the driver is stopped even when an assertion
     * throws midway through a flow.
     */
    @After
    public void stop() {
        driver.stop();
    }

    /** The type picked shows only its own fields; an SSN typed twice unalike shows the app's message and sends nothing. */
    @Test
    public void identificationInfoTakesTheChosenTypesNumber() throws Exception {
        // The wait below depends on Student Prepaid being the package whose flow goes on to the
        // identification step.
        CardEnrollmentTest.apply(driver, "Student Prepaid", "Lia", "Ortiz");
        driver.waitForText("Identification type", 30000);
        // Foreign ID is the type shown before any pick, and tapping it opens the list of types in
        // a dialog.
        driver.tapOnTop("Foreign ID");
        driver.tapInDialog("Social Security number");
        // The Done tap is made only when the dialog shows such a button, so the pick works whether
        // or not the list needs confirming.
        if (driver.dialog() != null && driver.inDialog("Done") != null) driver.tapInDialog("Done");
        // Once SSN is picked, the fields of the other types, such as the driver's license number,
        // must be gone from the screen.
        assertTrue(driver.topScreenText(), driver.onTop("Driver's license number") == null);
        driver.type(driver.fieldsWithHint("Social Security number").get(0), "123456789");
        // The confirmation differs from the number only in its last digit (123456780 against
        // 123456789), which trips the match check.
        driver.type("Confirm Social Security number", "123456780");
        driver.tapOnTop("Continue");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("The Social Security numbers do not match."));
        // No saveIdentificationInfo form has been recorded, so the mismatch was caught in the app
        // before any request.
        assertTrue(PortalServer.lastForm("saveIdentificationInfo").isEmpty());
        driver.type("Confirm Social Security number", "123456789");
        driver.tapOnTop("Continue");
        java.util.Map<String, String> sent = PortalServer.lastForm("saveIdentificationInfo");
        // The sent form carries the chosen type's code, the typed number and the step's screen id.
        assertEquals("SSN", sent.get("cardEnrollment.mblIdentificationType"));
        assertEquals("123456789", sent.get("cardEnrollment.ssn"));
        assertEquals("10001011", sent.get("requestBean.screenId"));
        driver.waitForText("Personal Information", 30000);
        CardEnrollmentTest.submitReview(driver);
        driver.waitForText("ENR1000", 30000);
        // The answer screen shows only the last four digits: 6789 of 123456789.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Identification: SSN ending 6789."));
    }

    /** Types one supplementary card's name and email into the card form and saves it. */
    private void addCard(String button, String name, String email) throws Exception {
        driver.tapOnTop(button);
        // Waiting for the last of the three fields makes sure the form is open before anything is
        // typed into it.
        driver.waitForText("Confirm cardholder email", 30000);
        driver.settle(500);
        driver.type("Name on card", name);
        driver.type("Cardholder email", email);
        driver.type("Confirm cardholder email", email);
        driver.tapOnTop("Save card");
        // The saved card's name showing on the list marks the save as finished, so the caller can
        // add the next card.
        driver.waitForText(name, 30000);
    }

    /** Cards are added one by one up to the package's limit, listed, filed with the application and named on its answer. */
    @Test
    public void supplementaryCardsGoWithTheApplication() throws Exception {
        CardEnrollmentTest.apply(driver, "Family Prepaid", "Sam", "Reyes");
        driver.waitForText("Add a card", 30000);
        driver.tapOnTop("Add a card");
        driver.waitForText("Confirm cardholder email", 30000);
        driver.settle(500);
        driver.type("Name on card", "Ana Reyes");
        driver.type("Cardholder email", "ana@example.com");
        // The confirmation differs only in its domain (.org against .com), so Save card must
        // refuse it.
        driver.type("Confirm cardholder email", "ana@example.org");
        driver.tapOnTop("Save card");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("The email addresses do not match."));
        driver.type("Confirm cardholder email", "ana@example.com");
        driver.tapOnTop("Save card");
        driver.waitForText("Ana Reyes", 30000);
        // The second card goes through the helper, which leaves two cards listed.
        addCard("Add another card", "Leo Reyes", "leo@example.com");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("ana@example.com"));
        driver.tapOnTop("Add another card");
        // A third card is refused with a dialog, since this package allows two.
        assertTrue(driver.dialogText(), driver.dialogText().contains("You can add up to 2 supplementary cards."));
        driver.dialog().dismiss();
        // Saving a card only keeps it on the screen; no saveSupplementaryCards request has gone
        // out yet.
        assertTrue(PortalServer.lastForm("saveSupplementaryCards").isEmpty());
        driver.tapOnTop("Continue");
        // Continue sends every card in one request as indexed list entries: [0] for the first card
        // saved and [1] for the second.
        java.util.Map<String, String> sent = PortalServer.lastForm("saveSupplementaryCards");
        assertEquals("Ana Reyes", sent.get("cardEnrollment.supplementaryCardList[0].mblSuplNameOnCard"));
        assertEquals("leo@example.com", sent.get("cardEnrollment.supplementaryCardList[1].mblSuplEmail"));
        assertEquals("false", sent.get("requestBean.skippable"));
        driver.waitForText("Personal Information", 30000);
        // The review is scrolled to position 3 so that the supplementary cards' row is laid out
        // before its text is read.
        android.view.View review = driver.current().findViewById(R.id.rvEnrConfirmation);
        ((androidx.recyclerview.widget.RecyclerView) review).scrollToPosition(3);
        driver.settle(500);
        assertTrue(AppDriver.textOf(review), AppDriver.textOf(review).contains("Ana Reyes\nana@example.com\nLeo Reyes\nleo@example.com"));
        CardEnrollmentTest.submitReview(driver);
        driver.waitForText("ENR1000", 30000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Supplementary cards for: Ana Reyes, Leo Reyes."));
    }

    /** Picks a quiz answer: clicks the choice button in the row showing this text. */
    private void choose(String choice) throws Exception {
        android.view.View row = driver.onTop(choice);
        // The error carries both the top screen's text and the whole screen's text, so a missing
        // choice can be found from the failure alone.
        if (row == null) throw new AssertionError("No \"" + choice + "\" on the screen:\n" + driver.topScreenText() + "\n----\n" + driver.screenText());
        while (row.findViewById(R.id.choiceRadioButton) == null) row = (android.view.View) row.getParent();
        ((com.i2c.mobile.base.widget.BaseWidgetView) row.findViewById(R.id.choiceRadioButton)).getWidgetView().performClick();
        driver.settle(300);
    }

    /** The server asks for the identity quiz on submit: a wrong answer brings new questions, the right ones file the application. */
    @Test
    public void identityQuizIsAnsweredBeforeTheApplicationIsFiled() throws Exception {
        // Verified Prepaid is the package whose submit is answered with a request for the quiz.
        CardEnrollmentTest.apply(driver, "Verified Prepaid", "Kim", "Lowe");
        driver.waitForText("Personal Information", 30000);
        CardEnrollmentTest.submitReview(driver);
        // Instead of filing the application, the answer to submit asks in a dialog for the quiz.
        assertTrue(driver.dialogText(), driver.dialogText().contains("please answer a few questions about your history."));
        driver.tapInDialog("Answer questions");
        driver.waitForText("Which of these streets have you lived on?", 30000);
        choose("Maple Court");
        driver.tapOnTop("Submit answers");
        // Only one of the two questions is answered, so Submit answers sends nothing.
        assertTrue("Submit waits for every answer", PortalServer.lastForm("submitQuizAnswer").isEmpty());
        choose("Summit Savings");
        driver.tapOnTop("Submit answers");
        // Both picked answers go out in one request, as two ids joined by a comma.
        assertEquals("7013,7022", PortalServer.lastForm("submitQuizAnswer").get("answerIds"));
        // A wrong answer brings a new set of questions rather than ending the flow.
        driver.waitForText("Some answers did not match. Please answer these questions.", 30000);
        choose("Maple Court");
        choose("Riverside Credit Union");
        driver.tapOnTop("Submit answers");
        // The question ids of the second set are sent comma-joined, like the answer ids.
        assertEquals("701,702", PortalServer.lastForm("submitQuizAnswer").get("questionIds"));
        driver.waitForText("ENR1000", 30000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Thank you, Kim."));
    }

    /** A package that skips the quiz: the server's request for it ends the application at the app's failure screen, unfiled. */
    @Test
    public void skippedQuizEndsAtTheFailureScreen() throws Exception {
        // Instant Prepaid is the package that skips the quiz, so the server's request for it
        // cannot be met.
        CardEnrollmentTest.apply(driver, "Instant Prepaid", "Joe", "Hart");
        driver.waitForText("Personal Information", 30000);
        CardEnrollmentTest.submitReview(driver);
        driver.waitForText("We could not confirm your identity online. Please visit us with your ID, or start a new application.", 30000);
        // Program id 513 shows that the chosen package was the one saved on the server.
        assertEquals("513", PortalServer.lastForm("saveEnrollmentPackage").get("cardEnrollment.cardProgramId"));
        // The restart button is on screen and no reference number is shown, so the application was
        // not filed.
        assertTrue(driver.topScreenText(), driver.onTop("Start a new application") != null && !driver.topScreenText().contains("ENR1000"));
    }
}
