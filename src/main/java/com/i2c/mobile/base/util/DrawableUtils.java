package com.i2c.mobile.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawable helpers: tinting and drawing to a bitmap.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * Returns a tinted copy of drawable in the given colour; the original drawable, which may be
     * shared with other views, keeps its look. A null drawable gives null.
     */
    public static Drawable tintDrawable(Context context, Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        Drawable copy = state != null ? state.newDrawable().mutate() : drawable.mutate();
        copy.setBounds(drawable.getBounds());
        Drawable wrapped = DrawableCompat.wrap(copy);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Draws a (vector) drawable at its intrinsic size into a new bitmap; a drawable without an
     * intrinsic size is drawn at 1x1.
     */
    public static Bitmap vectorToBitmap(Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
