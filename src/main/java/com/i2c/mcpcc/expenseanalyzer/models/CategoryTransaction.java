/*
 * A read-only record of one transaction as received, with amounts and dates kept as strings; only
 * the expanded flag can be set, by whatever list shows the rows.
 */
package com.i2c.mcpcc.expenseanalyzer.models;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.transactionhistory.model.IconURLObject;

import java.util.List;

/**
 * One transaction of a category (the merchant detail's list): what, where, when and how much, what
 * is left of it to split, its splits and receipts, and whether its row is expanded on screen.
 */
public class CategoryTransaction extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String transId;
    private String transDesc;
    private String merchantName;
    private String transDate;
    private String amount;
    private String currencyCode;
    private String currencySymbol;
    private String remainingAmount;
    /**
     * Icon data typed with the transaction-history model's class.
     */
    private IconURLObject iconURLObj;
    /**
     * Splits use this same type, so each split carries its own fields and, in turn, its own split
     * and receipt lists.
     */
    private List<CategoryTransaction> listSplitTransVos;
    private List<TransReceipt> listTransReceipt;
    /**
     * Transient, so it is left out when the object is serialized and reads false after
     * deserialization.
     */
    private transient boolean expanded;

    public String getTransId() {
        return transId;
    }

    public String getTransDesc() {
        return transDesc;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getRemainingAmount() {
        return remainingAmount;
    }

    public IconURLObject getIconURLObj() {
        return iconURLObj;
    }

    public List<CategoryTransaction> getListSplitTransVos() {
        return listSplitTransVos;
    }

    public List<TransReceipt> getListTransReceipt() {
        return listTransReceipt;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
