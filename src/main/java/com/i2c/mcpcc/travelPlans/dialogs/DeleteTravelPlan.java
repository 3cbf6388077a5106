package com.i2c.mcpcc.travelPlans.dialogs;

import android.content.Context;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.travelPlans.fragments.TravelPlans;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DynamicDialog;

import java.util.Map;

/**
 * Asks to confirm a change to a travel plan: here deleting it, in CompleteTravelPlan completing
 * it. The texts come from the rows of the dialog's own class name; the confirm button (tag 5)
 * sends the change.
 */
public class DeleteTravelPlan extends DynamicDialog implements DialogCallback {

    private static final String TAG_CONFIRM = "5";

    protected final TravelPlans travelPlans;
    protected final Map<String, String> data;

    public DeleteTravelPlan(Context context, TravelPlans travelPlans, MCPBaseFragment fragment, Map<String, String> data) {
        super(context);
        this.travelPlans = travelPlans;
        this.data = data;
    }

    /** Sends the change the user confirmed. */
    protected void confirm() {
        travelPlans.deleteTravelPlan(data);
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
        if (TAG_CONFIRM.equals(tag)) {
            confirm();
        }
    }

    @Override
    public void onTextChange(String data) {
    }
}
