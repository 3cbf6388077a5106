/*
 * Drives the travel-plan flow reached from Geographic Restrictions. It covers picking trip dates
 * and countries, the review step, the add request, listing and deleting, the date checks, repeated
 * edits before confirming, and copying a plan to a supplementary card. The openNewPlan overloads
 * sign in and open an empty form, while openNewPlanSignedIn lets a test visit another screen
 * first. Dates move by turning the year wheel of the sheet's end picker and calling its listener
 * by hand. firstWheel and firstOf are depth-first view searches that reach that wheel and the
 * switches inside rows.
 */
package com.i2c.mcpcc.travelPlans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.fragment.ProgressVC;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** A travel plan, from Geographic Restrictions' travel tile: dates, review, sent, listed. */
@RunWith(RobolectricTestRunner.class)
public class TravelPlansTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** Turns the first wheel (the year) of the view one step on, as a swipe does. */
    private static void nextYear(View dates) {
        // The wheel's value is taken as the year itself, and because setValue does not notify the
        // listener, the listener is called with the old and new values.
        NumberPicker year = firstWheel(dates);
        int old = year.getValue();
        year.setValue(old + 1);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, old, old + 1);
    }

    /** Opens the trip's date sheet from its start field and moves the end a year on. */
    private void endTripNextYear() throws Exception {
        driver.tap(driver.fieldsWithHint("Start of the trip").get(0));
        // Only the end picker moves, so the trip runs from today to a year later, which passes the
        // end-after-start check.
        nextYear(driver.dialog().getWindow().getDecorView().findViewById(com.i2c.mobile.R.id.selectorEnd));
        driver.tapInDialog("Done");
    }

    /**
     * Returns the first NumberPicker in depth-first child order, or null when the view is null or
     * holds none.
     */
    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Signs in and opens a new travel plan of the card from Geographic Restrictions' travel tile. */
    private void openNewPlan() throws Exception {
        openNewPlan("testuser1", "Test@1234");
    }

    private void openNewPlan(String userId, String password) throws Exception {
        driver.signIn(userId, password);
        openNewPlanSignedIn();
    }

    private void openNewPlanSignedIn() throws Exception {
        driver.openMenu("Geographic Restrictions");
        driver.waitForText("Domestic restrictions", 5000);
        driver.tapOnTop("Travel plans");
        driver.waitForText("Add travel plan", 5000);
        // The assertion fails if the dialog still open once the list has loaded is a ProgressVC.
        assertFalse("the list's progress dialog stays", driver.dialog() instanceof ProgressVC);
        driver.tapOnTop("Add travel plan");
        driver.waitForText("[Start of the trip]", 5000);
    }

    @Test
    public void newPlanIsReviewedSentAndListed() throws Exception {
        openNewPlan();
        endTripNextYear();
        driver.tap(driver.fieldsWithHint("Countries").get(0));
        // The country's label and its switch share a row, so the label's parent is searched for
        // the first CompoundButton.
        driver.tap(firstOf((View) driver.inDialog("United Kingdom").getParent(), CompoundButton.class)); // its switch
        driver.tapInDialog("Done");
        driver.tapOnTop("Email");
        driver.tapOnTop("Save");
        String review = driver.topScreenText();
        // The year is read from the device clock when the test runs; the review must show the next
        // year after a comma, and the sent expiry date must start with it.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(review, review.contains("Alerts by") && review.contains("Email"));
        assertTrue(review, review.contains("," + (year + 1)) && review.contains("United Kingdom"));

        driver.tapOnTop("Confirm");
        assertTrue(PortalServer.lastForm("addTravelPlan").toString(),
                PortalServer.lastForm("addTravelPlan").get("appReqBean.expiryDate").startsWith((year + 1) + "-"));
        assertEquals("Y", PortalServer.lastForm("addTravelPlan").get("appReqBean.cardNotifyViaEmail"));
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your travel plan was added."));

        // Back on the list, the new plan is deleted after the confirmation.
        driver.tapInDialog("OK");
        driver.waitForText("Travel plan 1", 5000);
        // The listed plan must not show the year-dash form of the date sent in the request.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains((year + 1) + "-"));
        driver.tapOnTop("Delete");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Delete this travel plan?"));
        driver.tapInDialog("Confirm");
        // The plan being deleted is the first listed, and its id 1 is what the delete request must
        // carry.
        assertEquals("1", PortalServer.lastForm("deleteTravelPlan").get("appReqBean.adsId"));
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your travel plan was deleted."));
    }

    @Test
    public void noDatesOrAnEndThatIsNotAfterTheStartShowTheAppsMessageAndSendNothing() throws Exception {
        openNewPlan();
        driver.tapOnTop("Save");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Choose the start and the end of the trip"));
        // The message is closed with dismiss() directly, without tapping any of its buttons.
        driver.dialog().dismiss();
        // Both dates are left at today's.
        driver.tap(driver.fieldsWithHint("Start of the trip").get(0));
        driver.tapInDialog("Done");
        driver.tapOnTop("Save");
        assertTrue(driver.dialogText(), driver.dialogText().contains("the end must be after the start."));
        // The whole request log is the message; neither Save may have reached the portal.
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("addTravelPlan"));
    }

    /** A new plan taken back to its form twice from the review is still sent as a new plan. */
    @Test
    public void newPlanEditedTwiceFromTheReviewIsStillAdded() throws Exception {
        openNewPlan();
        endTripNextYear();
        driver.tapOnTop("Save");
        // Two rounds of Edit and Save go back to the form from the review; afterwards no
        // editTravelPlan request may ever be sent.
        for (int i = 0; i < 2; i++) {
            driver.tapOnTop("Edit");
            driver.waitForText("[Countries]", 5000);
            driver.tapOnTop("Save");
        }
        driver.tapOnTop("Confirm");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your travel plan was added."));
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("editTravelPlan"));
    }

    /** travuser1's card has a supplementary card: the plan is copied to the one ticked on the extra step. */
    @Test
    public void planIsAlsoSentForTheTickedAdditionalCard() throws Exception {
        openNewPlan("travuser1", "Trav@1234");
        endTripNextYear();
        ViewGroup toggle = driver.current().findViewById(R.id.toggleCopyRestriction);
        // The toggle view is a layout, so the first CompoundButton inside it is tapped; with
        // copying on, Save leads to the extra card step.
        driver.tap(firstOf(toggle, CompoundButton.class));
        driver.tapOnTop("Save");
        driver.waitForText("Which additional cards travel with you?", 5000);

        driver.tap(driver.onTop("Leo Diaz ************0816")); // ticks the box itself
        driver.tapOnTop("Continue");
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Leo Diaz"));
        driver.tapOnTop("Confirm");
        // The ticked card's reference must be the first entry of the card list sent with the add.
        assertEquals("700000000802", PortalServer.lastForm("addTravelPlan").get("appReqBean.cardReferenceNoList[0]"));
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your travel plan was added."));
        // With a plan listed, the round Add opens a new plan.
        driver.tapInDialog("OK");
        driver.waitForText("Travel plan 1", 5000);
        // Once a plan is listed, the right menu button must open a new plan's form.
        driver.tap(R.id.ryt_menu_btn);
        driver.waitForText("[Start of the trip]", 5000);
    }

    /** Card Summary keeps the cached card's number, so a plan copied to the additional card still finds it afterwards. */
    @Test
    public void planOffersTheAdditionalCardAfterTheCardSummaryWasOpened() throws Exception {
        driver.signIn("travuser1", "Trav@1234");
        driver.openMenu("Card Summary");
        driver.settle(3000);
        openNewPlanSignedIn();
        endTripNextYear();
        ViewGroup toggle = driver.current().findViewById(R.id.toggleCopyRestriction);
        driver.tap(firstOf(toggle, CompoundButton.class));
        driver.tapOnTop("Save");
        driver.waitForText("Which additional cards travel with you?", 5000);
        // The additional card must still be offered after Card Summary was opened first.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Leo Diaz ************0816"));
    }

    /**
     * A generic form of firstWheel: it tests the view itself, then its children depth-first, and
     * returns null if no view of the type is found. Class.cast returns the typed view without an
     * unchecked cast.
     */
    private static <T extends View> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
