package com.i2c.mcpcc.coachmark.util;

import android.app.Dialog;

/**
 * The coach mark (the hint overlay that points at a menu entry) that is open now, if any.
 */
public final class CoachMarkHelper {

    private static Dialog openMenuCoachMark;

    private CoachMarkHelper() {
    }

    public static void setMenuCoachMark(Dialog coachMark) {
        openMenuCoachMark = coachMark;
    }

    /**
     * A success screen closes the menu's coach mark so that it does not cover the result.
     */
    public static void hideCoachMarkOfMenuIfOpen() {
        if (openMenuCoachMark != null && openMenuCoachMark.isShowing()) {
            openMenuCoachMark.dismiss();
        }
        openMenuCoachMark = null;
    }
}
