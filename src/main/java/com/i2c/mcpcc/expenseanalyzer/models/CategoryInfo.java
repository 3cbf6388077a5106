package com.i2c.mcpcc.expenseanalyzer.models;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;
import java.util.Map;

/**
 * One category's spending over the asked period: its id and name, count and amount of
 * transactions, colour and the merchants it was spent at (code to name, and each one's spending).
 */
public class CategoryInfo extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String categoryId;
    private String categoryName;
    private String transCount;
    private String transAmount;
    private String iconColor;
    private Map<String, String> merchantMap;
    private List<CatMerchantInfo> listMerchantInfo;
    private ExpCategory expCategory;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTransCount() {
        return transCount;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getIconColor() {
        return iconColor;
    }

    public Map<String, String> getMerchantMap() {
        return merchantMap;
    }

    public List<CatMerchantInfo> getListMerchantInfo() {
        return listMerchantInfo;
    }

    public ExpCategory getExpCategory() {
        return expCategory;
    }

    public void setExpCategory(ExpCategory expCategory) {
        this.expCategory = expCategory;
    }

    /** Orders by name, ignoring case; a missing name comes last. */
    public int compareTo(String otherName) {
        if (categoryName == null) return otherName == null ? 0 : 1;
        return otherName == null ? -1 : categoryName.compareToIgnoreCase(otherName);
    }
}
