/*
 * Builds display widgets (labels, buttons, a slider and the HTML widget) from property maps
 * through a BaseWidgetView tied to a stub fragment. It then checks the text they render and how
 * they react to touches. setUp gives the fragment a proxy callback whose only real answer is
 * getWidgetSharedData, read from the sharedData map, which is how placeholder values reach the
 * HTML widget. The touch tests send raw down, move and up events and idle the main looper so that
 * posted work runs.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.FrameworkTestApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.databases.WidgetProperties;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.BaseModuleContainerCallback;
import com.i2c.mobile.base.model.KeyValuePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * B12: display widgets built from their properties: labels (HTML, amounts, masking), buttons and
 * the HTML widget with $placeholder$ values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkTestApplication.class)
public class DisplayWidgetsTest {

    private AppCompatActivity activity;
    private BaseFragment fragment;
    /**
     * Holds the values the proxy callback returns for getWidgetSharedData, keyed by placeholder
     * such as $name$.
     */
    private final Map<String, String> sharedData = new HashMap<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An empty anonymous subclass is enough here, because its activity and callback fields are
        // set directly instead of attaching it.
        fragment = new BaseFragment() {
        };
        fragment.activity = activity;
        // Any boolean method answers false, since a null could not be unboxed to boolean; every
        // other method except getWidgetSharedData answers null.
        fragment.baseModuleCallBack = (BaseModuleContainerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BaseModuleContainerCallback.class}, (proxy, method, args) ->
                        "getWidgetSharedData".equals(method.getName()) ? sharedData.get((String) args[0])
                                : method.getReturnType() == boolean.class ? false : null);
    }

    /** Builds the widget as a screen does: a BaseWidgetView given its row of properties. */
    private AbstractWidget widget(String widgetId, String... propertyPairs) {
        Map<String, String> properties = new HashMap<>();
        properties.put(PropertyId.VC_WIDGET_ID.getPropertyId(), widgetId);
        for (int i = 0; i < propertyPairs.length; i += 2) {
            properties.put(propertyPairs[i], propertyPairs[i + 1]);
        }
        BaseWidgetView view = new BaseWidgetView(activity);
        view.setWidgetIdentifier("wgt");
        activity.setContentView(view);
        // Passing the fragment lets the widget reach the stub callback and its shared data.
        view.setAppWidgetsProperties(Collections.singletonMap("wgt", properties), fragment);
        return view.getWidgetView();
    }

    private static String id(PropertyId propertyId) {
        return propertyId.getPropertyId();
    }

    private static TextView labelText(LabelWidget label) {
        // The label's text is its first child view, which is an HtmlTextView when the field type
        // is Html.
        return (TextView) label.getChildAt(0);
    }

    @Test
    public void htmlLabelRendersItsMarkup() {
        LabelWidget label = (LabelWidget) widget("LabelWgt", id(PropertyId.FIELD_TYPE), "Html",
                id(PropertyId.LBL_MSG_ID), "Pay <b>now</b>");

        assertTrue(labelText(label) instanceof HtmlTextView);
        // Tags are rendered rather than shown, so only the plain text remains, and later setText
        // calls are rendered the same way.
        assertEquals("Pay now", labelText(label).getText().toString());
        label.setText("Paid <i>today</i>");
        assertEquals("Paid today", labelText(label).getText().toString());
    }

    @Test
    public void amountLabelFillsTheDisplayFormatWithSymbolCodeAndLeadingMinus() {
        LabelWidget label = (LabelWidget) widget("LabelWgt", id(PropertyId.FIELD_TYPE), "Amount",
                id(PropertyId.AMOUNT_DISPLAY_FRMT), "$amount $code",
                id(PropertyId.SHOW_CURRENCY_SYMBOL), "1", id(PropertyId.CURRENCY_CODE_OPTS), "code");

        // With the format $amount $code, the symbol shown and the code option set, -1234.5 becomes
        // "- $1,234.50 USD". The minus moves to the front, the amount gets grouping and two
        // decimals with the symbol before it, and $code is filled with USD.
        label.setAmountText("USD", "$", "-1234.5");

        assertEquals("- $1,234.50 USD", labelText(label).getText().toString());
    }

    @Test
    public void maskedLabelShowsOnlyTheLastFourCharacters() {
        LabelWidget label = (LabelWidget) widget("LabelWgt", id(PropertyId.MASKING_TYPE), "last4Chars");

        // last4Chars replaces everything before the last four characters with one bullet and a
        // space.
        label.setText("4111111111111234");

        assertEquals("\u2022 1234", labelText(label).getText().toString());
    }

    @Test
    public void buttonShowsItsTitleAndReportsOneClickPerTap() {
        ButtonWidget button = (ButtonWidget) widget("ButtonWgt", id(PropertyId.BTN_MSG_ID), "Pay",
                id(PropertyId.BG_COLOR), "#1976D2", id(PropertyId.BORDER_WIDTH), "1",
                id(PropertyId.BORDER_COLOR), "#0D47A1");
        List<View> clicks = new ArrayList<>();
        button.setTouchListener(clicks::add);

        View touchArea = button.findViewById(R.id.btn_widget);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a single tap on the inner button
        // view.
        touchArea.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        touchArea.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));

        assertEquals("Pay", button.getText());
        // The listener receives the ButtonWidget itself, once for the single tap.
        assertEquals(Collections.singletonList(button), clicks);
    }

    @Test
    public void buttonDisabledByItsClickStaysDisabled() {
        ButtonWidget button = (ButtonWidget) widget("ButtonWgt", id(PropertyId.BTN_MSG_ID), "Pay",
                id(PropertyId.BG_COLOR), "#1976D2");
        List<View> clicks = new ArrayList<>();
        button.setTouchListener(view -> {
            clicks.add(view);
            button.setEnable(false);
        });

        View touchArea = button.findViewById(R.id.btn_widget);
        // Two taps are sent with two seconds of idling after each. The listener disables the
        // button on the first tap, so the second must not reach it.
        for (int tap = 0; tap < 2; tap++) {
            long now = SystemClock.uptimeMillis();
            touchArea.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            touchArea.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }

        assertEquals(1, clicks.size());
    }

    @Test
    public void sliderReleasedEarlySlidesBackAndATouchFurtherAlongTheTrackLeavesIt() {
        AbstractWidget slider = widget("SliderButtonWgt");
        // Idling lets the layout pass run, so the thumb and track have real widths before touch
        // positions are computed from them.
        shadowOf(Looper.getMainLooper()).idle();
        View thumb = slider.findViewById(R.id.slideBtnContainer);
        float start = thumb.getWidth() / 2f;
        float farAlong = slider.getWidth() - thumb.getWidth();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The thumb is pressed at its centre, dragged one thumb width and released well short of
        // the far end.
        float[] xs = {start, start + thumb.getWidth(), start + thumb.getWidth()};
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, actions[i], xs[i], 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This is where the thumb rests after sliding back; it must be left of the first touch and
        // stay there through the later touch.
        float rest = thumb.getX();

        // This second touch starts far along the track rather than on the thumb, and the thumb
        // must not follow it.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_DOWN, farAlong, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 2050, MotionEvent.ACTION_MOVE, farAlong, 5, 0));

        assertTrue(rest < start);
        assertEquals(rest, thumb.getX(), 0f);
    }

    @Test
    public void htmlWidgetFillsPlaceholdersAndHandsLinkTapsToItsCallback() {
        // Placeholder keys keep their dollar signs, matching how they are written in the message.
        sharedData.put("$name$", "Ann");
        HTMLWidget html = (HTMLWidget) widget("HtmlWgt", id(PropertyId.REPLACE_PLACEHOLDER), "1",
                id(PropertyId.LBL_MSG_ID), "Hello $name$, read the <a href=\"https://bank.example/terms\">terms</a>");
        List<KeyValuePair> fetched = new ArrayList<>();
        // The listener collects the key-value pairs the widget hands over when a link is tapped.
        html.initData(null, fetched::addAll);

        TextView text = html.findViewById(R.id.lblInfo);
        assertEquals("Hello Ann, read the terms", text.getText().toString());
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Tapping the only link yields a URL pair with the href, then a TITLE pair with the link
        // text, in that order.
        links[0].onClick(text);

        assertEquals("URL", fetched.get(0).getKey());
        assertEquals("https://bank.example/terms", fetched.get(0).getValue());
        assertEquals("TITLE", fetched.get(1).getKey());
        assertEquals("terms", fetched.get(1).getValue());
    }

    @Test
    public void buttonWithAnIdentifierTakesItsTextFromTheGivenEntries() {
        // The attribute set gives the button the identifier payBtn, which matches the WidgetInfo
        // below; initializeProperties then applies its BUTTON property value as the text.
        BaseButton button = new BaseButton(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.widget_identifier, "payBtn").build());
        button.setWidgetInfo(Collections.singletonList(new WidgetProperties.WidgetInfo("payBtn",
                new WidgetProperties.WidgetPropertyInfo(id(PropertyId.BUTTON), "Pay", "text"))));
        button.initializeProperties();
        assertEquals("Pay", button.getText().toString());
    }
}
