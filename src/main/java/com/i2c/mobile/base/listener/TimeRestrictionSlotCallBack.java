package com.i2c.mobile.base.listener;

import com.i2c.mobile.base.model.TimeRestrictionWidgetSlots;

/**
 * Told when a filled time-restriction slot is tapped.
 */
public interface TimeRestrictionSlotCallBack {
    void onFilledSlotClicked(TimeRestrictionWidgetSlots slot);
}
