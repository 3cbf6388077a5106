package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.i2c.mobile.base.util.AppUtils;

import java.util.Arrays;

/**
 * Draws each score value as rotated text around a half circle, lowest value at one end and highest
 * at the other.
 */
@SuppressWarnings("ALL")
class TextViewPoints extends View {

    private final Context context;
    float[] creditScoreList;
    private final float textViewMargin;
    private final float scoreTextSize ;
    private final String scoreTextColor;
    private final String scoreTextFont;
    private Paint mBlackPaint;
    private int radius;

    /**
     * The Constructor
     *
     * @param context             : the application environment and activity
     * @param creditScore         : credit score list
     * @param textViewMargin      : left or right margin of text view
     * @param scoreTextSize       : score text size
     * @param scoreTextColor      : score text color
     * @param scoreTextFont       : score text font
     */
    public TextViewPoints(Context context, float[] creditScore, float textViewMargin, float scoreTextSize, String scoreTextColor, String scoreTextFont) {
        super(context);
        this.context = context;
        // Copied so later changes to the caller's array do not move the labels.
        this.creditScoreList = Arrays.copyOf(creditScore, creditScore.length);
        this.textViewMargin = textViewMargin;
        this.scoreTextSize = scoreTextSize;
        this.scoreTextColor = scoreTextColor;
        this.scoreTextFont = scoreTextFont;
    }

    /**
     * Method to set position of text view on canvas
     *
     * @param canvas
     * @param point
     * @param minimumValue
     * @param maximumValue
     */
    private void setTextAngles(Canvas canvas, int point, float minimumValue, float maximumValue) {
        // The range comes from the first and last list entries, so the list must be ascending with
        // distinct ends. Equal ends divide by zero. For 300..850, point 575 gives percent 0.5 and
        // rotationAngle 180.
        float percent = ((float) point - minimumValue) / (maximumValue - minimumValue);
        // The first label is offset by -5 and every other label by 15 before the position is
        // computed.
        float percentAngle = minimumValue == point ? -5 : 15;
        float secondAngle = ((float) point - percentAngle - minimumValue) / (maximumValue - minimumValue);

        int side = this.radius;
        float padding = textViewMargin;

        float rotationAngle = 90 + 180 * percent;
        // angle in radians
        float sinAngle = (float) (0.0174533 * (90 + 180 * secondAngle));

        float cx = (float) (side - (side - padding) * Math.sin(sinAngle));
        float cy = (float) (side + (side - padding) * Math.cos(sinAngle));
        // The top label is lifted by one text height.
        if (point == maximumValue) {
            cy = cy - scoreTextSize;
        }

        canvas.save();
        canvas.rotate(rotationAngle - 180, cx, cy);
        canvas.drawText(String.valueOf(point), cx, cy, mBlackPaint);
        canvas.restore();
    }

    /**
     * Method to re-draw the chart
     *
     * @param canvas : reference of canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Radius and paint are computed once, at the first draw when the measured size is known. A
        // later resize does not update the radius.
        if (mBlackPaint == null) {
            radius = Math.min(this.getMeasuredWidth() / 2, this.getMeasuredHeight() / 2);
            mBlackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBlackPaint.setColor(Color.parseColor(scoreTextColor));
            mBlackPaint.setTextSize(scoreTextSize);
            mBlackPaint.setTypeface(AppUtils.loadTypeface(context, scoreTextFont));
        }
        for (float point : creditScoreList) {
            // The cast truncates, so 579.9 is drawn as 579.
            setTextAngles(canvas, (int) point, creditScoreList[0], creditScoreList[creditScoreList.length - 1]);
        }
    }
}
