/*
 * Maps account status codes to a message key and three color strings, and turns a raw code plus a
 * flag into one of the constants through a static Companion. Each constant sets its code, message
 * key and colors as final fields in its constructor. getMessage turns the key into text through
 * AppUtils, using the context it is given.
 */
package com.i2c.mcpcc.accountstatus;

import android.content.Context;

import com.i2c.mcpcc.utils.Methods;
import com.i2c.mobile.base.util.AppUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum AccountStatus {

    N("N", "10352", "#57C198", "#4CB88E", "#FFFFFF"),
    V("V", "10352", "#348554", "#4CB88E", "#FFFFFF"),
    L("L", "10353", "#F47A1E", "#CD6B22", "#FFFFFF"),
    I("I", "10355", "#FFB400", "#EEC768", "#FFFFFF"),
    In("IN", "10355", "#CF7706", "#EEC768", "#FFFFFF"),
    F("F", "10356", "#BA5353", "#33FFFFFF", "#FFFFFF"),
    B("B", "10357", "#BA5353", "#33FFFFFF", "#FFFFFF");

    public static final Companion Companion = new Companion(null);
    private final String code;
    private final String messageKey;
    private final String primaryColor;
    private final String secondaryColor;
    private final String textColor;

    AccountStatus(String code, String messageKey, String primaryColor, String secondaryColor, String textColor) {
        this.code = code;
        this.messageKey = messageKey;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.textColor = textColor;
    }

    public final String getMessage(Context context) {
        String message = AppUtils.getMessages(context, messageKey);
        // Throws if the message lookup returns null, so callers always get a non-null string.
        Intrinsics.checkNotNullExpressionValue(message, "getMessages(context, accountStatus)");
        return message;
    }

    public final String getPrimaryColor() {
        return primaryColor;
    }

    public final String getSecondaryColor() {
        return secondaryColor;
    }

    public final String getCode() {
        return code;
    }

    public final String getTextColor() {
        return textColor;
    }

    public static AccountStatus fromCode(String code, String flag) {
        return Companion.fromCode(code, flag);
    }

    public static final class Companion {
        private Companion() {
        }

        public final AccountStatus fromCode(String code, String flag) {
            // A missing status counts as verified
            if (AppUtils.isNullOrEmpty(code)) {
                code = "V";
            } else if (Intrinsics.areEqual("I", code) && !Methods.isFlagEnabled(flag)) {
                code = "IN";
            }
            // Matching is exact and case-sensitive, so an unknown code such as "X" or "n" falls
            // through the loop and returns null.
            for (AccountStatus accountStatus : AccountStatus.values()) {
                if (Intrinsics.areEqual(accountStatus.getCode(), code)) {
                    return accountStatus;
                }
            }
            return null;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
