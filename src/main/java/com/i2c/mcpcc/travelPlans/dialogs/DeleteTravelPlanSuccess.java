package com.i2c.mcpcc.travelPlans.dialogs;

import android.content.Context;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.travelPlans.fragments.ReviewTravelPlan;
import com.i2c.mcpcc.travelPlans.fragments.TravelPlans;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DynamicDialog;

import java.util.Map;

/**
 * Tells that the travel plan was deleted; closing it reloads the plans.
 */
public class DeleteTravelPlanSuccess extends DynamicDialog implements DialogCallback {

    private static final String TAG_CONFIRM = "5";

    private final TravelPlans travelPlans;

    public DeleteTravelPlanSuccess(Context context, TravelPlans travelPlans, MCPBaseFragment fragment) {
        super(context);
        this.travelPlans = travelPlans;
    }

    @Override
    protected String getVcId() {
        return DeleteTravelPlanSuccess.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.dialog_settings_message;
    }

    @Override
    public void onButtonClick(String tag, String subTag) {
        dismiss();
        travelPlans.fetchTravelRestrictions();
    }

    @Override
    public void onTextChange(String data) {
    }
}
