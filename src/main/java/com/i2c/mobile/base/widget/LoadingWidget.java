/*
 * Shows a loading indicator made of an optional message and four circle views that fade in and out
 * with staggered start times. getView inflates the layout and binds the views, and applyProperties
 * then uses them. It styles the message, sizes and tints the circles, and starts the animation.
 * show and hide restart or clear the animations and toggle visibility.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

public class LoadingWidget extends AbstractWidget {
    /**
     * Number of circles bound in getView; the loops and the last-circle index rely on it matching
     * the four views found there.
     */
    private static final int TOTAL_SHAPES = 4;

    private TextView tvLoadingMessage;
    private View[] circles;

    public LoadingWidget(Context context, Map<String, String> properties, BaseFragment parentFragment) {
        super(context, properties, parentFragment);
    }

    @Override
    protected void applyProperties() {
        super.applyProperties();

        if (isPropertyConfigured(PropertyId.FONT_NAME.getPropertyId())) {
            tvLoadingMessage.setTypeface(AppUtils.loadTypeface(context,
                    getPropertyValue(PropertyId.FONT_NAME.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.FONT_SIZE.getPropertyId())) {
            tvLoadingMessage.setTextSize(textSizeAdjustment(PropertyId.FONT_SIZE.getPropertyId()));
        }

        if (isPropertyConfigured(PropertyId.LBL_MSG_ID.getPropertyId())) {
            String message = getPropertyValue(PropertyId.LBL_MSG_ID.getPropertyId());

            // The message is hidden when the property is missing or its value is empty.
            if (TextUtils.isEmpty(message)) {
                tvLoadingMessage.setVisibility(View.GONE);
            } else {
                tvLoadingMessage.setText(message);
            }
        } else {
            tvLoadingMessage.setVisibility(View.GONE);
        }

        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            tvLoadingMessage.setTextColor(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR.getPropertyId())));
        }

        // Sizes pass through heightAdjustment so that spacing scales with the screen.
        tvLoadingMessage.setPadding(0, heightAdjustment("30"), 0, 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(heightAdjustment("9"), heightAdjustment("9"));
        // The first three circles share one params object with a gap on the right. The last circle
        // needs a separate object, because changing the shared one would also remove the gap from
        // the others.
        params.setMargins(0, 0, heightAdjustment("9"), 0);

        for (int i = 0; i < TOTAL_SHAPES - 1; i++) {
            circles[i].setLayoutParams(params);
        }

        params = new LinearLayout.LayoutParams(heightAdjustment("9"), heightAdjustment("9"));
        params.setMargins(0, 0, 0, 0);
        circles[TOTAL_SHAPES - 1].setLayoutParams(params);

        if (isPropertyConfigured(PropertyId.LOADING_COLOR.getPropertyId())) {
            for (int i = 0; i < TOTAL_SHAPES; i++) {
                // mutate keeps the tint from spreading to other views that share the same
                // drawable.
                circles[i].getBackground().mutate().setTint(Color.parseColor(getPropertyValue(PropertyId.LOADING_COLOR.getPropertyId())));
            }
        }

        setupLoadingAnimations();
    }

    @Override
    protected View getView() {
        View view = getLayoutInflater().inflate(R.layout.loading_widget, null);

        tvLoadingMessage = (TextView) view.findViewById(R.id.LoadingIndicator);

        circles = new View[TOTAL_SHAPES];
        circles[0] = view.findViewById(R.id.circle1);
        circles[1] = view.findViewById(R.id.circle2);
        circles[2] = view.findViewById(R.id.circle3);
        circles[3] = view.findViewById(R.id.circle4);

        return view;
    }

    public void hide() {
        stopAnimation();
        this.setVisibility(View.GONE);
    }

    @Override
    protected void setAccessibilityData() {
        super.setAccessibilityData();

        setCustomResName(tvLoadingMessage, "Label:" + vcId + widgetId);
    }

    public void show() {
        startAnimation();
        this.setVisibility(View.VISIBLE);
    }

    private void setupLoadingAnimations() {
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        // Each circle starts 100 ms after the previous one, the first 100 ms from now, so the
        // fades run as a wave.
        for (int i = 0; i < TOTAL_SHAPES; i++) {
            Animation fadeInOut = AnimationUtils.loadAnimation(context, R.anim.fade_in_out);
            currentTime += 100;
            fadeInOut.setStartTime(currentTime);

            circles[i].setAnimation(fadeInOut);
        }
    }

    /**
     * Starts the shapes animation
     */
    public void startAnimation() {
        setupLoadingAnimations();
    }

    /**
     * Stops the shapes animation
     */
    public void stopAnimation() {
        for (int i = 0; i < TOTAL_SHAPES; i++) {
            // Clearing the animation on each circle stops the fade.
            circles[i].setAnimation(null);
        }
    }
}
