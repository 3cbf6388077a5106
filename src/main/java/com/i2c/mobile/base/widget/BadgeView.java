/*
 * Draws the badge as a rounded red text view with white centred text, hidden until show() makes it
 * visible. The first show() moves the target out of its parent into a new FrameLayout, adds the
 * badge over it, and puts the container at the target's old index with the target's old layout
 * params. Margins set before that are only stored and used at attach time; margins set afterwards
 * go straight onto the badge's FrameLayout params. hide() only changes visibility, so the
 * container stays in place.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A count bubble drawn over the top-right corner of a target view. The first show() puts the
 * target and the badge into one FrameLayout, in the target's place in its parent.
 */
public class BadgeView extends AppCompatTextView {

    private final View target;
    private final GradientDrawable background = new GradientDrawable();
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        // A radius far larger than any badge height makes both ends fully round, giving a pill or
        // circle.
        background.setCornerRadius(1000f);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // Converts 4 dp to pixels; at density 2 this is 8 px on each side.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setVisibility(View.GONE);
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        setBackground(background);
    }

    /**
     * Distance of the badge from the target's right and top edges, in pixels.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        // Before the first show() the badge has no FrameLayout parent, so the margins are only
        // kept for attachToTarget.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).setMargins(0, verticalMargin, horizontalMargin, 0);
            requestLayout();
        }
    }

    public void show() {
        attachToTarget();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void attachToTarget() {
        // A badge that already has a parent skips re-wrapping, so later show() calls only change
        // visibility. With no target, or one outside a ViewGroup, the badge is never placed.
        if (getParent() != null || target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // The index and params are read before removal so the container takes the target's exact
        // slot and size rules.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        container.addView(target);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        badgeParams.setMargins(0, verticalMargin, horizontalMargin, 0);
        container.addView(this, badgeParams);
        if (targetParams != null) {
            parent.addView(container, index, targetParams);
        } else {
            parent.addView(container, index);
        }
    }
}
