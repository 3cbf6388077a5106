/*
 * Maps saving-account type codes to a message key and a color, with EMPTY as the fallback
 * constant. getMessage resolves the key through RoomDataBaseUtil without a context, and fromCode
 * looks a code up through a static Companion.
 */
package com.i2c.mcpcc.accountstatus;

import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum SavingStatus {

    /**
     * EMPTY's code is the empty string, and fromCode relies on it to end its fallback.
     */
    EMPTY("", "","#00000000"),
    SAVING("11", "10351", "#8390AE"),
    CHECKING("01", "10350", "#00703C");


    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final String code;
    private final String color;
    private final String messageKey;

    SavingStatus(String code, String messageKey, String color) {
        this.code = code;
        this.messageKey = messageKey;
        this.color = color;
    }

    public final String getMessage() {
        return RoomDataBaseUtil.Companion.getMessageText(this.messageKey);
    }

    public final String getCode() {
        return this.code;
    }

    public final String getColor() {
        return this.color;
    }

    public static SavingStatus fromCode(String code) {
        return Companion.fromCode(code);
    }

    public static final class Companion {
        private Companion() {
        }

        public final SavingStatus fromCode(String code) {
            // The recursive call with "" always matches EMPTY on its single pass, so it cannot
            // loop. A null code matches no constant and also ends at EMPTY.
            for (SavingStatus savingStatus : SavingStatus.values()) {
                if (Intrinsics.areEqual((Object) savingStatus.getCode(), (Object) code)) {
                    return savingStatus;
                }
            }
            // Unknown codes fall back to EMPTY
            return fromCode("");
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
