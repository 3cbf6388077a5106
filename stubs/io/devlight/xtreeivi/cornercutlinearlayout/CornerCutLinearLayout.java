// Stand-in for io.devlight.xtreeivi:cornercutlinearlayout's CornerCutLinearLayout (not served by the registry): a LinearLayout drawing a custom shadow behind its content.
package io.devlight.xtreeivi.cornercutlinearlayout;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CornerCutLinearLayout extends LinearLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF contentRect = new RectF();
    private float customShadowRadius;
    private int customShadowColor = Color.TRANSPARENT;
    private float customShadowOffsetDx;
    private float customShadowOffsetDy;
    private boolean customShadowAutoPaddingEnabled = true;
    private boolean couldDrawCustomShadowOverUserDefinedPadding;

    public CornerCutLinearLayout(Context context) {
        this(context, null);
    }

    public CornerCutLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    public void setCustomShadowRadius(float radius) {
        customShadowRadius = radius;
        updateShadow();
    }

    public void setCustomShadowColor(int color) {
        customShadowColor = color;
        updateShadow();
    }

    public void setCustomShadowOffsetDx(float dx) {
        customShadowOffsetDx = dx;
        updateShadow();
    }

    public void setCustomShadowOffsetDy(float dy) {
        customShadowOffsetDy = dy;
        updateShadow();
    }

    /** When enabled, the padding is set so the whole shadow (radius plus offset) fits inside the view. */
    public void setCustomShadowAutoPaddingEnabled(boolean enabled) {
        customShadowAutoPaddingEnabled = enabled;
        updateShadow();
    }

    /** The shadow lies in the padding around the content; with a padding set by the user it is drawn only when this is true. */
    public void setCouldDrawCustomShadowOverUserDefinedPadding(boolean could) {
        couldDrawCustomShadowOverUserDefinedPadding = could;
        invalidate();
    }

    private void updateShadow() {
        shadowPaint.setColor(customShadowColor);
        shadowPaint.setMaskFilter(customShadowRadius > 0 ? new BlurMaskFilter(customShadowRadius, BlurMaskFilter.Blur.NORMAL) : null);
        if (customShadowAutoPaddingEnabled) {
            int r = (int) Math.ceil(customShadowRadius);
            setPadding(r + (int) Math.max(0, -customShadowOffsetDx), r + (int) Math.max(0, -customShadowOffsetDy),
                    r + (int) Math.max(0, customShadowOffsetDx), r + (int) Math.max(0, customShadowOffsetDy));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean paddingAllowsShadow = customShadowAutoPaddingEnabled || couldDrawCustomShadowOverUserDefinedPadding;
        if (paddingAllowsShadow && customShadowRadius > 0 && Color.alpha(customShadowColor) > 0) {
            contentRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int save = canvas.save();
            // The shadow is the content area blurred and offset, drawn only outside the content area.
            canvas.clipOutRect(contentRect);
            canvas.translate(customShadowOffsetDx, customShadowOffsetDy);
            canvas.drawRect(contentRect, shadowPaint);
            canvas.restoreToCount(save);
        }
        super.dispatchDraw(canvas);
    }
}
