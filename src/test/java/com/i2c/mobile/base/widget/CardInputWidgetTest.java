/*
 * Builds a card-number field the way a screen does, through a BaseWidgetView given one row of
 * properties, then types numbers into it and checks the formatting, the network logo and the
 * length check. Each test gets its own activity and widget from cardWidget, so no property map or
 * view is shared between tests.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** B8: a card number shows its network from the prefix, is formatted, and only allowed lengths pass. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class CardInputWidgetTest {

    /** Builds the card field of a widget view from these properties and an error message. */
    private static CardInputWidget cardWidget(Map<String, String> properties) {
        // These puts write into the caller's map, so it must be mutable. The widget id selects
        // CardInputWidget, and the error message is the one the failing case expects to see.
        properties.put(PropertyId.VC_WIDGET_ID.getPropertyId(), "CardInputWgt");
        properties.put(PropertyId.ERROR_MSG.getPropertyId(), "Invalid card number");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseWidgetView view = new BaseWidgetView(activity);
        view.setWidgetIdentifier("cardNumber");
        activity.setContentView(view);
        // Uses the same key as the identifier given to the view just above.
        view.setAppWidgetsProperties(Collections.singletonMap("cardNumber", properties));
        return (CardInputWidget) view.getWidgetView();
    }

    @Test
    public void typedNumberShowsNetworkAndOnlyConfiguredLengthsPass() {
        Map<String, String> properties = new HashMap<>();
        properties.put(PropertyId.CARD_LENGTHS.getPropertyId(), "15,16");
        properties.put(PropertyId.TEXT_FORMAT.getPropertyId(), "**** **** **** ****");
        CardInputWidget widget = cardWidget(properties);

        // Sixteen digits fill the four groups of the format exactly, so the text becomes four
        // blocks of four, and 16 is an allowed length.
        widget.getEdInputField().setText("4111111111111111");
        assertEquals("4111 1111 1111 1111", widget.getEdInputField().getText().toString());
        ImageView network = widget.findViewById(R.id.ivCardWidgetViewType);
        assertEquals(R.drawable.cardlogo_visa, shadowOf(network.getDrawable()).getCreatedFromResId());
        assertTrue(widget.validate(widget.getText()));

        // Fourteen digits are neither 15 nor 16, so validation fails and the error layout becomes
        // visible with the configured message. The logo still changes to follow the new start of
        // the number.
        widget.getEdInputField().setText("37144963539843");
        assertEquals(R.drawable.cardlogo_american, shadowOf(network.getDrawable()).getCreatedFromResId());
        assertFalse(widget.validate(widget.getText()));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.lytCardWidgetError).getVisibility());
        assertEquals("Invalid card number", ((TextView) widget.findViewById(R.id.tvCardWidgetError)).getText().toString());
    }

    @Test
    public void withoutCardLengthsTheSingleCardLengthPasses() {
        CardInputWidget widget = cardWidget(new HashMap<>());

        // With no lengths configured, a 16-digit number passes and a 12-digit one fails, so the
        // default allowed length includes 16 but not 12.
        assertTrue(widget.validate("4111111111111111"));
        assertFalse(widget.validate("411111111111"));
    }
}
