package com.i2c.mcpcc.expenseanalyzer.models;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mobile.base.model.ChartVO;

import java.util.List;

/**
 * A card's spending by category over a period (fetchExpCategoryData): one chart entry (bar) per
 * month or day, each with its categories' amounts.
 */
public class ExpCategoryData extends BaseModel {

    private static final long serialVersionUID = 1L;
    private List<ChartVO> listChartVO;

    public List<ChartVO> getListChartVO() {
        return listChartVO;
    }

    public void setListChartVO(List<ChartVO> listChartVO) {
        this.listChartVO = listChartVO;
    }
}
