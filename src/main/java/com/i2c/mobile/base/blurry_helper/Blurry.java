/*
 * Builds the overlay by drawing the group into a full-size bitmap, shrinking it by the sampling
 * factor, blurring it with BlurKit and painting the tint over it, then adding it as a clickable
 * ImageView child that fills the group. Composer only collects settings until onto runs, and
 * delete and addOverlay both find the overlay through the TAG view tag.
 */
package com.i2c.mobile.base.blurry_helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.alterac.blurkit.BlurKit;

/**
 * Lays a blurred, tinted copy of a view group's current look over it (behind a dialog), and
 * removes it again: Blurry.with(ctx).color(c).radius(r).sampling(s).async().onto(group), then
 * Blurry.delete(group).
 */
public final class Blurry {

    private static final String TAG = Blurry.class.getSimpleName();

    private Blurry() {
    }

    public static Composer with(Context context) {
        return new Composer(context);
    }

    /**
     * Removes the blurred overlay of the group, if any.
     */
    public static void delete(ViewGroup target) {
        if (target == null) {
            return;
        }
        View overlay = target.findViewWithTag(TAG);
        if (overlay != null) {
            target.removeView(overlay);
        }
    }

    public static class Composer {
        private final Context context;
        /**
         * Defaults: a transparent tint leaves the blur unchanged, sampling 1 keeps full size, and
         * with async off the overlay is built at once.
         */
        private int color = Color.TRANSPARENT;
        private int radius = 25;
        private int sampling = 1;
        private boolean async;

        Composer(Context context) {
            this.context = context;
        }

        public Composer color(int color) {
            this.color = color;
            return this;
        }

        /**
         * Blur radius in (sampled) pixels; higher blurs more.
         */
        public Composer radius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Down-scaling factor applied before blurring; higher blurs more.
         */
        public Composer sampling(int sampling) {
            // Clamped to at least 1 because addOverlay divides the size by it; 0 or -3 become 1.
            this.sampling = Math.max(1, sampling);
            return this;
        }

        /**
         * Builds the overlay once the group's current frame has been laid out.
         */
        public Composer async() {
            this.async = true;
            return this;
        }

        public void onto(final ViewGroup target) {
            if (target == null) {
                return;
            }
            if (async) {
                // Posting runs the build later on the group's message queue, giving a
                // just-attached group the chance to be laid out; run at once on an unmeasured
                // group, addOverlay sees a size of 0 and adds nothing.
                target.post(() -> addOverlay(target));
            } else {
                addOverlay(target);
            }
        }

        private void addOverlay(ViewGroup target) {
            // Removing the old overlay first keeps it out of the capture below and stops overlays
            // from stacking on repeated calls.
            delete(target);
            int width = target.getWidth();
            int height = target.getHeight();
            if (width <= 0 || height <= 0) {
                return;
            }
            Bitmap capture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            target.draw(new Canvas(capture));
            // For 1080 x 1920 with sampling 4 the bitmap is 270 x 480; Math.max keeps at least 1
            // pixel, and the mutable copy lets the blur and the tint canvas write into it.
            Bitmap sampled = Bitmap.createScaledBitmap(capture, Math.max(1, width / sampling),
                    Math.max(1, height / sampling), true).copy(Bitmap.Config.ARGB_8888, true);
            BlurKit.init(context);
            BlurKit.getInstance().blur(sampled, radius);
            new Canvas(sampled).drawColor(color);

            ImageView overlay = new ImageView(context);
            overlay.setTag(TAG);
            // FIT_XY stretches the small bitmap back over the whole group.
            overlay.setScaleType(ImageView.ScaleType.FIT_XY);
            overlay.setImageDrawable(new BitmapDrawable(context.getResources(), sampled));
            // Clickable, so touches land on the overlay rather than on the views beneath it.
            overlay.setClickable(true);
            target.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
