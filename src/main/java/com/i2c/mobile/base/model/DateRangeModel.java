package com.i2c.mobile.base.model;

/**
 * A period choice of a date filter: the choice itself plus the texts of its start and end dates
 * and, for a custom range, the picked start and end dates.
 */
public class DateRangeModel extends KeyValuePair {
    private String startDateTxt;
    private String endDateTxt;
    private Object customStartDate;
    private Object customEndDate;

    public String getStartDateTxt() {
        return startDateTxt;
    }

    public void setStartDateTxt(String startDateTxt) {
        this.startDateTxt = startDateTxt;
    }

    public String getEndDateTxt() {
        return endDateTxt;
    }

    public void setEndDateTxt(String endDateTxt) {
        this.endDateTxt = endDateTxt;
    }

    public Object getCustomStartDate() {
        return customStartDate;
    }

    public void setCustomStartDate(Object customStartDate) {
        this.customStartDate = customStartDate;
    }

    public Object getCustomEndDate() {
        return customEndDate;
    }

    public void setCustomEndDate(Object customEndDate) {
        this.customEndDate = customEndDate;
    }
}
