/*
 * Shows a countdown as a minutes:seconds label with a progress bar, set up from widget properties.
 * applyProperties reads the start seconds and calls setTime, which stores the duration, sets the
 * bar's maximum and builds a CountDownTimer that ticks once a second. The timer does not run until
 * startCountDown is called, and stopCountDown cancels it. Every tick goes through calculateTime,
 * which splits the remaining milliseconds into the hour, minute and second fields.
 * displayTextAndProgress then updates the label, and either the bar or, inside the warning window,
 * a TimerCallback alert. The same fields fill the "?" placeholder in the spoken description.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.TimerCallback;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

public class TimerWidget extends AbstractWidget {
    protected TextView tvCounterText, tvTimerTitle;
    static final int SECONDS = 0;
    static final int MINUTES = 1;
    static final int HOURS = 2;
    protected ProgressBar progressBar;
    /**
     * Remaining time as split by calculateTime: seconds and minutes each stay in 0–59 and hours
     * hold the rest. The label and getItemDescription read these fields.
     */
    private long mSeconds = 0;
    private long mMinutes = 0;
    private long mHours = 0;
    private long mMilliSeconds = 0;
    /**
     * Full duration given to setTime; initCounter builds every new CountDownTimer from it.
     */
    private long mActualMillis = 0;
    private CountDownTimer mCountDownTimer;
    private final int mShowMaxDigits = 1;
    /**
     * Each TimerWidget instance keeps its own description, which applyProperties sets.
     */
    private String itemDescription = "";
    /**
     * Receives warningTimeAlert calls and must be set through setInputWidgetInterface before the
     * countdown enters the warning window while the title is visible.
     */
    private TimerCallback timerCallback;
    /**
     * Whole seconds left as of the last tick, truncated by integer division; onFinish does not
     * update it.
     */
    long remainingTime;

    private CountDownTimerCallback mCallback;

    /**
     * Becomes true on the first tick rather than when start is called, and false on finish or
     * stopCountDown.
     */
    private boolean isTimerRunning = false;

    public TimerWidget(Context context, Map<String, String> properties, BaseFragment parentFragment) {
        super(context, properties, parentFragment);
    }

    /**
     * The argument is the total remaining seconds. With warningTime 10, 8 seconds left and the
     * title visible, warningTimeAlert(8) is called and the bar is left unchanged; otherwise the
     * bar is set to 8.
     */
    private void displayTextAndProgress(long seconds) {
        StringBuffer text = new StringBuffer();
        text.append(formatNumber(mMinutes)).append(':').append(formatNumber(mSeconds));
        tvCounterText.setText(text);
        if ((int) seconds <= warningTime && tvTimerTitle.getVisibility() == View.VISIBLE) {
            // update ui for the popup
            timerCallback.warningTimeAlert((int) seconds);
        } else {
            progressBar.setProgress((int) seconds);
        }
    }

    /**
     * Latches after the first announcement and is never reset, so a widget announces its time on
     * creation at most once.
     */
    private boolean startSpeak = false;

    /**
     * Builds a fresh timer with a one-second interval from mActualMillis but does not start it;
     * startCountDown does that.
     */
    private void initCounter() {
        mMilliSeconds = mActualMillis;
        mCountDownTimer = new CountDownTimer(mMilliSeconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                calculateTime(millisUntilFinished);
                // On the first tick only, and only if announcing on creation was enabled, the
                // description is spoken if no "?" is left after the time is filled in.
                if (!startSpeak && announceTimeOnCreation) {
                    startSpeak = true;
                    if (!getItemDescription().contains("?")) {
                        // Accessibility importance is raised only for the announcement and then
                        // restored, so the counter stays out of normal screen reader traversal, as
                        // getView set it.
                        tvCounterText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        tvCounterText.announceForAccessibility(getItemDescription());
                        tvCounterText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    }
                }
                isTimerRunning = true;
                if (mCallback != null) {
                    mCallback.onTick(millisUntilFinished);
                }
                remainingTime = (millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Shows 00:00 and passes 0 seconds on, which sets the bar to 0 or, when the title
                // is visible, sends a final warningTimeAlert(0).
                calculateTime(0);
                isTimerRunning = false;
                if (mCallback != null) {
                    mCallback.onFinish();
                }
            }

        };
    }

    /**
     * Pads 0–9 to two digits, so 7 becomes "07" while 42 stays "42"; negative values are not
     * padded.
     */
    private String formatNumber(long number) {
        if (number >= 0 && number < 10) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    /**
     * When true, applyProperties keeps the current secsInt instead of parsing the TIMER_SECS
     * property.
     */
    boolean isServerTime = false;

    /**
     * This method calculates hours, minutes, seconds for the text visible on the timer and displays it.
     *
     * @param milliSeconds total milliseconds for which timer is set
     */
    public void calculateTime(long milliSeconds) {
        // Example: 3,725,000 ms gives 3,725 s, then 62 min and 5 s, then 1 h and 2 min. The label
        // shows only minutes and seconds, "02:05".
        long totalSeconds = milliSeconds / 1000;
        mSeconds = totalSeconds;
        mMinutes = mSeconds / 60;
        mSeconds = mSeconds % 60;

        mHours = mMinutes / 60;
        mMinutes = mMinutes % 60;
        displayTextAndProgress(totalSeconds);
    }

    /**
     * Replaces every "?" with the spoken time, using message keys for the minute and second units;
     * the minute part is left out when minutes are 0. If the description is null, an empty string
     * is returned.
     */
    public String getItemDescription() {
        if (itemDescription != null) {
            if (mMinutes == 0) {
                return itemDescription.replace("?", mSeconds + AppUtils.getMessage(context, "13055"));
            }
            return itemDescription.replace("?", mMinutes + AppUtils.getMessage(context, "13054") + mSeconds + AppUtils.getMessage(context, "13055"));
        } else {
            return "";
        }
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    /**
     * Getter method to fetch the layout to be inflated on the parent layout.
     *
     * @return view for the timer widget
     */
    @Override
    protected View getView() {
        LayoutInflater inflater = getLayoutInflater();
        // Counter and title views are cached here and used by applyProperties and the tick
        // handlers.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.timer_widget, null);
        tvCounterText = view.findViewById(R.id.tvCounterText);
        tvTimerTitle = view.findViewById(R.id.tvTimerTitle);
        progressBar = view.findViewById(R.id.progressBar);
        // Both text views are hidden from accessibility, so the enclosing layout speaks the time
        // through the delegate below.
        tvCounterText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        tvTimerTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // The override does not call super, so the layout sends none of its own accessibility
        // events. Only gaining accessibility focus produces output, which is an announcement of
        // the current description.
        view.findViewById(R.id.timerLayout).setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                // only announce the remaining time when the layout gains accessibility focus
                if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    view.findViewById(R.id.timerLayout).announceForAccessibility(getItemDescription());
                }
            }
        });
        return view;
    }

    public boolean isTimerRunning() {
        return isTimerRunning;
    }

    /**
     * Sets the accessibility data for android accessibility services native screen readers like the Talkback for android
     */

    @Override
    protected void setAccessibilityData() {
        super.setAccessibilityData();
        // Resource names join vcId and widgetId so each label and bar can be identified
        // separately.
        setCustomResName(tvCounterText, "Label:" + vcId + widgetId);
        setCustomResName(progressBar, "ProgressBar:" + vcId + widgetId);
    }

    private boolean announceTimeOnCreation = false;

    /**
     * Has an effect only if set before the first tick, since that tick is the only one that checks
     * it.
     */
    public void setAnnounceTimerOnCreation(boolean announceTimerOnCreation) {
        announceTimeOnCreation = announceTimerOnCreation;
    }

    public void setCountDownTimerCallback(CountDownTimerCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Interface for the callback for countdown timer.
     */
    public interface CountDownTimerCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public void setInputWidgetInterface(TimerCallback timerCallback) {

        this.timerCallback = timerCallback;
    }

    /**
     * This method applies all the properties after the parsing is done.
     */
    @Override
    protected void applyProperties() {
        // super method to handle common properties
        super.applyProperties();
        // Setting properties
        // set typeface on Counter
        if (isPropertyConfigured(PropertyId.TIMER_FONT.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TIMER_FONT.getPropertyId()))) {
            // Each styling step runs only when its property is configured and non-empty.
            // Color.parseColor and Float.parseFloat throw on malformed values.
            tvCounterText.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.TIMER_FONT.getPropertyId())));
        }
        // set text color on Counter
        if (isPropertyConfigured(PropertyId.TIMER_FONT_COLOR.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TIMER_FONT_COLOR.getPropertyId()))) {
            tvCounterText.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TIMER_FONT_COLOR.getPropertyId())));
        }
        // set text size on Counter
        if (isPropertyConfigured(PropertyId.TIMER_FONT_SIZE.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TIMER_FONT_SIZE.getPropertyId()))) {
            String fontSize = getPropertyValue(PropertyId.TIMER_FONT_SIZE.getPropertyId());
            // The value is used as-is in scaled pixels.
            tvCounterText.setTextSize(Float.parseFloat(fontSize));
        }
        // set progress color on progressBar
        if (isPropertyConfigured(PropertyId.TIMER_PROGRESS_COLOR.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TIMER_PROGRESS_COLOR.getPropertyId()))) {

            String color = getPropertyValue(PropertyId.TIMER_PROGRESS_COLOR.getPropertyId());
            // One color tints the whole progress drawable with SRC_IN. Two comma-separated colors,
            // as in "#FF0000,#00FF00", become a top-left to bottom-right ring gradient, which
            // requires the drawable to be a RotateDrawable wrapping a GradientDrawable. Three or
            // more colors are ignored.
            String[] colors_list = color.split(",");

            if (colors_list.length == 1) {
                progressBar.getProgressDrawable().setColorFilter(Color.parseColor(color), android.graphics.PorterDuff.Mode.SRC_IN);
            } else if (colors_list.length == 2) {
                int[] colors = {Color.parseColor(colors_list[0]), Color.parseColor(colors_list[1])};
                RotateDrawable rotate = (RotateDrawable) progressBar.getProgressDrawable();
                GradientDrawable gradient = (GradientDrawable) rotate.getDrawable();
                if (gradient != null) {
                    gradient.setShape(GradientDrawable.RING);
                    gradient.setOrientation(GradientDrawable.Orientation.TL_BR);
                    gradient.setColors(colors);
                }
            }
        }
        progressBar.getLayoutParams().width = widthAdjustment("25");
        progressBar.getLayoutParams().height = heightAdjustment("25");
        // set secs
        if (isPropertyConfigured(PropertyId.TIMER_SECS.getPropertyId())) {
            String secs = getPropertyValue(PropertyId.TIMER_SECS.getPropertyId());
            try {
                if (!isServerTime) {
                    secsInt = Integer.parseInt(secs);
                }
            } catch (NumberFormatException nfe) {
                final String name = getClass().getName();
                String errorMessage = PropertyId.TIMER_SECS.getPropertyId() + " is not a valid number. ";

            }
            progressBar.setMax(secsInt);
            progressBar.setProgress(secsInt);
            setTime(secsInt * 1000);
        }
        if (isPropertyConfigured(PropertyId.ITEM_DESCRIPTION.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId()))) {

            // A trailing "?" is added so the spoken time follows the configured text; without a
            // description, the time comes first followed by a looked-up message.
            itemDescription = getPropertyValue(PropertyId.ITEM_DESCRIPTION.getPropertyId()) + " ?";

        } else {
            itemDescription = "? " + AppUtils.getMessage(getContext(), "13034");

        }
    }

    /**
     * Use to Set Time Up in milli = secs * 1000;
     *
     * @param millis time to count down, in milliseconds
     */
    public void setTime(final long millis) {

        // Stores the duration, builds a new timer, and immediately shows the full time on the
        // label and bar.
        mActualMillis = millis;
        mMilliSeconds = millis;

        progressBar.setMax((int) millis / 1000);

        initCounter();
        calculateTime(millis);

    }

    /**
     * secsInt is the default start in seconds. warningTime is compared with the remaining whole
     * seconds in displayTextAndProgress.
     */
    int secsInt = 30;
    int warningTime = 10;

    /**
     * Use to Start Timer
     */
    public void startCountDown() {
        if (mCountDownTimer != null) {
            // CountDownTimer.start always counts from the full duration, so starting again after
            // stopCountDown restarts rather than resumes.
            mCountDownTimer.start();
        }
    }

    /**
     * Use to Stop Timer
     */
    public void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            isTimerRunning = false;
        }
    }
}
