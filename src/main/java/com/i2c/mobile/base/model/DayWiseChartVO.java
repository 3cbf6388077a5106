/*
 * A mutable holder. ChartVO extends it, so a month object carries these same fields plus its list
 * of days. The lists are stored and returned by reference, so a caller's later change to a list
 * also shows here.
 */
package com.i2c.mobile.base.model;

import java.io.Serializable;
import java.util.List;

/**
 * One day of a month's chart: its label and the amounts per category and merchant.
 */
public class DayWiseChartVO implements Serializable {
    /**
     * The key and title are separate free texts; nothing in this class ties one to the other.
     */
    private String key;
    private String title;
    /**
     * Both lists are null until set, so callers need a null check before iterating over them.
     */
    private List<ChartDetailVO> listCategoryInfo;
    private List<MerchantInfo> listMerchantInfo;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ChartDetailVO> getListCategoryInfo() {
        return listCategoryInfo;
    }

    public void setListCategoryInfo(List<ChartDetailVO> listCategoryInfo) {
        this.listCategoryInfo = listCategoryInfo;
    }

    public List<MerchantInfo> getListMerchantInfo() {
        return listMerchantInfo;
    }

    public void setListMerchantInfo(List<MerchantInfo> listMerchantInfo) {
        this.listMerchantInfo = listMerchantInfo;
    }
}
