package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.view.View;

import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.listener.TimerCallback;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

/**
 * This is a class which represents the TimerLabel widget
 */
@SuppressWarnings("ALL")

public class TimerLabelWidget extends TimerWidget implements TimerCallback {

    /**
     * The Constructor
     *
     * @param context          : the application environment and activity
     * @param widgetProperties : properties are variables passed to the widget
     * @param fragment         : the widget's parent fragment
     */
    public TimerLabelWidget(Context context, Map<String, String> widgetProperties, BaseFragment fragment) {
        super(context, widgetProperties, fragment);
    }

    @Override
    protected void applyProperties() {
        // The title is shown after the parent's setup, whether or not a title message is
        // configured.
        super.applyProperties();
        tvTimerTitle.setVisibility(View.VISIBLE);
        //set text to timer title if present
        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId()) &&
                !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId()))) {
            String timerTitle = getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId());
            tvTimerTitle.setText(timerTitle);
        }

        // The progress ring is fixed at 35 by 35 design units, scaled per axis.
        progressBar.getLayoutParams().width = widthAdjustment("35");
        progressBar.getLayoutParams().height = heightAdjustment("35");
        setInputWidgetInterface(this);
    }

    /**
     * Inflate the widget layout
     *
     * @return :the widget view
     */
    @Override
    protected View getView() {
        return super.getView();
    }

    /**
     * Start count down on a certain time.
     *
     * @param timerInSeconds timer in seconds
     * @param warningInSec time after timer need to display warning message
     */
    public void startTimer(final int timerInSeconds, final int warningInSec) {
        // Negative arguments are ignored and the earlier values are kept. 90 seconds becomes
        // setTime(90000). The product is int arithmetic, so it fits only up to 2147483 seconds.
        if (warningInSec >= 0) {
            warningTime = warningInSec;
        }
        if (timerInSeconds >= 0) {
            secsInt = timerInSeconds;
            isServerTime = true;
            setTime(timerInSeconds * 1000);
        }
        // The countdown restarts even when no new time was given, using whatever time was set
        // before.
        setAnnounceTimerOnCreation(true);
        startCountDown();
    }

    /**
     * Handle the alternate color property for counter, progress bar and labels
     */
    public void waringTime() {
        // Each alternate colour applies only when its property is configured and not blank. Unset
        // parts keep their current colour.
        if (isPropertyConfigured(PropertyId.ALT_LABEL_FONT_COLOR.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ALT_LABEL_FONT_COLOR.getPropertyId()))) {
            String labelTextColor = getPropertyValue(PropertyId.ALT_LABEL_FONT_COLOR.getPropertyId());
            tvTimerTitle.setTextColor(Color.parseColor(labelTextColor));
        }

        if (isPropertyConfigured(PropertyId.ALT_TIMER_PROGRESS_COLOR.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ALT_TIMER_PROGRESS_COLOR.getPropertyId()))) {
            String progressColor = getPropertyValue(PropertyId.ALT_TIMER_PROGRESS_COLOR.getPropertyId());
            // One colour tints the ring. Two colours, "start,end", become a gradient. Three or
            // more are ignored.
            String[] progressColorArr = progressColor.split(",");
            if (progressColorArr.length == 1) {
                progressBar.getProgressDrawable().setColorFilter(Color.parseColor(progressColor), PorterDuff.Mode.SRC_IN);
            } else if (progressColorArr.length == 2) {
                int progressStartColor = Color.parseColor(progressColorArr[0]);
                int progressEndColor = Color.parseColor(progressColorArr[1]);
                final int[] bgGradientColors = new int[]{progressStartColor, progressEndColor};
                // The gradient path requires the progress drawable to be a RotateDrawable wrapping
                // a GradientDrawable, or the casts throw ClassCastException.
                GradientDrawable bg = (GradientDrawable) ((RotateDrawable) progressBar.getProgressDrawable()).getDrawable();
                if (bg != null) {
                    bg.setShape(GradientDrawable.RING);
                    bg.setOrientation(GradientDrawable.Orientation.TL_BR);
                    bg.setColors(bgGradientColors);
                }

            }
        }

        if (isPropertyConfigured(PropertyId.ALT_TIMER_FONT_COLOR.getPropertyId())
                && !AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.ALT_TIMER_FONT_COLOR.getPropertyId()))) {
            String timerTextColor = getPropertyValue(PropertyId.ALT_TIMER_FONT_COLOR.getPropertyId());
            tvCounterText.setTextColor(Color.parseColor(timerTextColor));
        }
    }


    /**
     * Set the warning color on the progress bar and labels and update the progress
     *
     * @param millisUntilFinished
     */
    public void warningTime(long millisUntilFinished) {
        // Fixed red overrides any configured alternate colours. Progress is set in milliseconds,
        // so the bar's maximum must use the same unit.
        progressBar.getProgressDrawable().setColorFilter(Color.RED,  PorterDuff.Mode.SRC_IN);
        tvCounterText.setTextColor(Color.RED);
        tvTimerTitle.setTextColor(Color.RED);
        progressBar.setProgress((int) millisUntilFinished);
    }

    /**
     * implementation of timer callback to update the progress bar and alternate property color
     *
     * @param millisUntilFinished
     */
    @Override
    public void warningTimeAlert(long millisUntilFinished) {
        // Alternate colours are reapplied on every callback before the progress is updated.
        waringTime();
        progressBar.setProgress((int) millisUntilFinished);
    }
}
