/*
 * Tests three input widgets, each built directly on a BaseWidgetView inside a plain
 * AppCompatActivity, with a ScreenFragment that records every data-selector callback as
 * "identifier=value". widget() puts the widget class id and the given property pairs into one map
 * under the identifier "input". It sets the view as the activity content and returns the inner
 * widget, which each test casts to its concrete type. The tests then drive a four-block PIN entry,
 * a passcode keypad and a set of password strength rules, and check both the widgets' own results
 * and what reached the screen.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** B9: PIN blocks, the passcode keypad and the password strength rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class PasscodeInputTest {

    /** The screen the widgets report to. */
    public static class ScreenFragment extends BaseFragment {
        /**
         * A new ScreenFragment is made in each setUp, so this list only holds the calls from the
         * current test.
         */
        final List<String> selected = new ArrayList<>();

        @Override
        public void onDataSelectorSelected(KeyValuePair data, String widgetIdentifier) {
            // The tests expect the widget class id here, such as "SeparatedInputWgt=1234", not the
            // view identifier "input".
            selected.add(widgetIdentifier + "=" + data.getValue());
        }
    }

    private AppCompatActivity activity;
    private ScreenFragment screen;

    @Before
    public void setUp() {
        // setup() moves the activity through its lifecycle to resumed, so it can take a content
        // view.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The screen is never added to a fragment manager here; it only receives the widgets'
        // callbacks.
        screen = new ScreenFragment();
    }

    /**
     * propertyPairs is read as alternating property id and value, so it needs an even length; an
     * odd count throws on propertyPairs[i + 1].
     */
    private AbstractWidget widget(String widgetId, String... propertyPairs) {
        Map<String, String> properties = new HashMap<>();
        properties.put(PropertyId.VC_WIDGET_ID.getPropertyId(), widgetId);
        for (int i = 0; i < propertyPairs.length; i += 2) {
            properties.put(propertyPairs[i], propertyPairs[i + 1]);
        }
        BaseWidgetView view = new BaseWidgetView(activity);
        view.setWidgetIdentifier("input");
        activity.setContentView(view);
        // The outer map is keyed by the same identifier "input" that was set on the view just
        // above.
        view.setAppWidgetsProperties(Collections.singletonMap("input", properties), screen);
        return view.getWidgetView();
    }

    private static String id(PropertyId propertyId) {
        return propertyId.getPropertyId();
    }

    /**
     * Counts EditTexts in the view tree. An EditText counts as 1 and is not searched further, a
     * ViewGroup adds up its children, and any other view counts 0.
     */
    private static int countEditTexts(View view) {
        if (view instanceof EditText) {
            return 1;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countEditTexts(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void pinPatternGivesOneBlockPerDigitAndTheFullPinIsReported() {
        SeparatedInputWidget pin = (SeparatedInputWidget) widget("SeparatedInputWgt",
                id(PropertyId.PATTERN), "#_{4}", id(PropertyId.MAX_LENGTH), "4",
                id(PropertyId.MIN_LENGTH), "4", id(PropertyId.ERROR_MSG), "Enter 4 digits",
                id(PropertyId.HINT_COLOR), "#9E9E9E");
        // The "#_{4}" pattern with a maximum length of 4 is expected to give four separate input
        // blocks.
        assertEquals(4, countEditTexts(pin));

        pin.enterInput("1");
        pin.enterInput("2");
        pin.enterInput("3");
        // Three digits are below MIN_LENGTH 4, so validation fails at this point.
        assertFalse(pin.validate());
        pin.enterInput("4");

        // The blocks' digits are joined in order into a single string.
        assertEquals("1234", pin.getText());
        assertTrue(pin.validate());
        // Exactly one report is expected, sent once the fourth digit completes the PIN; the
        // partial entries send nothing.
        assertEquals(Collections.singletonList("SeparatedInputWgt=1234"), screen.selected);
    }

    @Test
    public void passcodeKeypadSendsEachKeyToTheScreen() {
        KeyboardWidget keypad = (KeyboardWidget) widget("KeyboardWgt",
                id(PropertyId.KEYBOARD_TYPE), "passcode", id(PropertyId.DATA_SOURCE), "123456789.0<",
                id(PropertyId.LBL_FONT_SIZE), "20");
        GridView grid = keypad.findViewById(R.id.gridview);

        // getView with a null convertView creates a fresh cell for that key, which is then clicked
        // directly.
        grid.getAdapter().getView(4, null, grid).performClick();
        grid.getAdapter().getView(10, null, grid).performClick();

        assertEquals(List.of("KeyboardWgt=5", "KeyboardWgt=0"), screen.selected);
        // Passcode keys go only to the screen, so the keypad's own edit field stays empty.
        assertEquals("", ((EditText) keypad.findViewById(R.id.edt_field)).getText().toString());
    }

    @Test
    public void passwordStrengthIsTheShareOfMatchedRules() {
        PasswordWidget rules = (PasswordWidget) widget("PasswordWgt",
                id(PropertyId.RULE_SYMBOL), "8+,123,ABC", id(PropertyId.RULE_DESC), "length,digit,capital",
                id(PropertyId.RULE_REGEX_ANDROID), ".{8,} .*[0-9].* .*[A-Z].*");

        // "abc" matches none of the three rules, so the strength is 0.
        assertEquals(0, rules.validate("abc"));
        // "abcdefg1" meets the length rule and the digit rule but has no capital, so two of three
        // rules match: 66.7, reported as 67.
        assertEquals(67, rules.validate("abcdefg1"));
        // Adding a capital matches all three rules, so the strength is 100.
        assertEquals(100, rules.validate("Abcdefg1"));
    }
}
