// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served: only the members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Maps chart values to pixels: the visible x range spans the content width and the y range the
 * content height, y growing upwards.
 */
public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        xMin = xChartMin;
        xRange = deltaX == 0f ? 1f : deltaX;
        yMin = yChartMin;
        yRange = deltaY == 0f ? 1f : deltaY;
    }

    public float getPixelX(float x) {
        return mViewPortHandler.contentLeft() + (x - xMin) / xRange * mViewPortHandler.contentWidth();
    }

    public float getPixelY(float y) {
        return mViewPortHandler.contentBottom() - (y - yMin) / yRange * mViewPortHandler.contentHeight();
    }

    public float getValueX(float pixelX) {
        return xMin + (pixelX - mViewPortHandler.contentLeft()) / mViewPortHandler.contentWidth() * xRange;
    }

    /**
     * Converts x, y pairs in place.
     */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = getPixelX(pts[i]);
            pts[i + 1] = getPixelY(pts[i + 1]);
        }
    }

    /**
     * Converts a rectangle given in values (top is the larger y) in place.
     */
    public void rectValueToPixel(RectF r) {
        float left = getPixelX(r.left);
        float right = getPixelX(r.right);
        float top = getPixelY(r.top);
        float bottom = getPixelY(r.bottom);
        r.set(left, Math.min(top, bottom), right, Math.max(top, bottom));
    }
}
