/*
 * Builds a DefaultInputWgt flagged as an amount field through BaseWidgetView and checks the input
 * limits while the field has focus. With no maxLength property, a tenth digit is rejected, and a
 * third decimal digit is cut off. Focus is requested before any text is set, so every edit happens
 * in the focused state the test is about.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.i2c.mobile.base.databases.PropertyId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** B7: an amount field being edited keeps 9 digits when no maxLength is set, and 2 decimals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class AmountFieldTest {

    @Test
    public void focusedAmountKeepsNineDigitsByDefaultAndTwoDecimals() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Map<String, String> properties = new HashMap<>();
        properties.put(PropertyId.VC_WIDGET_ID.getPropertyId(), "DefaultInputWgt");
        properties.put(PropertyId.IS_AMOUNT_FIELD.getPropertyId(), "1");
        BaseWidgetView view = new BaseWidgetView(activity);
        view.setWidgetIdentifier("amount");
        activity.setContentView(view);
        // Properties are applied after the view is attached as content, and they are keyed by the
        // identifier set just above.
        view.setAppWidgetsProperties(Collections.singletonMap("amount", properties));
        DefaultInputWidget widget = (DefaultInputWidget) view.getWidgetView();
        EditText field = widget.getEdInputField();
        field.requestFocus();

        field.setText("123456789");
        field.setSelection(9);
        // Inserting a tenth digit at the end leaves the nine-digit text unchanged.
        field.getText().insert(9, "1");
        assertEquals("123456789", field.getText().toString());

        field.setText("12.345");
        // setText also passes through the limit, so 12.345 becomes 12.34, and the widget's own
        // getText reports that same trimmed value.
        assertEquals("12.34", field.getText().toString());
        assertEquals("12.34", widget.getText());
    }
}
