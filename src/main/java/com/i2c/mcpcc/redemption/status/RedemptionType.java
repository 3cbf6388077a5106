/*
 * Maps the server's one-letter redemption code to a status with its display label and colour.
 * fromType compares codes ignoring case and falls back to PENDING for an unknown code or null, so
 * callers always get a status.
 */
package com.i2c.mcpcc.redemption.status;

/**
 * How a cash-back promotion's points were or will be redeemed, with the label and colour of its
 * status.
 */
public enum RedemptionType {
    PENDING("P", "Available", "#2E7D32"),
    REDEEMED("R", "Redeemed", "#607D8B"),
    AUTO_REDEEM("A", "Auto Redeem", "#1565C0");

    private final String type;
    private final String label;
    private final String color;

    RedemptionType(String type, String label, String color) {
        this.type = type;
        this.label = label;
        this.color = color;
    }

    public static String getRedeemedType() {
        return REDEEMED.type;
    }

    public static String getAutoRedeemType() {
        return AUTO_REDEEM.type;
    }

    /**
     * Scans all three constants in order. For example, "r" gives REDEEMED, while "X" or null gives
     * PENDING and shows as Available.
     */
    public static RedemptionType fromType(String type) {
        for (RedemptionType redemptionType : values()) {
            if (redemptionType.type.equalsIgnoreCase(type)) {
                return redemptionType;
            }
        }
        return PENDING;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getColor() {
        return color;
    }
}
