package com.i2c.mobile.base.model;

import java.util.List;

/**
 * One month of the expense chart: what a day holds (its label, the amounts per category and merchant), and its days.
 */
public class ChartVO extends DayWiseChartVO {
    private List<DayWiseChartVO> listDayWise;

    public List<DayWiseChartVO> getListDayWise() {
        return listDayWise;
    }

    public void setListDayWise(List<DayWiseChartVO> listDayWise) {
        this.listDayWise = listDayWise;
    }
}
