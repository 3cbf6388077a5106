package com.i2c.mobile.base.model;

import java.io.Serializable;
import java.util.List;

/**
 * A time restriction with the indices of the half-hour rows of the day it covers.
 */
public class TimeRestrictionWidgetFilledSlots implements Serializable {
    private TimeRestrictionModel timeRestrictionModel;
    private List<Integer> slotsIndex;

    public TimeRestrictionModel getTimeRestrictionModel() {
        return timeRestrictionModel;
    }

    public void setTimeRestrictionModel(TimeRestrictionModel timeRestrictionModel) {
        this.timeRestrictionModel = timeRestrictionModel;
    }

    public List<Integer> getSlotsIndex() {
        return slotsIndex;
    }

    public void setSlotsIndex(List<Integer> slotsIndex) {
        this.slotsIndex = slotsIndex;
    }
}
