/*
 * Holds one transaction row as the server sends it: holder name, masked card number, description,
 * amount and date, all as text. It also has a selection flag that callers can change.
 */
package com.i2c.mcpcc.managepromotions.models;

import java.io.Serializable;

/**
 * Server data of the TransactionItem answer, read by Gson.
 */
public class TransactionItem implements Serializable {
    private String fullName;
    private String maskedCardNo;
    private String description;
    private String amount;
    private String transDate;
    /**
     * This flag is false after parsing unless the answer sets it, and setSelected changes it
     * afterwards. It is the only field with a setter.
     */
    private boolean selected;

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMaskedCardNo() {
        return maskedCardNo;
    }

    public String getTransDate() {
        return transDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
