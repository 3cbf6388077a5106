package com.i2c.mcpcc.travelPlans.dialogs;

import android.content.Context;

import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.travelPlans.fragments.TravelPlans;

import java.util.Map;

/**
 * The confirm dialog of DeleteTravelPlan, asking to mark the travel plan as completed.
 */
public class CompleteTravelPlan extends DeleteTravelPlan {

    public CompleteTravelPlan(Context context, TravelPlans travelPlans, MCPBaseFragment fragment, Map<String, String> data) {
        super(context, travelPlans, fragment, data);
    }

    @Override
    protected void confirm() {
        travelPlans.completeTravelPlan(data);
    }
}
