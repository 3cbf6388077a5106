/*
 * Builds DefaultInputWidget as a screen would, from a property map keyed by PropertyId ids, then
 * types into its field and checks validate() and the error text. The tests show which settings
 * make validation fail: an empty mandatory field, an amount outside its range, and a regex or
 * length rule only when an error message is set. Two further tests check how a text format and
 * card lengths reshape typed input.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** B6: a configured text input validates what is typed into it and shows the configured message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class DefaultInputWidgetTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Builds the widget the way a screen does: a BaseWidgetView given its row of properties. */
    private DefaultInputWidget input(String... propertyPairs) {
        // propertyPairs alternates ids and values; an odd count would read past the end at i + 1.
        Map<String, String> properties = new HashMap<>();
        properties.put(PropertyId.VC_WIDGET_ID.getPropertyId(), "DefaultInputWgt");
        for (int i = 0; i < propertyPairs.length; i += 2) {
            properties.put(propertyPairs[i], propertyPairs[i + 1]);
        }
        BaseWidgetView view = new BaseWidgetView(activity);
        view.setWidgetIdentifier("edInput");
        // Each call replaces the activity's content view, so only the newest widget is on screen.
        activity.setContentView(view);
        view.setAppWidgetsProperties(Collections.singletonMap("edInput", properties));
        return (DefaultInputWidget) view.getWidgetView();
    }

    private static String id(PropertyId propertyId) {
        return propertyId.getPropertyId();
    }

    @Test
    public void mandatoryFieldAsksForInputThenChecksTheRegexIgnoringCase() {
        DefaultInputWidget widget = input(id(PropertyId.IS_MANDATORY), "1",
                id(PropertyId.EMPTY_MSG_ID), "Enter your name",
                id(PropertyId.REGEX_ANDROID), "[a-z ]+",
                id(PropertyId.ERROR_MSG), "Letters only");
        TextView error = widget.findViewById(R.id.tvErrorMessage);

        // The field is still empty, so the empty message shows rather than the regex error.
        assertFalse(widget.validate());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Enter your name", error.getText().toString());

        // Upper-case letters pass the lower-case pattern [a-z ]+, so the regex is matched ignoring
        // case, and the error view is hidden again.
        widget.getEdInputField().setText("John DOE");
        assertTrue(widget.validate());
        assertEquals(View.GONE, error.getVisibility());

        // The digit 2 falls outside the pattern, so the error message replaces the empty message.
        widget.getEdInputField().setText("John 2");
        assertFalse(widget.validate());
        assertEquals("Letters only", error.getText().toString());
    }

    @Test
    public void lengthAndRegexFailuresCountOnlyWithAnErrorMessage() {
        // No error message is set, so the too-short, non-numeric "ab" still validates.
        DefaultInputWidget silent = input(id(PropertyId.MIN_LENGTH), "4", id(PropertyId.REGEX_ANDROID), "[0-9]+");
        silent.getEdInputField().setText("ab");
        assertTrue(silent.validate());

        DefaultInputWidget configured = input(id(PropertyId.MIN_LENGTH), "4", id(PropertyId.ERROR_MSG), "At least 4");
        // Three characters are under the minimum of 4, and with an error message set, this now
        // fails.
        configured.getEdInputField().setText("123");
        assertFalse(configured.validate());
        assertEquals("At least 4", ((TextView) configured.findViewById(R.id.tvErrorMessage)).getText().toString());
    }

    @Test
    public void amountOutsideMinAndMaxShowsTheRangeMessage() {
        DefaultInputWidget widget = input(id(PropertyId.IS_AMOUNT_FIELD), "1",
                id(PropertyId.MIN_VALUE), "10", id(PropertyId.MAX_VALUE), "100",
                id(PropertyId.MIN_MAX_ERROR_MSG), "Between 10 and 100");

        // 5 is below MIN_VALUE 10, so the range message shows; 50 lies inside 10 to 100 and
        // passes.
        widget.getEdInputField().setText("5");
        assertFalse(widget.validate());
        assertEquals("Between 10 and 100", ((TextView) widget.findViewById(R.id.tvErrorMessage)).getText().toString());

        widget.getEdInputField().setText("50");
        assertTrue(widget.validate());
    }

    @Test
    public void formatEndingWithALiteralIsWrittenWithoutCrashing() {
        DefaultInputWidget widget = input(id(PropertyId.TEXT_FORMAT), "**-");

        // The two stars take 1 and 2, the literal dash is written after them, and the remaining 3
        // follows past the end of the format, giving 12-3.
        widget.getEdInputField().setText("123");
        assertEquals("12-3", widget.getEdInputField().getText().toString());
    }

    @Test
    public void cardLengthsOfOneAndTwoDigitsAllowTheLongest() {
        DefaultInputWidget widget = input(id(PropertyId.CARD_LENGTHS), "8,16");

        // The longest allowed length is 16, so all sixteen digits are kept.
        widget.getEdInputField().setText("4000001234560075");
        assertEquals("4000001234560075", widget.getEdInputField().getText().toString());
    }
}
