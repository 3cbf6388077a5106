/*
 * Tests countdown widgets by driving Robolectric's main looper clock. pass(n) advances the clock n
 * seconds and runs every task that falls due, so each second's tick happens in order. The first
 * test follows a TimerWidget from 75 seconds down to its finish callback. The second checks that a
 * TimerLabelWidget switches to its alternate colour once the time left reaches the warning window.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.networking.NetTestApplication;

import static com.i2c.mobile.base.widget.WidgetHost.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** B14: the timer widget counts its configured seconds down once a second to 00:00. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetTestApplication.class)
public class TimerWidgetTest {

    private WidgetHost host;

    @Before
    public void setUp() {
        host = new WidgetHost();
    }

    private static void pass(int seconds) {
        // idleFor advances the looper's fake clock by the duration and runs every task due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String counter(TimerWidget timer) {
        return ((TextView) timer.findViewById(R.id.tvCounterText)).getText().toString();
    }

    @Test
    public void countdownShowsTheTimeLeftAndEnds() {
        TimerWidget timer = host.widget("TimerWgt", id(PropertyId.TIMER_SECS), "75");
        // A one-element array lets the anonymous callback change the flag from inside, which it
        // could not do with a captured local.
        boolean[] finished = {false};
        timer.setCountDownTimerCallback(new TimerWidget.CountDownTimerCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        // 75 seconds is shown as 01:15 even before the countdown starts.
        assertEquals("01:15", counter(timer));

        timer.startCountDown();
        // After 20 of 75 seconds, 55 remain, which is shown as 00:55.
        pass(20);
        assertTrue(timer.isTimerRunning());
        assertEquals("00:55", counter(timer));

        // Another 60 seconds is more than the 55 left, so the countdown has ended at 00:00 and
        // onFinish has run.
        pass(60);
        assertEquals("00:00", counter(timer));
        assertFalse(timer.isTimerRunning());
        assertTrue(finished[0]);
    }

    @Test
    public void labelTimerTurnsToItsAlternateColourInTheWarningSeconds() {
        TimerLabelWidget timer = host.widget("TimerLabelWgt",
                id(PropertyId.TIMER_FONT_COLOR), "#000000",
                id(PropertyId.ALT_TIMER_FONT_COLOR), "#C8301D");
        TextView counterText = timer.findViewById(R.id.tvCounterText);

        // Starts 12 seconds with 5 warning seconds. After 4 seconds, 8 remain, which is outside
        // the warning window, so the colour has not changed.
        timer.startTimer(12, 5);
        pass(4);
        assertNotEquals(Color.parseColor("#C8301D"), counterText.getCurrentTextColor());

        pass(4);
        // After 8 seconds in total, 4 remain, which is inside the last 5, so the alternate colour
        // is shown.
        assertEquals("00:04", counterText.getText().toString());
        assertEquals(Color.parseColor("#C8301D"), counterText.getCurrentTextColor());
    }
}
