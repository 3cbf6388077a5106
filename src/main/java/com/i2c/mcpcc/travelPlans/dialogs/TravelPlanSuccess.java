/*
 * Shows a saved-plan dialog whose text is replaced by the message passed in. Pressing any of its
 * buttons closes it and sends the review screen's module back to "TravelPlans".
 */
package com.i2c.mcpcc.travelPlans.dialogs;

import android.content.Context;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.travelPlans.fragments.ReviewTravelPlan;
import com.i2c.mobile.base.dialog.DialogCallback;
import com.i2c.mobile.base.dialog.DynamicDialog;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;


/**
 * Tells that the travel plan was saved (the message the review screen built); closing it goes back to the plans.
 */
public class TravelPlanSuccess extends DynamicDialog implements DialogCallback {

    private final ReviewTravelPlan reviewTravelPlan;
    private final String message;

    public TravelPlanSuccess(Context context, ReviewTravelPlan reviewTravelPlan, MCPBaseFragment fragment, String message) {
        super(context);
        this.reviewTravelPlan = reviewTravelPlan;
        this.message = message;
    }

    /** The message goes into the dialog's text (tag 4). */
    @Override
    protected void updateUI() {
        // Runs the base update first so the dynamic form is in place before the tag-4 widget is
        // looked up.
        super.updateUI();
        BaseWidgetView text = dynamicFormLayout.findViewWithTag("4");
        // A missing tag-4 widget or a null or empty message leaves the dialog's configured text
        // unchanged.
        if (text != null && !AppUtils.isNullOrEmpty(message)) {
            ((LabelWidget) text.getWidgetView()).setText(message);
        }
    }

    @Override
    protected String getVcId() {
        // The class name is fixed here, unlike the delete dialogs, which use getClass(), so any
        // subclass would still read this dialog's rows.
        return TravelPlanSuccess.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.dialog_settings_message;
    }

    @Override
    public void onButtonClick(String tag, String subTag) {
        // No tag check is made: every button both dismisses and navigates.
        dismiss();
        reviewTravelPlan.moduleCall("TravelPlans");
    }

    @Override
    public void onTextChange(String data) {
    }
}
