package com.i2c.mcpcc.travelPlans.dialogs;

import android.content.Context;

import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.travelPlans.fragments.TravelPlans;

/**
 * The result dialog of DeleteTravelPlanSuccess, telling that the travel plan was completed.
 */
public class CompleteTravelPlanSuccess extends DeleteTravelPlanSuccess {

    public CompleteTravelPlanSuccess(Context context, TravelPlans travelPlans, MCPBaseFragment fragment) {
        super(context, travelPlans, fragment);
    }
}
