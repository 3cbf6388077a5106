/*
 * Drives the amount keyboard bottom sheet under Robolectric by clicking its grid keys and Done,
 * and checks that a sheet recreated by the fragment framework dismisses itself. The first test
 * copies the config database, then configures the keyboard before show: amount input, precision,
 * maxLength and empty text. It then idles the main looper so the fragment's view exists before the
 * keys are looked up. Results come back through the callback and are recorded as "data/fromUser".
 */
package com.i2c.mobile.base.dialog;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentFactory;

import com.i2c.mobile.R;
import com.i2c.mobile.base.config.SQLiteConfigManager;
import com.i2c.mobile.base.databases.IConfigurationManager;
import com.i2c.mobile.base.util.KeyboardBottomSheet;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.KeyboardWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * B7: the amount keyboard sheet (VC "AmountKeyboard" of the config database) keeps the digits
 * within maxLength before the separator and the precision after it, and Done hands the
 * normalised amount to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class AmountKeyboardTest {

    @Test
    public void doneReturnsTheTypedAmountWithinLengthAndPrecision() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IConfigurationManager.setDatabaseFileName("MCPCreditConfig");
        // The sheet takes its widgets from the "AmountKeyboard" view controller of the copied
        // database, so the copy must exist before show.
        SQLiteConfigManager.getInstance().saveConfigurationLocally(activity);

        AmountKeyboard keyboard = new AmountKeyboard("AmountKeyboard");
        keyboard.setAmountInput(true);
        keyboard.setPrecision(2);
        keyboard.setMaxLength("4");
        keyboard.setTextToEdit("");
        List<String> results = new ArrayList<>();
        // Each callback is recorded as "data/fromUser", so one string checks both the amount and
        // the fromUser flag.
        keyboard.setCallBack((data, fromUser) -> results.add(data + "/" + fromUser), null);
        keyboard.show(activity.getSupportFragmentManager(), "amount");
        // show only commits the fragment transaction; idling the main looper runs it, so getView
        // below is not null.
        shadowOf(Looper.getMainLooper()).idle();

        View sheet = keyboard.getView();
        KeyboardWidget keys = (KeyboardWidget) ((BaseWidgetView) sheet.findViewById(R.id.keyboardView)).getWidgetView();
        GridView grid = keys.findViewById(R.id.gridview);
        // Keys "123456789.0<": "5" is refused after four digits, "7" is past the precision.
        for (int key : new int[]{0, 1, 2, 3, 4, 9, 4, 5, 6}) {
            // The test relies on each view the adapter returns carrying its own click handling, so
            // performClick acts like a tap on that key.
            grid.getAdapter().getView(key, null, grid).performClick();
        }
        assertEquals("1234.56", keys.getInputText());

        sheet.findViewById(R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one callback with fromUser true, and Done also removes the sheet from the
        // fragment manager.
        assertEquals(List.of("1234.56/true"), results);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("amount"));
    }

    @Test
    public void aKeyboardSheetTheSystemRecreatesCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // After a rotation or a restored process the sheet is made again without its keyboard view.
        KeyboardBottomSheet sheet = (KeyboardBottomSheet) new FragmentFactory().instantiate(getClass().getClassLoader(), KeyboardBottomSheet.class.getName());
        sheet.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet must remove itself instead of staying shown with no keyboard to draw.
        assertFalse(sheet.isAdded());
    }
}
