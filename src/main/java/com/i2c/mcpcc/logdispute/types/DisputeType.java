/*
 * Maps each kind of dispute to a short code and the name of its icon drawable, and finds the icon
 * for a code at runtime. The companion singleton loops over the two types, matches the code
 * ignoring case, and resolves the drawable name to a resource id through the application context.
 */
package com.i2c.mcpcc.logdispute.types;

import com.i2c.mobile.base.application.BaseApplication;

import kotlin.text.StringsKt;

public enum DisputeType {
    NonFraudulant("NF","ic_merchant_dispute"),Unauthorized("UT","ic_unauthorize_disput");
    private final String code;
    private final String drawableName;

    DisputeType(String code, String drawableName) {
        this.code = code;
        this.drawableName = drawableName;
    }

    public final String getCode() {
        return code;
    }

    public final String getDrawableName() {
        return drawableName;
    }

    public static final Companion companion = new Companion();

    public static final class Companion{

        private Companion() {
        }

        /**
         * Returns the drawable resource id for the given dispute code, or 0 if no type matches.
         */
        public final int findIconResId(String code) {
            for (DisputeType type : values()) {
                if (StringsKt.equals(code, type.getCode(), true)) {
                    return BaseApplication.getContext().getResources().getIdentifier(type.getDrawableName(), "drawable", BaseApplication.getContext().getPackageName());
                }
            }
            // Reached for a null or unknown code; getIdentifier also yields 0 when the named
            // drawable does not exist.
            return 0;
        }

    }
}
