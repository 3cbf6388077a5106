/*
 * Shows server-error dialogs on a RecordingActivity and checks their texts and which buttons lead
 * to a logout, using the activity's events list to see the app events it received. DialogManager's
 * static helpers show plain dialogs at once. GenericErrorDialog builds its form from view
 * controller rows, reading them off the main thread. That test therefore adds the rows, waits for
 * the form, and presses OK with real touch events. setUp copies the config database first so those
 * rows have a file to go into.
 */
package com.i2c.mobile.base.dialog;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.activities.RecordingActivity;
import com.i2c.mobile.base.config.SQLiteConfigManager;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * B17: server errors shown in dialogs; session codes log the user out when OK is pressed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class DialogManagerTest {

    private RecordingActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        IConfigurationManager.setDatabaseFileName("MCPCreditConfig");
        SQLiteConfigManager.getInstance().init();
        AppManager.getConfigManager().saveConfigurationLocally(app);
        // setup() takes the activity through to resumed, so dialogs can be shown on it straight
        // away.
        activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
    }

    @Test
    public void closedSessionShowsItsMessageAndOkLogsOut() {
        // No looper idling is needed here: the test relies on showDialog showing the dialog before
        // it returns.
        DialogManager.showDialog(activity, ResponseCodes.CS);
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals(ResponseCodes.CS.getDescription(), ((TextView) dialog.findViewById(R.id.txtBody)).getText().toString());
        // Pressing OK must both close the dialog and send exactly one LOGOUT event to the
        // activity.
        dialog.findViewById(R.id.btn_yes).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList(BaseActivity.AppEvent.LOGOUT), activity.events);
    }

    @Test
    public void noRecordFoundIsNotShown() {
        // Passes whether no dialog was ever made or one exists but is not showing.
        DialogManager.showDialog(activity, ResponseCodes.NRF);

        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void neutralButtonReachesItsListener() {
        // A one-element array lets the anonymous listener record which of the three buttons was
        // pressed.
        final String[] pressed = new String[1];
        Dialog dialog = DialogManager.getCustomAlertDialog(activity, "Title", "Body", "OK", "No", "Later",
                new DialogManager.BaseDialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClicked(View view) {
                        pressed[0] = "positive";
                    }

                    @Override
                    public void onNegativeButtonClicked(View view) {
                        pressed[0] = "negative";
                    }

                    @Override
                    public void onCancelButtonClicked(View view) {
                        pressed[0] = "neutral";
                    }
                });
        dialog.show();

        // btn_cancel carries the third ("Later") label; it must reach onCancelButtonClicked and
        // close the dialog.
        dialog.findViewById(R.id.btn_cancel).performClick();

        assertEquals("neutral", pressed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sessionErrorDialogLogsOutFromItsOkButton() throws InterruptedException {
        // The rows go into the copied database before the dialog is built, since the dialog reads
        // them when it builds its form.
        addGenericErrorDialogRows();
        GenericErrorDialog dialog = new GenericErrorDialog(activity, ResponseCodes.USE);
        dialog.show();
        waitForForm(dialog);

        // Widgets are found by tag, which carries the widget identifier "3" or "4" from the
        // inserted rows.
        BaseWidgetView message = dialog.dynamicFormLayout.findViewWithTag("3");
        assertEquals(ResponseCodes.USE.getDescription(), ((LabelWidget) message.getWidgetView()).getText());
        BaseWidgetView ok = dialog.dynamicFormLayout.findViewWithTag("4");
        // The button is pressed through touch events, so its touch handling is what must lead to
        // the logout.
        tap(ok.getWidgetView().findViewById(R.id.btn_widget));

        assertEquals(Collections.singletonList(BaseActivity.AppEvent.LOGOUT), activity.events);
    }

    /**
     * The generic error dialog's view controller: message label "3" and OK button "4".
     */
    private void addGenericErrorDialogRows() {
        // Opens the same file setUp copied; try-with-resources closes it before the dialog reads
        // it.
        String path = activity.getDatabasePath("MCPCreditConfig").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)) {
            // Each row is widget identifier, property id, value. Label "3" comes first and button
            // "4" second by dynamic_wdgt_order, and both are marked dynamic.
            String[][] rows = {
                    {"3", "vc_widget_id", "LabelWgt"}, {"3", "widget_id", "3"},
                    {"3", "is_dynamic", "1"}, {"3", "dynamic_wdgt_order", "1"},
                    {"4", "vc_widget_id", "ButtonWgt"}, {"4", "widget_id", "4"},
                    {"4", "is_dynamic", "1"}, {"4", "dynamic_wdgt_order", "2"}};
            for (String[] row : rows) {
                ContentValues values = new ContentValues();
                values.put("vc_id", "GenericErrorDialog");
                values.put("widget_identifier", row[0]);
                values.put("property_id", row[1]);
                values.put("property_value", row[2]);
                // insertOrThrow makes a rejected row fail the test at once rather than leave the
                // form short.
                db.insertOrThrow("vc_widget_properties", null, values);
            }
        }
    }

    /**
     * The form is read off the main thread and built on it.
     */
    private static void waitForForm(DynamicDialog dialog) throws InterruptedException {
        // Up to 500 rounds of idling plus a 10 ms sleep, a little over five seconds, before giving
        // up.
        for (int i = 0; i < 500; i++) {
            // Idling runs work posted to the main looper, where the form is built once its data
            // has been read.
            shadowOf(Looper.getMainLooper()).idle();
            // dynamicFormLayout is null until the form is built, so it is checked before its
            // children are counted.
            if (dialog.dynamicFormLayout != null && dialog.dynamicFormLayout.getChildCount() > 0) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("dialog form not built");
    }

    private static void tap(View view) {
        // Both events share one timestamp and the point (0,0), and ACTION_DOWN is sent before
        // ACTION_UP.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
