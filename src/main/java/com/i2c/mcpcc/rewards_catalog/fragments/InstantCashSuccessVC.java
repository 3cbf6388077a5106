/*
 * Shows the confirmation after an instant-cash redemption. It builds its dynamic form, then
 * adjusts labels by the "Bank Account" flag. For a bank account it shows the detail label, sets
 * the title from message 13129 and hides the instant-cash label. Otherwise it hides the detail
 * label and shows the instant-cash label, unless its IS_VISIBLE property is "0". The RC-tagged
 * widget stores a success flag and returns to RewardsCatalog.
 */
package com.i2c.mcpcc.rewards_catalog.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.LabelWidget;

public class InstantCashSuccessVC extends DynamicFormFragment {

    /**
     * Tags used to find widgets in the dynamic form.
     */
    private static final String TAG_REDEEM_TITLE = "3";
    private static final String TAG_INSTANT_CASH = "4";
    private static final String TAG_RC = "5";
    private static final String TAG_REDEEM_DETAIL = "6";

    @Override
    protected String getVCID() {
        vc_id = InstantCashSuccessVC.class.getSimpleName();
        return vc_id;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The form has to be built first: the tag lookups below read from dynamicFormLayout.
        setManualDataFL(R.id.llMain);

        boolean isRedeemBankAccount = "Y".equalsIgnoreCase(moduleContainerCallback.getData("Bank Account"));

        BaseWidgetView itemTitle = dynamicFormLayout.findViewWithTag(TAG_REDEEM_TITLE);
        BaseWidgetView redeemDetailInfo = dynamicFormLayout.findViewWithTag(TAG_REDEEM_DETAIL);
        BaseWidgetView redeemBankDetail = dynamicFormLayout.findViewWithTag(TAG_INSTANT_CASH);

        LabelWidget labelWidgetTitle = (LabelWidget) itemTitle.getWidgetView();
        LabelWidget labelRedeemDetail = (LabelWidget) redeemDetailInfo.getWidgetView();
        LabelWidget labelRedeemBankDetail = (LabelWidget) redeemBankDetail.getWidgetView();

        if (isRedeemBankAccount) {
            labelWidgetTitle.setText(AppUtils.getMessage(activity, "13129"));
            labelRedeemDetail.setVisibility(View.VISIBLE);
            labelRedeemBankDetail.setVisibility(View.GONE);

        } else {
            labelRedeemDetail.setVisibility(View.GONE);

            // Respects the configured visibility property instead of forcing the label visible.
            if (!"0".equalsIgnoreCase(labelRedeemBankDetail.getPropertyValue(PropertyId.IS_VISIBLE.getPropertyId()))) {
                labelRedeemBankDetail.setVisibility(View.VISIBLE);
            }
        }

        BaseWidgetView baseWidgetViewRC = dynamicFormLayout.findViewWithTag(TAG_RC);
        // The RC widget is optional; without it no return action is attached.
        if (baseWidgetViewRC != null) {
            baseWidgetViewRC.setOnClickListener(view -> {
                moduleContainerCallback.addSharedDataObj("success", Boolean.TRUE);
                moduleContainerCallback.jumpTo("RewardsCatalog");
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        vc_id = getVCID();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // The module title is turned off on every visibility change, not only when the screen is
        // shown.
        moduleContainerCallback.handleModuleTitle(false);

        if (visible) {
            // Falls back to the class name when vc_id was not set.
            if (AppUtils.isNullOrEmpty(vc_id)) {
                vc_id = "InstantCashSuccessVC";
            }
            moduleContainerCallback.updateParentNavigation(getActivity(), vc_id);
        }
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_instant_cash_success;
    }

    /**
     * Returns true without navigating, unlike InstantCashPromotions, which jumps back to the
     * catalog.
     */
    @Override
    public boolean onLeftButtonClicked() {
        return true;
    }
}
