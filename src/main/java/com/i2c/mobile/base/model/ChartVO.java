package com.i2c.mobile.base.model;

import java.io.Serializable;
import java.util.List;

/**
 * One month of the expense chart: its label, the amounts per category and merchant, and its days.
 */
public class ChartVO implements Serializable {
    private String key;
    private String title;
    private List<ChartDetailVO> listCategoryInfo;
    private List<MerchantInfo> listMerchantInfo;
    private List<DayWiseChartVO> listDayWise;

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

    public List<DayWiseChartVO> getListDayWise() {
        return listDayWise;
    }

    public void setListDayWise(List<DayWiseChartVO> listDayWise) {
        this.listDayWise = listDayWise;
    }
}
