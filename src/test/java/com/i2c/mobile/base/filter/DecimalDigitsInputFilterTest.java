/*
 * Puts a DecimalDigitsInputFilter built with (3, 2) on an EditText and edits the text directly
 * through its Editable. Both tests check that a digit which would give the integer part a fourth
 * digit leaves the text unchanged.
 */
package com.i2c.mobile.base.filter;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import com.i2c.mobile.base.util.LocaleConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A digit typed into a full integer part is refused; the field's text is never copied into itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class DecimalDigitsInputFilterTest {

    private EditText amount;

    @Before
    public void setUp() {
        amount = new EditText(RuntimeEnvironment.getApplication());
        amount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(3, 2)});
    }

    @Test
    public void digitBeforeSeparatorOfFullIntegerPartIsRefused() {
        // Uses the locale's separator so the text matches what the filter looks for on any default
        // locale.
        String full = "123" + LocaleConstants.decimalSeparator + "4";
        amount.setText(full);

        // Inserting at 0 would give "9123" before the separator, four integer digits, so the text
        // must stay exactly as set.
        amount.getText().insert(0, "9");

        assertEquals(full, amount.getText().toString());
    }

    @Test
    public void digitAfterFullIntegerPartWithoutSeparatorIsRefused() {
        amount.setText("123");

        // With no separator typed yet, a fourth digit at the end is refused too.
        amount.getText().append("5");

        assertEquals("123", amount.getText().toString());
    }
}
