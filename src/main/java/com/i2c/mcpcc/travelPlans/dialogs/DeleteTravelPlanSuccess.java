package com.i2c.mcpcc.travelPlans.dialogs;

import android.content.Context;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.travelPlans.fragments.TravelPlans;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DynamicDialog;

/**
 * Tells that the travel plan was deleted (in CompleteTravelPlanSuccess: completed), from the rows
 * of the dialog's own class name; closing it reloads the plans.
 */
public class DeleteTravelPlanSuccess extends DynamicDialog implements DialogCallback {

    private final TravelPlans travelPlans;

    public DeleteTravelPlanSuccess(Context context, TravelPlans travelPlans, MCPBaseFragment fragment) {
        super(context);
        this.travelPlans = travelPlans;
    }

    @Override
    protected String getVcId() {
        return getClass().getSimpleName();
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
