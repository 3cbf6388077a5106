package com.i2c.mcpcc.expenseanalyzer.models;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mobile.base.model.ChartVO;

import java.util.List;
import java.util.Map;

/**
 * A card's spending by category over a period (fetchExpCategoryData): one chart entry (bar) per
 * month or day, each with its categories' amounts; and the period's total per category.
 */
public class ExpCategoryData extends BaseModel {

    private static final long serialVersionUID = 1L;
    private List<ChartVO> listChartVO;
    private DetailInfo detailInfo;

    public DetailInfo getDetailInfo() {
        return detailInfo;
    }

    /** The period's total and each category's spending, by category code. */
    public static class DetailInfo extends BaseModel {
        private static final long serialVersionUID = 1L;
        private String totlTransAmount;
        private Map<String, CategoryInfo> categoryInfoMap;

        public String getTotlTransAmount() {
            return totlTransAmount;
        }

        public Map<String, CategoryInfo> getCategoryInfoMap() {
            return categoryInfoMap;
        }
    }

    public List<ChartVO> getListChartVO() {
        return listChartVO;
    }

    public void setListChartVO(List<ChartVO> listChartVO) {
        this.listChartVO = listChartVO;
    }
}
