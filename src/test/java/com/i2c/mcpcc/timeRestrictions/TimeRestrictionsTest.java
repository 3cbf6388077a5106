/*
 * Runs the Time Restrictions screens end to end against the stub portal: the card's range, adding,
 * editing and deleting a restriction, and the checks that stop a request from being sent. Each
 * test signs in through the driver, opens the screen and works the time or date sheets by turning
 * NumberPicker wheels directly. It then inspects the last form the portal got for a named request,
 * or the log of requests received. The wheel helpers find the first NumberPicker under a picker
 * view by depth-first search and call its listener by hand, because NumberPicker.setValue does not
 * notify the listener.
 */
package com.i2c.mcpcc.timeRestrictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.i2c.mcpcc.AppDriver;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The secure menu's Time Restrictions: the card's range and weekly timeline, adding a restriction, the checks. */
@RunWith(RobolectricTestRunner.class)
public class TimeRestrictionsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own driver, and
     * stop() releases it after the test.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void stop() {
        driver.stop();
    }

    /** Signs in and opens the timeline of testuser1's card, whose Sunday has one restriction (01:00 to 05:00). */
    private void openTimeline() throws Exception {
        driver.signIn("testuser1", "Test@1234");
        driver.openMenu("Time Restrictions");
        // Waiting for the existing restriction's title means the timeline has loaded before any
        // test taps on it.
        driver.waitForText("No late-night spending", 5000);
    }

    /** Turns the first wheel (year, or hour) of the open sheet's start ("selector") or end ("selectorEnd") picker to the entry at index. */
    private void turnFirstWheel(int pickerId, int index) {
        // The picker is looked up in the open dialog's decor view, so this only works while the
        // time or date sheet is showing.
        NumberPicker wheel = firstWheel(driver.dialog().getWindow().getDecorView().findViewById(pickerId));
        int old = wheel.getValue();
        wheel.setValue(index);
        // Robolectric's shadow exposes the listener that was set; calling it with the old and new
        // values stands in for a user's turn, which setValue alone never reports.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, index);
    }

    /**
     * Searches depth-first in child order and returns the first NumberPicker, or null when the
     * view is null or holds none.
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

    /** On the add form: picks start and end hours (AM) in the time sheet and saves. */
    private void saveNewRestriction(String title, int startHour, int endHour) throws Exception {
        driver.type("Title", title);
        // The one sheet opened from the Start time field holds both the start and end pickers, so
        // both wheels are turned before Done.
        driver.tap(driver.fieldsWithHint("Start time").get(0));
        // The index is used as the hour: 9 and 11 here lead to 09:00:00 and 11:00:00 in the form
        // the test checks.
        turnFirstWheel(com.i2c.mobile.R.id.selector, startHour);
        turnFirstWheel(com.i2c.mobile.R.id.selectorEnd, endHour);
        driver.tapInDialog("Done");
        driver.tapOnTop("Save");
    }

    @Test
    public void theCardsRestrictionIsListedOnItsDay() throws Exception {
        openTimeline();
        assertEquals("700000000101", PortalServer.lastForm("getTimeRestrictions").get("cardReferenceNo"));
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("01 Dec 26 - 31 Jan 27"));
    }

    @Test
    public void anAddedRestrictionIsSentWithTheDaysOthersAndListed() throws Exception {
        openTimeline();
        driver.tap(R.id.ryt_menu_btn);
        driver.waitForText("[Title]", 5000);
        // 09:00 to 11:00 does not touch the day's 01:00 to 05:00 restriction, so the add goes
        // through.
        saveNewRestriction("No school-hour spending", 9, 11);
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your time restriction was added."));
        Map<String, String> sent = PortalServer.lastForm("updateSpendingControls");
        // The sent list carries the day's existing restriction first, with its start as stored,
        // then the new one at index 1 with id 2 and its times with seconds added.
        assertEquals("2016-05-08T01:00", sent.get("spendingControlsBean.timeRestrictionsList[0].start"));
        assertEquals("2", sent.get("spendingControlsBean.timeRestrictionsList[1].id"));
        assertEquals("8", sent.get("spendingControlsBean.timeRestrictionsList[1].day"));
        assertEquals("2016-05-08T09:00:00", sent.get("spendingControlsBean.timeRestrictionsList[1].start"));
        assertEquals("2016-05-08T11:00:00", sent.get("spendingControlsBean.timeRestrictionsList[1].end"));

        driver.tapInDialog("OK");
        driver.waitForText("No school-hour spending", 5000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("No late-night spending"));
    }

    @Test
    public void aTimeOverlappingTheDaysRestrictionShowsTheAppsMessageAndSendsNothing() throws Exception {
        openTimeline();
        driver.tap(R.id.ryt_menu_btn);
        driver.waitForText("[Title]", 5000);
        // Save before the times are picked shows the app's message.
        driver.tapOnTop("Save");
        // The assertion message is the dialog text, so a failure shows what the app said instead.
        assertTrue(driver.dialogText(), driver.dialogText().contains("The end time must be after the start time."));
        driver.tapInDialog("OK");
        // 04:00 to 06:00 overlaps the day's 01:00 to 05:00 restriction between 04:00 and 05:00, so
        // the app must refuse it before any request.
        saveNewRestriction("Overlap", 4, 6);
        assertTrue(driver.dialogText(), driver.dialogText().contains("This time overlaps another restriction of the day."));
        // The whole log of received requests is the failure message, so any stray update shows up
        // in the output.
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("updateSpendingControls"));
    }

    @Test
    public void anEndDateBeforeTheStartShowsTheAppsMessageAndSendsNothing() throws Exception {
        openTimeline();
        driver.tap(R.id.lft_menu_btn);
        driver.tap(driver.fieldsWithHint("Start date").get(0));
        // The start moves a year on, past the range's end (31 Jan 27).
        NumberPicker year = firstWheel(driver.dialog().getWindow().getDecorView().findViewById(com.i2c.mobile.R.id.selector));
        // Here the wheel's current value is taken as the year, so value + 1 is passed to move the
        // start to the next year.
        turnFirstWheel(com.i2c.mobile.R.id.selector, year.getValue() + 1);
        driver.tapInDialog("Done");
        driver.tapOnTop("Save");
        assertTrue(driver.dialogText(), driver.dialogText().contains("The end date cannot be before the start date."));
        // Only this request name is checked; requests made while the screen opened can still be in
        // the log.
        assertFalse(PortalServer.received().toString(), PortalServer.received().contains("updateTimeRestrictions"));
    }

    @Test
    public void anEditedRestrictionIsSentAndListedUnderItsNewTitle() throws Exception {
        openTimeline();
        driver.tapOnTop("No late-night spending");
        driver.waitForText("Delete", 5000);
        List<EditText> titles = driver.fieldsWithHint("Title");
        // Several fields can carry the Title hint, and the test types into the last one found.
        driver.type(titles.get(titles.size() - 1), "No night spending");
        driver.tapOnTop("Save");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your time restriction was updated."));
        // Edits are checked on submitSpendingControls, unlike adds, and the unchanged start keeps
        // its seconds in this form.
        Map<String, String> sent = PortalServer.lastForm("submitSpendingControls");
        assertEquals("No night spending", sent.get("spendingControlsBean.timeRestrictionsList[0].title"));
        assertEquals("2016-05-08T01:00:00", sent.get("spendingControlsBean.timeRestrictionsList[0].start"));

        driver.tapInDialog("OK");
        driver.waitForText("No night spending", 5000);
    }

    @Test
    public void aDeletedRestrictionIsLeftOutOfTheList() throws Exception {
        openTimeline();
        driver.tapOnTop("No late-night spending");
        driver.waitForText("Delete", 5000);
        driver.tapOnTop("Delete");
        assertTrue(driver.dialogText(), driver.dialogText().contains("Delete this time restriction?"));
        driver.tapInDialog("Delete");
        assertEquals("700000000101", PortalServer.lastForm("submitSpendingControls").get("cardReferenceNo"));
        // With the day's only restriction deleted, the sent form has no first list entry at all,
        // while the card reference is still sent.
        assertFalse(PortalServer.lastForm("submitSpendingControls").containsKey("spendingControlsBean.timeRestrictionsList[0].id"));
        assertTrue(driver.dialogText(), driver.dialogText().contains("Your time restriction was deleted."));

        driver.tapInDialog("OK");
        driver.settle(2000);
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("No late-night spending"));
    }

    /** travuser1's card has no restriction yet: its range and time zone are chosen first, then the day's restriction. */
    @Test
    public void aFirstRestrictionIsSentWithTheChosenRangeAndTimeZone() throws Exception {
        driver.signIn("travuser1", "Trav@1234");
        driver.openMenu("Time Restrictions");
        driver.waitForText("Add time restrictions", 5000);
        driver.tapOnTop("Add time restrictions");
        driver.tap(driver.fieldsWithHint("Time zone").get(0));
        driver.tapInDialog("London");
        // A Done tap happens only if a dialog with Done is still open after London is picked, so
        // the test works whether or not the list closes by itself.
        if (driver.dialog() != null && driver.inDialog("Done") != null) driver.tapInDialog("Done");
        driver.tap(driver.fieldsWithHint("Start date").get(0));
        NumberPicker year = firstWheel(driver.dialog().getWindow().getDecorView().findViewById(com.i2c.mobile.R.id.selectorEnd));
        // Only the end picker's year moves, so the range starts today and ends a year later.
        turnFirstWheel(com.i2c.mobile.R.id.selectorEnd, year.getValue() + 1);
        driver.tapInDialog("Done");
        driver.tapOnTop("Save");
        // Once the range is saved, the add button opens the restriction form as in the other
        // tests.
        driver.tap(R.id.ryt_menu_btn);
        driver.waitForText("[Title]", 5000);
        saveNewRestriction("Morning limit", 9, 11);
        Map<String, String> sent = PortalServer.lastForm("updateSpendingControls");
        assertEquals("Europe/London", sent.get("spendingControlsBean.timeZone"));
        // The expected start is built from today's date at run time, with the time fixed at
        // midnight, so the test does not depend on the day it runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US).format(new Date()), sent.get("spendingControlsBean.startDate"));
        // The card had no restriction before, so the new one is first in the list with id 1.
        assertEquals("1", sent.get("spendingControlsBean.timeRestrictionsList[0].id"));

        driver.tapInDialog("OK");
        driver.waitForText("Morning limit", 5000);
    }
}
