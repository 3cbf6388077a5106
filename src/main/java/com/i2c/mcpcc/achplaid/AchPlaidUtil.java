/*
 * Reports whether the cached call-ACH-Plaid setting is on, through a static Companion that reads
 * AppManager's cache manager.
 */
package com.i2c.mcpcc.achplaid;

import com.i2c.mobile.base.manager.AppManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class AchPlaidUtil {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        private Companion() {
        }

        public final boolean isCallAchPlaidEnabled() {
            CharSequence callAchPlaidApi = AppManager.getCacheManager().isCallAchPlaidApi();
            // The null and empty checks short-circuit before the case-insensitive match, so "y" or
            // "Y" gives true, and null, "" or any other text gives false.
            return callAchPlaidApi != null && callAchPlaidApi.length() != 0 && StringsKt.equals("Y", AppManager.getCacheManager().isCallAchPlaidApi(), true);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
