/*
 * Maps one-letter promotion status codes to a numeric string and a hex colour, looked up by
 * colorOf and numericCodeOf. Both scan the constants in declaration order and match codes ignoring
 * case.
 */
package com.i2c.mcpcc.managepromotions.status;

import com.i2c.mobile.base.util.AppUtils;

public enum PromotionStatus {
    ACTIVE("A", "10685", "#5AB492"),
    CANCEL_BY_CARDHOLDER("C", "12614", "#9E9E9E"),
    DECLINED("D", "12249", "#F66A51"),
    FAILED("F", "11385", "#F66A51"),
    IN_PROGRESS("I", "11386", "#5AB492"),
    LOGGED("L", "13507", "#9E9E9E"),
    PROCESSED("P", "10598", "#5AB492"),
    REJECTED("R", "12249", "#FFCF5C"),
    TERMINATED("T", "", "#F66A51"),
    CANCEL_BY_SYSTEM("X", "12613", "#F66A51");

    private final String code;
    private final String numericCode;
    private final String color;

    PromotionStatus(String code, String numericCode, String color) {
        this.code = code;
        this.numericCode = numericCode;
        this.color = color;
    }

    /**
     * Null, empty or unknown input returns null; "x" gives "#F66A51".
     */
    public static String colorOf(String oldStatus) {
        if (!AppUtils.isNullOrEmpty(oldStatus)) {
            for (PromotionStatus status : PromotionStatus.values()) {
                if (oldStatus.equalsIgnoreCase(status.getCode())) {
                    return status.color;
                }
            }
        }
        return null;
    }

    /**
     * Codes need not map to unique numeric strings: "D" and "R" both give "12249", while their
     * colours differ. Null, empty or unknown input returns null.
     */
    public static String numericCodeOf(String oldStatus) {
        if (!AppUtils.isNullOrEmpty(oldStatus)) {
            for (PromotionStatus status : PromotionStatus.values()) {
                if (oldStatus.equalsIgnoreCase(status.getCode())) {
                    return status.numericCode;
                }
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
