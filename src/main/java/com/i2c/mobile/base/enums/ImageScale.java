package com.i2c.mobile.base.enums;

import android.widget.ImageView;

/**
 * Values of the scale_type widget property. The codes are those of the android:scaleType
 * attribute.
 */
public enum ImageScale {
    MATRIX(0, ImageView.ScaleType.MATRIX),
    FIT_XY(1, ImageView.ScaleType.FIT_XY),
    FIT_START(2, ImageView.ScaleType.FIT_START),
    FIT_CENTER(3, ImageView.ScaleType.FIT_CENTER),
    FIT_END(4, ImageView.ScaleType.FIT_END),
    CENTER(5, ImageView.ScaleType.CENTER),
    CENTER_CROP(6, ImageView.ScaleType.CENTER_CROP),
    CENTER_INSIDE(7, ImageView.ScaleType.CENTER_INSIDE);

    private final int key;
    private final ImageView.ScaleType scaleType;

    ImageScale(int key, ImageView.ScaleType scaleType) {
        this.key = key;
        this.scaleType = scaleType;
    }

    /**
     * The scale type for key; FIT_CENTER, the ImageView default, for an unknown key.
     */
    public static ImageView.ScaleType getEnum(int key) {
        for (ImageScale scale : values()) {
            if (scale.key == key) {
                return scale.scaleType;
            }
        }
        return ImageView.ScaleType.FIT_CENTER;
    }
}
