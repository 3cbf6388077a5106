/*
 * A form screen that edits the amount of one alert. The alert and a SelectorCallback are read from
 * the module's shared data under "accountAlertResponse" and "CALL_BACK", and the amount field is
 * filled from the alert when both the field and the alert exist. On Save a non-empty amount is
 * written into a clone of the alert. The module then jumps back to "ManageAlerts" and the callback
 * receives the clone.
 */
package com.i2c.mcpcc.alerts.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.alerts.response.AccountAlertResponse;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mobile.base.selector.callback.SelectorCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.AbstractInputWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

/**
 * Changes the amount an alert fires at. The alert and the alerts screen come as shared data; Save
 * hands a copy with the new amount back to that screen, which sends the update.
 */
public class AlertsChangeAmount extends DynamicFormFragment {

    /**
     * Tags of the amount input and the Save button in the dynamic form layout, found with
     * findViewWithTag.
     */
    private static final String AMOUNT_WIDGET = "1";
    private static final String SAVE_BUTTON = "2";

    @Override
    protected String getVCID() {
        return AlertsChangeAmount.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_settings_form;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
        final AccountAlertResponse alert = (AccountAlertResponse) moduleContainerCallback.getSharedObjData("accountAlertResponse");
        final AbstractInputWidget amountInput = inputWidget(AMOUNT_WIDGET);
        if (amountInput != null && alert != null) {
            // A null amount shows as an empty field.
            amountInput.setText(AppUtils.nullToEmpty(alert.getAmount()));
        }
        View save = dynamicFormLayout.findViewWithTag(SAVE_BUTTON);
        if (save instanceof BaseWidgetView && ((BaseWidgetView) save).getWidgetView() instanceof ButtonWidget) {
            ((ButtonWidget) ((BaseWidgetView) save).getWidgetView()).setTouchListener(v -> {
                String amount = amountInput == null ? null : amountInput.getText();
                // With no alert or an empty amount the tap does nothing and the screen stays open.
                if (alert == null || AppUtils.isNullOrEmpty(amount)) {
                    return;
                }
                AccountAlertResponse changed;
                try {
                    changed = alert.clone();
                } catch (CloneNotSupportedException e) {
                    return;
                }
                changed.setAmount(amount);
                // The callback is fetched before the jump and told after it; if the stored value
                // is not a SelectorCallback, the screen still jumps back but no changed alert is
                // handed over.
                Object callBack = moduleContainerCallback.getSharedObjData("CALL_BACK");
                moduleContainerCallback.jumpTo("ManageAlerts");
                if (callBack instanceof SelectorCallback) {
                    ((SelectorCallback) callBack).onSuccess(changed);
                }
            });
        }
    }

    private AbstractInputWidget inputWidget(String widgetId) {
        // Returns null when the layout is not built yet, when no view has the tag, or when the
        // view holds no input widget.
        View view = dynamicFormLayout == null ? null : dynamicFormLayout.findViewWithTag(widgetId);
        if (view instanceof BaseWidgetView && ((BaseWidgetView) view).getWidgetView() instanceof AbstractInputWidget) {
            return (AbstractInputWidget) ((BaseWidgetView) view).getWidgetView();
        }
        return null;
    }
}
