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
 * Asks to mark a travel plan as completed; the confirm button (tag 5) sends it.
 */
public class CompleteTravelPlan extends DynamicDialog implements DialogCallback {

    private static final String TAG_CONFIRM = "5";

    private final TravelPlans travelPlans;
    private final Map<String, String> data;

    public CompleteTravelPlan(Context context, TravelPlans travelPlans, MCPBaseFragment fragment, Map<String, String> data) {
        super(context);
        this.travelPlans = travelPlans;
        this.data = data;
    }

    @Override
    protected String getVcId() {
        return CompleteTravelPlan.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.dialog_settings_message;
    }

    @Override
    public void onButtonClick(String tag, String subTag) {
        dismiss();
        if (TAG_CONFIRM.equals(tag)) {
            travelPlans.completeTravelPlan(data);
        }
    }

    @Override
    public void onTextChange(String data) {
    }
}
