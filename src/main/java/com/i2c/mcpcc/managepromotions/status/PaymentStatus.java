/*
 * Maps one-letter payment status codes to hex colour strings, looked up through colorOf.
 */
package com.i2c.mcpcc.managepromotions.status;

import com.i2c.mobile.base.util.AppUtils;

public enum PaymentStatus {
    PAID("P", "12250", "#90B349"),
    FAILED("F", "10598", "#F66A51"),
    SCHEDULED("S", "11386", "#90B349"),
    IN_PROGRESS("I", "13507", "#5AB492"),
    CANCELED("C", "12614", "#969696");

    private String code;
    private String color;

    PaymentStatus(String name, String numericCode, String color) {
        this.code = name;
        this.color = color;
    }

    /**
     * Scans the constants in order and matches codes ignoring case, so "p" gives "#90B349". Null,
     * empty or unknown input returns null.
     */
    public static String colorOf(String oldStatus) {
        if (!AppUtils.isNullOrEmpty(oldStatus)) {
            for (PaymentStatus status : PaymentStatus.values()) {
                if (oldStatus.equalsIgnoreCase(status.getCode())) {
                    return status.color;
                }
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
