/*
 * A form screen that lists the merchant categories of one alert as check boxes, each ticked when
 * the category is already selected. The alert comes from shared data under "accountAlertResponse";
 * without it or its merchant list, no boxes and no Save action are set up. On Save only the
 * differences are sent: the added and removed codes go into a clone. That clone is handed to the
 * "CALL_BACK" SelectorCallback after the jump to "ManageAlerts".
 */
package com.i2c.mcpcc.alerts.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.alerts.response.AccountAlertResponse;
import com.i2c.mcpcc.alerts.response.MerchantModel;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mobile.base.selector.callback.SelectorCallback;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the merchant categories an alert covers: one check box per category of the alert, ticked
 * when already chosen. Save hands a copy of the alert with the added and removed category codes
 * back to the alerts screen, which sends the update.
 */
public class AlertsMerchantCategory extends DynamicFormFragment {

    /**
     * Tag of the Save button in the dynamic form layout.
     */
    private static final String SAVE_BUTTON = "1";

    @Override
    protected String getVCID() {
        return AlertsMerchantCategory.class.getSimpleName();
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
        if (alert == null || alert.getMerchantList() == null) {
            return;
        }
        // Box i belongs to merchant i of the alert's list, and the Save step depends on that
        // matching order.
        final List<CheckBox> boxes = new ArrayList<>();
        for (MerchantModel merchant : alert.getMerchantList()) {
            CheckBox box = new CheckBox(getContext());
            box.setText(merchant.getCatName());
            box.setChecked(merchant.isAlreadySelected());
            // Each box goes just before the layout's last child. With children [A, B], the first
            // box lands at 1, giving [A, box1, B], and the second at 2, giving [A, box1, box2, B].
            // Order is kept and the last child stays last.
            dynamicFormLayout.addView(box, dynamicFormLayout.getChildCount() - 1);
            boxes.add(box);
        }
        View save = dynamicFormLayout.findViewWithTag(SAVE_BUTTON);
        if (save instanceof BaseWidgetView && ((BaseWidgetView) save).getWidgetView() instanceof ButtonWidget) {
            ((ButtonWidget) ((BaseWidgetView) save).getWidgetView()).setTouchListener(v -> {
                AccountAlertResponse changed;
                try {
                    changed = alert.clone();
                } catch (CloneNotSupportedException e) {
                    return;
                }
                List<String> added = new ArrayList<>();
                List<String> removed = new ArrayList<>();
                for (int i = 0; i < boxes.size(); i++) {
                    MerchantModel merchant = alert.getMerchantList().get(i);
                    // For example, with alreadySelected flags [true, false, false] and boxes
                    // [false, true, false], removed gets the first code and added gets the second;
                    // unchanged categories go into neither list.
                    if (boxes.get(i).isChecked() && !merchant.isAlreadySelected()) {
                        added.add(merchant.getCatCode());
                    } else if (!boxes.get(i).isChecked() && merchant.isAlreadySelected()) {
                        removed.add(merchant.getCatCode());
                    }
                }
                changed.setAddMCCs(added);
                changed.setRemovedMCCs(removed);
                Object callBack = moduleContainerCallback.getSharedObjData("CALL_BACK");
                moduleContainerCallback.jumpTo("ManageAlerts");
                if (callBack instanceof SelectorCallback) {
                    ((SelectorCallback) callBack).onSuccess(changed);
                }
            });
        }
    }
}
