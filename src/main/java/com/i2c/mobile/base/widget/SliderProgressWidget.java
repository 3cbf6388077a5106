/*
 * A percentage slider widget: getView builds a vertical layout with the value label above the
 * SeekBar, and applyProperties then sets the maximum, the tints and the label style from the
 * widget properties. applyProperties uses the seek bar and label created in getView, so getView
 * must have run first. onProgressChanges keeps the value in currentProgress and moves the label.
 * The screen calls it for each change, and applyProperties calls it once for the starting value.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

/**
 * A seek bar for a percentage, with the chosen value shown above the thumb. The screen owns the
 * seek bar's listener and reports each change through {@link #onProgressChanges(int)}.
 * MAX_VALUE sets the maximum (default 100); THUMB_COLOR, TRACK_COLOR and TRACK_COLOR_ACTIVE the
 * colours; TEXT_COLOR and FONT_SIZE the value text.
 */
public class SliderProgressWidget extends AbstractWidget {

    /**
     * Used when MAX_VALUE is not configured or AppUtils.isAllDigits rejects its value.
     */
    private static final int DEFAULT_MAX = 100;

    private SeekBar seekBar;
    private TextView progressLabel;
    private int currentProgress;

    public SliderProgressWidget(Context context, Map<String, String> properties, BaseFragment parentFragment) {
        super(context, properties, parentFragment);
    }

    @Override
    protected View getView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        progressLabel = new TextView(context);
        seekBar = new SeekBar(context);
        layout.addView(progressLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setCustomResName(seekBar, "Slider:" + vcId + widgetId);
        return layout;
    }

    @Override
    protected void applyProperties() {
        super.applyProperties();
        int max = DEFAULT_MAX;
        // The value is parsed only after the digits check, so a value such as "50%" leaves the
        // maximum at 100.
        if (isPropertyConfigured(PropertyId.MAX_VALUE.getPropertyId()) && AppUtils.isAllDigits(getPropertyValue(PropertyId.MAX_VALUE.getPropertyId()))) {
            max = Integer.parseInt(getPropertyValue(PropertyId.MAX_VALUE.getPropertyId()));
        }
        seekBar.setMax(max);
        // Each colour goes through Color.parseColor, which throws IllegalArgumentException for a
        // string it cannot read.
        if (isPropertyConfigured(PropertyId.THUMB_COLOR.getPropertyId())) {
            seekBar.setThumbTintList(ColorStateList.valueOf(Color.parseColor(getPropertyValue(PropertyId.THUMB_COLOR.getPropertyId()))));
        }
        if (isPropertyConfigured(PropertyId.TRACK_COLOR.getPropertyId())) {
            seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor(getPropertyValue(PropertyId.TRACK_COLOR.getPropertyId()))));
        }
        if (isPropertyConfigured(PropertyId.TRACK_COLOR_ACTIVE.getPropertyId())) {
            seekBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(getPropertyValue(PropertyId.TRACK_COLOR_ACTIVE.getPropertyId()))));
        }
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            progressLabel.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
            progressLabel.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
        }
        // Shows the label for the seek bar's current progress right away, before any change is
        // reported.
        onProgressChanges(seekBar.getProgress());
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Keeps the value and moves the "n%" text over the thumb.
     */
    public void onProgressChanges(int progress) {
        // Stored before the posted block runs, so that block reads the latest value even if
        // several changes come in before it.
        currentProgress = progress;
        progressLabel.setText(progress + "%");
        // Posted so the widths are read after layout; before the first layout both views report a
        // width of 0.
        progressLabel.post(() -> {
            int trackWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
            // Example: seek bar width 500, padding 20 on each side, track 460, max 100, progress
            // 25 gives thumbX = 20 + 460 × 0.25 = 135. A max of 0 puts the thumb at the left
            // padding instead of dividing by zero.
            float thumbX = seekBar.getPaddingLeft() + trackWidth * (seekBar.getMax() == 0 ? 0f : (float) currentProgress / seekBar.getMax());
            // The label is centred on the thumb, and clamped at 0 so it never starts left of the
            // layout. A 40-wide label at thumbX 135 moves by 115; at thumbX 10 it moves by 0.
            progressLabel.setTranslationX(Math.max(0, thumbX - progressLabel.getWidth() / 2f));
        });
    }
}
