/*
 * getView creates a determinate horizontal ProgressBar with a maximum of 100 and sets its height.
 * applyProperties then replaces its progress drawable with a two-layer track and fill.
 * applyProperties uses progressBar, so it needs getView to have run first. Colours default to a
 * light grey track and a green fill when they are not configured.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

/**
 * A horizontal bar showing progress from 0 to 100. TRACK_COLOR colours the empty track,
 * TRACK_COLOR_ACTIVE the filled part, LINE_HEIGHT sets the height in design units.
 */
public class ProgressBarWidget extends AbstractWidget {

    private static final String DEFAULT_TRACK_COLOR = "#E0E0E0";
    private static final String DEFAULT_PROGRESS_COLOR = "#449A69";
    private static final String DEFAULT_HEIGHT = "4";

    private ProgressBar progressBar;

    public ProgressBarWidget(Context context, Map<String, String> properties, BaseFragment parentFragment) {
        super(context, properties, parentFragment);
    }

    @Override
    protected View getView() {
        // This style attribute gives the flat horizontal bar rather than the spinning circle.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        String height = isPropertyConfigured(PropertyId.LINE_HEIGHT.getPropertyId()) ? getPropertyValue(PropertyId.LINE_HEIGHT.getPropertyId()) : DEFAULT_HEIGHT;
        // Without LINE_HEIGHT, the design height "4" goes through the same heightAdjustment as a
        // configured value.
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightAdjustment(height)));
        setCustomResName(progressBar, "ProgressBar:" + vcId + widgetId);
        return progressBar;
    }

    @Override
    protected void applyProperties() {
        super.applyProperties();
        String trackColor = isPropertyConfigured(PropertyId.TRACK_COLOR.getPropertyId()) ? getPropertyValue(PropertyId.TRACK_COLOR.getPropertyId()) : DEFAULT_TRACK_COLOR;
        String progressColor = isPropertyConfigured(PropertyId.TRACK_COLOR_ACTIVE.getPropertyId()) ? getPropertyValue(PropertyId.TRACK_COLOR_ACTIVE.getPropertyId()) : DEFAULT_PROGRESS_COLOR;
        // An unconfigured radius is 0, which gives square corners on both layers.
        float radius = isPropertyConfigured(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()) ? AppUtils.percentWidth(getPropertyValue(PropertyId.CONTAINER_CORNER_RADIUS.getPropertyId()), context) : 0;

        GradientDrawable track = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, whether
        // configured or not.
        track.setColor(Color.parseColor(trackColor));
        track.setCornerRadius(radius);
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(Color.parseColor(progressColor));
        fill.setCornerRadius(radius);
        // ProgressBar sets the clip level to progress/max × 10000. Progress 25 gives level 2500,
        // so the fill shows the first quarter of the width from the start edge.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL)});
        // These ids tell ProgressBar which layer is the track and which layer gets the progress
        // level.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(layers);
    }

    /**
     * @param progress 0 to 100; values outside are clamped by the bar
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public int getProgress() {
        return progressBar.getProgress();
    }
}
