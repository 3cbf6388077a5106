/*
 * Maps single-letter card status codes to display colours and builds rounded badge backgrounds
 * from them. Each constant carries a code, a description, a fill colour and a border colour as
 * colour strings, and the static lookups scan values() for an exact, case-sensitive code match.
 * getStatusShape combines these colours with an optional override fill, so the same status can be
 * drawn normally or highlighted.
 */
package com.i2c.mobile.base.enums;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.i2c.mobile.base.util.AppUtils;

public enum CardStatusConfigs {

    /**
     * Colours are strings for Color.parseColor: eight-digit values such as "#33FFFFFF" put an
     * alpha byte first, while six-digit values are opaque.
     */
    ActiveCard("B", "", "#348554", "#33FFFFFF"),
    PreCard("A", "", "#f79f1a", "#eec768"),
    ClosedCard("F","","#ba5353", "#33FFFFFF"),
    LostCardNotCaptured("G","","#ba5353", "#33FFFFFF"),
    InactiveCard("I","","#f79f1a", "#eec768"),
    LostCard("C","","#ba5353", "#33FFFFFF"),
    StolenCard("D","","#ba5353", "#33FFFFFF"),
    RestrictedCard("E","","#f47a1e", "#cd6b22"),
    fraudCard("S","","#ba5353", "#33FFFFFF"),
    ReissueCard("R","","#41b46e", "#33FFFFFF"),
    ExpiredCard("X","","#ba5353", "#33FFFFFF");


    public String getBgColor() {
        return bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getStatusCode() {
        return statusCode;
    }

    private final String statusCode;
    private final String statusDesc;
    private final String bgColor;
    private final String borderColor;

    private static final String COLOR_YELLOW = "#eec768";
    private static final String COLOR_TRANSPARENT_WHITE = "#33FFFFFF";
    private static final String COLOR_BROWN = "#ba5353";

    CardStatusConfigs(String statusCode, String statusDesc, String bgColor, String boderColor) {
        this.statusCode = statusCode;
        this.statusDesc = statusDesc;
        this.bgColor = bgColor;
        this.borderColor = boderColor;
    }

    /**
     * Unlike getStatusDesc, there is no empty check here: a null code throws NullPointerException,
     * and an unmatched code returns null.
     */
    public static String getStatusColor(String code) {
        for (CardStatusConfigs statusConfig : CardStatusConfigs.values()) {
            if (code.equals(statusConfig.getStatusCode())) {
                return statusConfig.getBgColor();
            }
        }
        return null;
    }
    public static String getStatusDesc(String code){
        if(!AppUtils.isNullOrEmpty(code)) {
            for (CardStatusConfigs statusConfig : CardStatusConfigs.values()) {
                if (code.equals(statusConfig.getStatusCode())) {
                    return statusConfig.statusDesc;
                }
            }
        }
        return null;
    }

    /**
     * The codes are unique, so at most one constant matches. A null or empty code returns a
     * drawable with no radius, fill or stroke, and an unknown code gets the 20dp radius but no
     * fill or stroke.
     */
    public static GradientDrawable getStatusShape(String code, String bgColor) {
        final GradientDrawable gradientDrawable = new GradientDrawable();

        if (!AppUtils.isNullOrEmpty(code)) {
            gradientDrawable.setCornerRadius(AppUtils.dpToPx(20));
            for (CardStatusConfigs statusConfig : CardStatusConfigs.values()) {
            if (code.equals(statusConfig.getStatusCode())) {
                    // With an override, the status fill colour becomes the 1dp stroke. For
                    // example, ActiveCard with "#FFFFFF" is filled white and outlined "#348554".
                    // Color.parseColor throws IllegalArgumentException on a malformed override.
                    if (bgColor != null) {
                        //Case to show card active or clicked
                        gradientDrawable.setColor(Color.parseColor(bgColor));
                        gradientDrawable.setStroke(AppUtils.dpToPx(1), Color.parseColor(statusConfig.getBgColor()));
                    }else {
                        //Case to show card Normal
                        gradientDrawable.setColor(Color.parseColor(statusConfig.getBgColor()));
                        gradientDrawable.setStroke(AppUtils.dpToPx(1), Color.parseColor(statusConfig.getBorderColor()));
                    }
                }
            }
        }

        return gradientDrawable;
    }
}
