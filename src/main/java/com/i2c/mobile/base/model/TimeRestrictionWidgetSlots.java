/*
 * Holds one time-line row. It can be built empty and filled through setters, or built with both
 * values at once. It stores references as given and doesn't copy the label list.
 */
package com.i2c.mobile.base.model;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the day time line: its time labels and the restriction shown there, if any.
 */
public class TimeRestrictionWidgetSlots implements Serializable {
    private TimeRestrictionModel timeRestrictionModel;
    private List<String> slotsTime;

    /**
     * Leaves both fields null until their setters are called.
     */
    public TimeRestrictionWidgetSlots() {
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes to that list also show in this
     * row.
     */
    public TimeRestrictionWidgetSlots(TimeRestrictionModel timeRestrictionModel, List<String> slotsTime) {
        this.timeRestrictionModel = timeRestrictionModel;
        this.slotsTime = slotsTime;
    }

    public TimeRestrictionModel getTimeRestrictionModel() {
        return timeRestrictionModel;
    }

    public void setTimeRestrictionModel(TimeRestrictionModel timeRestrictionModel) {
        this.timeRestrictionModel = timeRestrictionModel;
    }

    public List<String> getSlotsTime() {
        return slotsTime;
    }

    public void setSlotsTime(List<String> slotsTime) {
        this.slotsTime = slotsTime;
    }
}
